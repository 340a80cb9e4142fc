package com.alvarix.ui.theme

import androidx.compose.ui.graphics.Color

val White = Color(0xFFFFFFFF)
val Black = Color(0xFF000000)
val MateBlack = Color(0xFF1C1C1C)
val OffWhite = Color(0xFFF8F8F8)
val PrimaryColor = Color(0xFFFF6B00)
val Grey = Color(0xFF8F8F8A)
val Red = Color(0xFFFC353A)
val Green = Color(0xFF37BD6B)
val Cyan = Color(0xFF1DD8AD)
val Tranparent = Color(0x00000000)
val Transparent_white = Color(0x80FFFFFF)
val transparent_primary = Color(0x26FF6B00)
val Outline_grey = Color(0xFFE1E1E1)
val Lightgrey = Color(0xFFD9D9D9)
val grey8f8f8a = Color(0xFF8F8F8A)
val greyE1E1E1 = Color(0xFFE1E1E1)
val Orange = Color(0xFFFF8100)
val DarkOrange = Color(0xFFE65C00)
val LightOrange = Color(0xFFFFA040)
val buttonDisableColor = Color(0xFFBBBBBB)
