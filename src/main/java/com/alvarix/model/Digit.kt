/*
 * Holds one character of a number with its place; ordering compares fullNumber only.
 */
package com.alvarix.model

data class Digit(val digitChar: Char, val fullNumber: Int, val place: Int)

operator fun Digit.compareTo(other: Digit): Int = fullNumber.compareTo(other.fullNumber)
