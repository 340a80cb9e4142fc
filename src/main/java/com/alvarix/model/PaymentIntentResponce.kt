/*
 * Wraps a single nullable payment intent id string.
 */
package com.alvarix.model

data class PaymentIntentResponce(var payment_intent_id: String? = null)
