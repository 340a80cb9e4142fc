package com.alvarix.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/** A server UTC timestamp ("yyyy-MM-dd'T'HH:mm:ss[.SSS]Z") in local time as outPattern; null when unparsable. */
fun String?.formatTimestampZulu(outPattern: String): String? {
    if (this == null) return null
    for (inPattern in listOf("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "yyyy-MM-dd'T'HH:mm:ss'Z'", "yyyy-MM-dd HH:mm:ss")) {
        try {
            val parser = SimpleDateFormat(inPattern, Locale.getDefault())
            parser.timeZone = TimeZone.getTimeZone("UTC")
            val date = parser.parse(this) ?: continue
            return SimpleDateFormat(outPattern, Locale.getDefault()).format(date)
        } catch (e: Exception) {
        }
    }
    return null
}

/** Function form of [formatTimestampZulu]. */
@JvmName("formatTimestampZuluOf")
fun formatTimestampZulu(value: String?, outPattern: String): String? = value.formatTimestampZulu(outPattern)

/** Now, formatted with pattern. */
fun currentDate(pattern: String): String = SimpleDateFormat(pattern, Locale.getDefault()).format(Date())

/** Parses this text with pattern in locale (the device's unless given); null when unparsable. */
fun String.convertStringDateToDate(pattern: String, locale: Locale = Locale.getDefault()): Date? =
    try {
        SimpleDateFormat(pattern, locale).parse(this)
    } catch (e: Exception) {
        null
    }

/** English ordinal suffix of a day of the month: 1 → "st", 12 → "th", 22 → "nd". */
fun getDayOfMonthSuffix(day: Int): String {
    if (day in 11..13) return "th"
    return when (day % 10) {
        1 -> "st"
        2 -> "nd"
        3 -> "rd"
        else -> "th"
    }
}

/** A chosen time slot ("dd-MM-yyyy hh:mm a") as the server's delivery date ("yyyy-MM-dd HH:mm:ss"); other text unchanged. */
fun String?.getDeliveryDate(): String? {
    val date = this?.convertStringDateToDate("dd-MM-yyyy hh:mm a", Locale.ENGLISH) ?: return this
    return SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(date)
}

/** Reformats [value] from inPattern to outPattern; null when unparsable. */
fun formatDate(value: String?, inPattern: String, outPattern: String): String? =
    value?.convertStringDateToDate(inPattern)?.let { SimpleDateFormat(outPattern, Locale.getDefault()).format(it) }

/** Now in UTC, formatted with pattern. */
fun getCurrentUTCTime(pattern: String): String =
    SimpleDateFormat(pattern, Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date())

/** This time in milliseconds, formatted with pattern. */
fun Long.formatMili(pattern: String): String = SimpleDateFormat(pattern, Locale.getDefault()).format(Date(this))

/** As [formatMili], with am/pm in capitals. */
fun Long.formatMiliWithCaps(pattern: String): String = formatMili(pattern).replace("am", "AM").replace("pm", "PM")
