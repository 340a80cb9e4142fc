/*
 * A mutable slot record with name, time, day and date text, plus plusDay, which is zero by
 * default.
 */
package com.alvarix.model

data class TimeSlot(
    var name: String? = null,
    var time: String? = null,
    var day: String? = null,
    var date: String? = null,
    var plusDay: Int = 0
)
