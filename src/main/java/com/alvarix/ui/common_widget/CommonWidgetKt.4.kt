package com.alvarix.ui.common_widget

import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp
import com.alvarix.ui.theme.gilroyNormalFont
import com.alvarix.ui.theme.mateBlack
import com.alvarix.ui.theme.outline_grey
import com.alvarix.ui.theme.primaryColor
import com.alvarix.ui.theme.tranparent

/**
 * Controlled field: it always shows textToDisplay, so onTextChange must write the new text back
 * into that value, or typing leaves the field unchanged.
 */
@Composable
fun CommonNormalTextField(
    modifier: Modifier = Modifier,
    hint: String,
    textToDisplay: String,
    isError: Boolean = false,
    singleLine: Boolean = false,
    hintTextColor: Color = mateBlack,
    textColor: Color = mateBlack,
    fontSize: TextUnit = 14.sp,
    enable: Boolean = true,
    fontWeight: FontWeight = FontWeight.Normal,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    fontFamily: FontFamily = gilroyNormalFont,
    onTextChange: (text: String) -> Unit,
) {
    // This style sets no fontSize, so typed text keeps the TextField's default size; the fontSize
    // parameter only sizes the placeholder.
    val textStyle = TextStyle(
        color = textColor,
        fontWeight = fontWeight,
        fontFamily = fontFamily
    )
    // Transparent background; only the indicator line is coloured
    val colors = TextFieldDefaults.colors(
        focusedContainerColor = tranparent,
        unfocusedContainerColor = tranparent,
        disabledContainerColor = tranparent,
        focusedIndicatorColor = primaryColor,
        unfocusedIndicatorColor = outline_grey,
        disabledIndicatorColor = outline_grey
    )
    // The hint is drawn at half opacity over hintTextColor, so with equal default colours it reads
    // lighter than typed text.
    TextField(
        value = textToDisplay,
        onValueChange = onTextChange,
        enabled = enable,
        textStyle = textStyle,
        placeholder = {
            Text(
                hint,
                modifier = modifier.alpha(0.5f),
                color = hintTextColor,
                fontSize = fontSize,
                fontWeight = fontWeight,
                fontFamily = fontFamily
            )
        },
        isError = isError,
        keyboardOptions = keyboardOptions,
        singleLine = singleLine,
        colors = colors
    )
}
