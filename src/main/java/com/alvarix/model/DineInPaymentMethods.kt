/*
 * Holds a payment method name and its disabled setting, both as text.
 */
package com.alvarix.model

class DineInPaymentMethods {
    var name: String? = null
    var disabled: String? = null
}
