/*
 * Maps an address to its id, for use as a key selector.
 */
package com.alvarix.ui.my_addresses

import com.alvarix.model.AddressModel

object AddressIdSelector : (AddressModel) -> Any?{
    override fun invoke(address: AddressModel): Any? = address.id
}
