/*
 * Holds an offer name with its status, both nullable strings.
 */
package com.alvarix.model

data class OfferText(var status: String? = null, var offer_name: String? = null)
