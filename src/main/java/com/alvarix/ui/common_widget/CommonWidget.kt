package com.alvarix.ui.common_widget

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldColors
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.alvarix.R
import com.alvarix.ui.theme.GilroyMediumBoldFont
import com.alvarix.ui.theme.GilroyNormalFont
import com.alvarix.ui.theme.mateBlack
import com.alvarix.ui.theme.offWhite
import com.alvarix.ui.theme.primaryColor

/**
 * Multi-line by default: singleLine is false and maxLines is unbounded, so the field grows with
 * its content unless the caller limits it. The hint draws at half opacity in hintTextColor.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CommonTextField(
    modifier: Modifier = Modifier,
    hint: String,
    textToDisplay: String,
    isError: Boolean = false,
    singleLine: Boolean = false,
    enable: Boolean = true,
    showTralingIcon: Boolean = false,
    hintTextColor: Color = mateBlack,
    fontSize: TextUnit = 14.sp,
    fontFamily: FontFamily = GilroyMediumBoldFont,
    hintFontFamily: FontFamily = GilroyNormalFont,
    fontWeight: FontWeight = FontWeight(400),
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    shape: Shape = RoundedCornerShape(40),
    maxLines: Int = Int.MAX_VALUE,
    backgroundColors: TextFieldColors = TextFieldDefaults.textFieldColors(
        focusedIndicatorColor = primaryColor,
        containerColor = offWhite,
        cursorColor = primaryColor
    ),
    onTextChange: (String) -> Unit
) {
    // The entered text uses the same color as the hint.
    val textStyle =
        TextStyle(
            color = hintTextColor, fontWeight = fontWeight, fontFamily = fontFamily
        )

    // This field shows exactly textToDisplay, so typed characters appear only after the caller
    // stores them and recomposes. fontSize reaches only the placeholder; entered text takes its
    // size from textStyle, which sets none.
    TextField(
        value = textToDisplay,
        onValueChange = { onTextChange(it) },
        modifier = modifier,
        enabled = enable,
        textStyle = textStyle,
        placeholder = {
            Text(
                text = hint,
                modifier = Modifier.alpha(0.5f),
                color = hintTextColor,
                fontSize = fontSize,
                fontWeight = fontWeight,
                fontFamily = hintFontFamily
            )
        },
        trailingIcon = {
            if (showTralingIcon) {
                // Clearing only reports an empty string through onTextChange. The field keeps no
                // text of its own, so the box empties only once the caller passes "" back as
                // textToDisplay.
                Image(
                    painter = painterResource(R.drawable.ic_close),
                    contentDescription = "",
                    modifier = Modifier
                        .padding(12.dp)
                        .clickable { onTextChange("") }
                )
            }
        },
        isError = isError,
        keyboardOptions = keyboardOptions,
        singleLine = singleLine,
        maxLines = maxLines,
        shape = shape,
        colors = backgroundColors
    )
}
