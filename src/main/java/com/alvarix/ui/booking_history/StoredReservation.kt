package com.alvarix.ui.booking_history

import com.alvarix.model.Restaurant
import com.google.gson.Gson

/** A table reservation as the booking endpoints return it. */
data class StoredReservation(
    var id: Int = 0,
    var restaurant_id: Int = 0,
    var restaurant: Restaurant? = null,
    var customer_name: String? = null,
    var booking_email: String? = null,
    var booking_phone: String? = null,
    var booking_instruction: String? = null,
    var guest_count: Int = 0,
    var booking_date: String? = null,
    var booking_time: String? = null,
    var booking_amount: Double? = null,
    var status: String? = null,
)

/** One page of reservations: the list under "bookinghistory" and the paging numbers. */
data class StoredReservationPage(
    var bookinghistory: List<StoredReservation> = emptyList(),
    var current_page: Int = 1,
    var last_page: Int = 1,
)

/** Reads an untyped API answer (Gson's maps) as [type]. */
fun <T> fromAny(data: Any?, type: Class<T>): T? = data?.let { Gson().fromJson(Gson().toJson(it), type) }
