package com.alvarix.model

data class MainAddOn(
    var mainaddons_name: String? = null,
    var mainaddons_count: Int = 0,
    var mainaddons_mini_count: Int = 0,
    var sub_addons: List<SubAddOn>? = null,
    var selected: Boolean = false
) {
    val selectedSubAddons: Int
        get() = sub_addons?.count { it.selected } ?: 0

    val selectedSubAddonsPrice: Float
        get() = sub_addons?.filter { it.selected }?.sumOf { it.subaddons_price.toDouble() }?.toFloat() ?: 0f
}
