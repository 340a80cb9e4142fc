/*
 * Holds a postcode string privately and exposes it through getPostcode().
 */
package com.alvarix.model

class PostCodeModel(private val postcode: String) {
    fun getPostcode(): String = postcode
}
