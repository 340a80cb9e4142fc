package com.alvarix.model

/** A dine-in site setting; two settings are equal when their keys are equal. */
class DineInSiteSettings {
    var key: String = ""
    var value: String? = null

    override fun equals(other: Any?): Boolean = other is DineInSiteSettings && other.key == key

    override fun hashCode(): Int = key.hashCode()
}
