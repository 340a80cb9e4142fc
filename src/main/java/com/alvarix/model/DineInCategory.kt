/*
 * A category whose private dine-in flag is read only through is_dinein().
 */
package com.alvarix.model

data class DineInCategory(var id: Int = 0, var name: String? = null, private var is_dinein: Boolean = false) {
    fun is_dinein(): Boolean = is_dinein
}
