package com.alvarix.ui.theme

val white = White
val black = Black
val mateBlack = MateBlack
val offWhite = OffWhite
val primaryColor = PrimaryColor
val grey = Grey
val red = Red
val cyan = Cyan
val tranparent = Tranparent
val outline_grey = Outline_grey
val gilroyNormalFont = GilroyNormalFont
val gilroySemiFont = GilroySemiFont
val gilroyMediumBoldFont = GilroyMediumBoldFont
val fredokaNormalFont = FredokaNormalFont
val fredokaRegularFont = FredokaRegularFont
