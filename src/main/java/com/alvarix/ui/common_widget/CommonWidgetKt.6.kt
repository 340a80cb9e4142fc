package com.alvarix.ui.common_widget

import V.b
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp
import com.alvarix.ui.theme.GilroyNormalFont
import com.alvarix.ui.theme.MateBlack

// Text presets with the app's default size, weight, colour, font and centred alignment.
@Composable
fun CommonTextViewSize14(
    modifier: Modifier = Modifier,
    text: String,
    fontSize: TextUnit = 14.sp,
    fontWeight: FontWeight = FontWeight.W400,
    color: Color = MateBlack,
    lineHeight: TextUnit = 21.sp,
    overflow: TextOverflow = TextOverflow.Clip,
    fontFamily: FontFamily = GilroyNormalFont,
    textAlign: TextAlign = TextAlign.Center,
    textDecoration: TextDecoration = TextDecoration.None,
    maxLines: Int = Int.MAX_VALUE,
    letterSpacing: TextUnit = TextUnit.Unspecified,
) = b(
    text = text,
    modifier = modifier,
    color = color,
    fontSize = fontSize,
    fontWeight = fontWeight,
    fontFamily = fontFamily,
    textAlign = textAlign,
    textDecoration = textDecoration,
    lineHeight = lineHeight,
    overflow = overflow,
    maxLines = maxLines,
    letterSpacing = letterSpacing
)
/**
 * Unlike the 14 sp preset, this one forwards no line height, overflow, max lines or letter
 * spacing, so b's own defaults for those apply instead of 21 sp, Clip and unlimited lines. Callers
 * needing those controls must use CommonTextViewSize14 with fontSize overridden.
 */
@Composable
fun CommonTextViewSize16(
    modifier: Modifier = Modifier,
    text: String,
    fontSize: TextUnit = 16.sp,
    fontWeight: FontWeight = FontWeight.W400,
    color: Color = MateBlack,
    fontFamily: FontFamily = GilroyNormalFont,
    textAlign: TextAlign = TextAlign.Center,
    textDecoration: TextDecoration = TextDecoration.None,
) = b(
    text = text,
    modifier = modifier,
    color = color,
    fontSize = fontSize,
    fontWeight = fontWeight,
    fontFamily = fontFamily,
    textAlign = textAlign,
    textDecoration = textDecoration,
)
/**
 * Defaults to W500, heavier than the W400 of the smaller presets. Like the 16 sp preset, it
 * forwards no line height, overflow, max lines or letter spacing.
 */
@Composable
fun CommonTextViewSize24(
    modifier: Modifier = Modifier,
    text: String,
    fontSize: TextUnit = 24.sp,
    fontWeight: FontWeight = FontWeight.W500,
    color: Color = MateBlack,
    textAlign: TextAlign = TextAlign.Center,
    fontFamily: FontFamily = GilroyNormalFont,
    textDecoration: TextDecoration = TextDecoration.None,
) = b(
    text = text,
    modifier = modifier,
    color = color,
    fontSize = fontSize,
    fontWeight = fontWeight,
    fontFamily = fontFamily,
    textAlign = textAlign,
    textDecoration = textDecoration,
)
