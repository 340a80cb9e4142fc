/*
 * Holds one review's author, rating, message, responce and date, and implements
 * java.io.Serializable.
 */
package com.alvarix.model

data class Review(
    var user: String? = null,
    var first_name: String? = null,
    var last_name: String? = null,
    var rating: Float = 0f,
    var message: String? = null,
    var responce: String? = null,
    var created: String? = null
) : java.io.Serializable
