/*
 * Pairs a tip type string with an amount that defaults to zero.
 */
package com.alvarix.model

data class TipModel(var type: String, var tipAmount: Float = 0f)
