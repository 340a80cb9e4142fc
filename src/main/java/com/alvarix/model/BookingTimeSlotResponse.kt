/*
 * Holds a nullable booking value and message for a time slot response.
 */
package com.alvarix.model

data class BookingTimeSlotResponse(var booking: String? = null, var message: String? = null)
