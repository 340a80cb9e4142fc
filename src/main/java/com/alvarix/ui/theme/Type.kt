package com.alvarix.ui.theme

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.alvarix.R

val GilroyNormalFont = FontFamily(Font(R.font.gilroy_regular, FontWeight.Normal))
val gilroyMediumFont = FontFamily(Font(R.font.gilroy_medium, FontWeight.Medium))
val GilroySemiFont = FontFamily(Font(R.font.gilroy_semibold, FontWeight.SemiBold))
val GilroyMediumBoldFont = FontFamily(Font(R.font.gilroy_bold, FontWeight.Bold))
val FredokaNormalFont = FontFamily(Font(R.font.fredoka_regular, FontWeight.Normal))
val FredokaRegularFont = FredokaNormalFont
private val FredokaBlackBoldFont = FontFamily(Font(R.font.fredoka_bold, FontWeight.Black))

/** Fredoka black 24sp title style. */
fun fredokaBlackBold24() = TextStyle(fontFamily = FredokaBlackBoldFont, fontWeight = FontWeight.Black, fontSize = 24.sp)
