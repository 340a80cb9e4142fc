package com.alvarix.model

data class MainAddOn(
    var mainaddons_name: String? = null,
    var mainaddons_count: Int = 0,
    var mainaddons_mini_count: Int = 0,
    var sub_addons: List<SubAddOn>? = null
) {
    /** A group counts as chosen once one of its sub add-ons is selected. */
    var selected: Boolean = false
        get() = field || selectedSubAddons > 0

    val selectedSubAddons: Int
        get() = sub_addons?.count { it.selected } ?: 0

    val selectedSubAddonsPrice: Float
        get() = sub_addons?.filter { it.selected }?.sumOf { it.subaddons_price.toDouble() }?.toFloat() ?: 0f
}
