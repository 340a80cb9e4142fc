/*
 * Pairs a favourite entry id with the restaurant it refers to.
 */
package com.alvarix.model

data class FavouriteRst(var id: Int = 0, var restaurant: Restaurant? = null)
