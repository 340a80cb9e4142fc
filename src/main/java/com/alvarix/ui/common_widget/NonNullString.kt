package com.alvarix.ui.common_widget

/** Extension form of toNonNullString(value): null and "null" become "". */
fun String?.toNonNullString(): String = toNonNullString(this)
