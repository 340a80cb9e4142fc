/*
 * Mutable product row with a name, checked flag and quantity. menu_name starts null.
 */
package com.alvarix.model

class OfferProduct(name: String, checked: Boolean, quantity: Int) {
    var checked: Boolean = checked
    var quantity: Int = quantity
    var menu_name: String? = null
    var name: String = name
}
