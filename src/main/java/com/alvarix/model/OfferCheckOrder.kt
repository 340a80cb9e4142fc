/*
 * Wraps a single offer quantity Int that defaults to zero.
 */
package com.alvarix.model

data class OfferCheckOrder(var offerQuantity: Int = 0)
