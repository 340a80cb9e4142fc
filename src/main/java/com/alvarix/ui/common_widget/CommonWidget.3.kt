package com.alvarix.ui.common_widget

import androidx.annotation.DrawableRes
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldColors
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.alvarix.R
import com.alvarix.ui.theme.gilroyNormalFont
import com.alvarix.ui.theme.mateBlack
import com.alvarix.ui.theme.primaryColor
import com.alvarix.ui.theme.tranparent

@Composable
fun CommonTextField1(
    modifier: Modifier = Modifier,
    hint: String,
    textToDisplay: String,
    isError: Boolean = false,
    singleLine: Boolean = false,
    readOnly: Boolean = false,
    showTralingIcon: Boolean = false,
    hintTextColor: Color = mateBlack,
    fontSize: TextUnit = 14.sp,
    fontFamily: FontFamily = gilroyNormalFont,
    @DrawableRes tralingIcon: Int = R.drawable.ic_close,
    fontWeight: FontWeight = FontWeight.Normal,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    shape: Shape = RoundedCornerShape(40),
    backgroundColors: TextFieldColors = TextFieldDefaults.colors(
        disabledTextColor = primaryColor,
        errorTextColor = tranparent
    ),
    onTextChange: (value: String) -> Unit
) {
    // This style also colours the entered value, so value and hint share hintTextColor; only the
    // placeholder's 0.5 alpha tells them apart.
    val textStyle = TextStyle(
        color = hintTextColor,
        fontSize = fontSize,
        fontWeight = fontWeight,
        fontFamily = fontFamily
    )
    // The field is disabled, so it never takes focus or keyboard input; typing never reaches
    // onTextChange, and the trailing icon is the only control inside it that calls back.
    TextField(
        enabled = false,
        value = textToDisplay,
        onValueChange = { onTextChange(it) },
        placeholder = {
            Text(
                text = hint,
                modifier = modifier.alpha(0.5f),
                color = hintTextColor,
                fontSize = fontSize,
                fontWeight = fontWeight,
                fontFamily = fontFamily
            )
        },
        trailingIcon = {
            if (showTralingIcon) {
                // The icon's tap area is just its 12.dp size, and it is drawn only when
                // showTralingIcon is true.
                Image(
                    painter = painterResource(id = tralingIcon), contentDescription = "",
                    modifier = Modifier
                        .size(12.dp)
                        .padding(0.dp)
                        .clickable {
                            clearTextClick(onTextChange)
                        }
                )
            }
        },
        readOnly = readOnly,
        textStyle = textStyle,
        modifier = modifier.fillMaxWidth(),
        isError = isError,
        singleLine = singleLine,
        keyboardOptions = keyboardOptions,
        shape = shape,
        colors = backgroundColors
    )
}

@Composable
fun CommonButtonRounded(

    modifier: Modifier = Modifier,
    buttonText: String,
    buttonBackgroundColor: Color,
    shapeRadius: Int = 40,
    borderColor: Color = White,
    isEnable: Boolean = true,
    textColor: Color = White,
    borderWidth: Dp = 1.dp,
    loading: Boolean = false,
    loadingColor: Color = Orange,
    usePrimaryGradient: Boolean = false,
    verticalPadding: Int = 16,
    fontSize: TextUnit = 16.sp,
    fontWeight: FontWeight? = FontWeight.Bold,
    onButtonClick: () -> Unit
) {
    // An Int radius is a percentage of the shorter side, so the default 40 on a 50.dp-high button
    // gives 20.dp corners. Border and background share this shape so their edges line up.
    val shape = RoundedCornerShape(shapeRadius)
    // Border sits before background in the chain, so it is drawn over the fill. Taps depend only
    // on isEnable and still fire while loading is true.
    Row(
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
        modifier = modifier
            .border(
                width = borderWidth,
                shape = shape,
                color = if (isEnable) borderColor else buttonDisableColor
            )
            .fillMaxWidth()
            .background(
                shape = shape,
                brush = if (usePrimaryGradient && isEnable) {
                    // The gradient shows only when the button is enabled; a disabled button always
                    // falls back to solid buttonDisableColor.
                    Brush.horizontalGradient(listOf(DarkOrange, LightOrange))
                } else {
                    SolidColor(if (isEnable) buttonBackgroundColor else buttonDisableColor)
                }
            )
            .clickable(enabled = isEnable) { onButtonClick() }
    )
    {
        // Text and spinner animate in and out of the same Row, so while loading flips both can
        // briefly show side by side.
        AnimatedVisibility(visible = !loading) {

            Box(contentAlignment = Alignment.Center) {

                CommonTexts(
                    modifier = Modifier
                        .padding(vertical = space.normal.dp),
                    text = buttonText,
                    textColor = textColor,
                    fontSize = fontSize,
                    fontWeight = fontWeight,
                )
            }
        }

        AnimatedVisibility(visible = loading) {
            CircularProgressIndicator(
                modifier = Modifier
                    .padding(vertical = space.normal.dp)
                    .size(32.dp), color = loadingColor, strokeWidth = 2.dp
            )
        }
    }
}
