package com.alvarix.ui.verify_email

/** A labelled input field's text and its validation error. */
data class TextFieldValue(
    val label: String = "",
    val placeholder: String = "",
    val value: String = "",
    val error: String = "",
    val isError: Boolean = false,
)
