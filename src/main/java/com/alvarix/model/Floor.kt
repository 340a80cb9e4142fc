/*
 * Wraps the name of a single floor as a string.
 */
package com.alvarix.model

data class Floor(var name: String)
