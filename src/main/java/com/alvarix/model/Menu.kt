package com.alvarix.model

/** A menu entry; two entries are equal when their ids are equal. */
data class Menu(
    var id: Int = 0,
    var menu_name: String? = null,
    var menu_description: String? = null,
    var menu_type: String? = null,
    var menu_addon: String? = null,
    var image_url: String? = null,
    var variants: List<Variant>? = null,
    var productPercentage: Float = 0f,
    var vegetarian: Boolean? = null,
    var contains_nuts: Boolean? = null,
    var milk: Boolean? = null,
    var eggs: Boolean? = null,
    var fish: Boolean? = null,
    var gluten_free: Boolean? = null,
    var halal: Boolean? = null,
    var koshar: Boolean? = null,
    var vegan: Boolean? = null,
    var crustaceans: Boolean? = null,
    var molluscs: Boolean? = null,
    var sulphur_dioxide: Boolean? = null,
    var sulphites: Boolean? = null,
    /** "delivery" or "pickup" when the dish may be ordered only so; null for both. */
    var order_type: String? = null
) {
    override fun equals(other: Any?): Boolean = other is Menu && other.id == id

    override fun hashCode(): Int = id
}
