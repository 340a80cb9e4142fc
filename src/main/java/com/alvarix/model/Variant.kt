/*
 * A priced option with a selection flag and an optional list of MainAddOn groups.
 */
package com.alvarix.model

data class Variant(
    var id: Int = 0,
    var sub_name: String? = null,
    var orginal_price: Float = 0f,
    var isSelected: Boolean = false,
    val main_addons: List<MainAddOn>? = null
)
