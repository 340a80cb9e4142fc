/*
 * Wraps only a customer id, which defaults to zero when absent.
 */
package com.alvarix.model

data class Customer(var id: Int = 0)
