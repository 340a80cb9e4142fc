package com.alvarix.base

/** "First Last", or just the first name when there is no last name. */
fun fullName(firstName: String, lastName: String?): String =
    if (lastName.isNullOrBlank()) firstName else "$firstName $lastName"
