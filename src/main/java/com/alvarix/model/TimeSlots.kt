/*
 * Three nullable strings for today, tomorrow and dayaftertomorrow, as callGetTimeSlot returns
 * them.
 */
package com.alvarix.model

data class TimeSlots(
    var today: String? = null,
    var tomorrow: String? = null,
    var dayaftertomorrow: String? = null
)
