/*
 * Describes a dine-in dish; its dine-in flag is private and read through is_dinein().
 */
package com.alvarix.model

data class DineInMenus(
    var id: Int = 0,
    var name: String? = null,
    var price: Float = 0f,
    var image_url: String? = null,
    var quantity: Int = 0,
    private var is_dinein: Boolean = false
) {
    fun is_dinein(): Boolean = is_dinein
}
