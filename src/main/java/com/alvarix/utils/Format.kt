package com.alvarix.utils

import java.text.SimpleDateFormat
import java.util.Locale

/** Two-decimal price text, as common_widget's format(value). */
fun Float.format(): String = com.alvarix.ui.common_widget.format(this)

/** Reformats a server date ("yyyy-MM-dd[ HH:mm:ss]") into outPattern; the text itself when unparsable. */
fun String?.formatDate(outPattern: String): String {
    if (this == null) return ""
    for (inPattern in listOf("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd")) {
        try {
            val date = SimpleDateFormat(inPattern, Locale.getDefault()).parse(this) ?: continue
            return SimpleDateFormat(outPattern, Locale.getDefault()).format(date)
        } catch (e: Exception) {
        }
    }
    return this
}

/** The parts joined as they are, e.g. a flat number and its ", address" and ", postcode" parts. */
fun stringAppender(vararg parts: String): String = parts.joinToString("")
