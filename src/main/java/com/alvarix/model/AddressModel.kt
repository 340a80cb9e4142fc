/*
 * Holds a saved address with title, flat, zipcode, a selection flag and a nullable delivery
 * status.
 */
package com.alvarix.model

data class AddressModel(
    var id: Int = 0,
    var title: String = "",
    var flatNo: String = "",
    var address: String = "",
    var zipcode: String = "",
    var isSelect: Boolean = false,
    var delivery_status: String? = null
)
