/*
 * Pairs a charge title with its amount, both kept as text.
 */
package com.alvarix.model

data class CartCharges(var title: String, var amount: String)
