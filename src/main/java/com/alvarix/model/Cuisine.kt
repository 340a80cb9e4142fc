/*
 * Holds a cuisine's id, name and image URL; the name and URL are nullable.
 */
package com.alvarix.model

data class Cuisine(
    var id: Int = 0,
    var cuisine_name: String? = null,
    var image_url: String? = null
)
