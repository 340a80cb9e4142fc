package com.alvarix.ui.common_widget

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldColors
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp
import com.alvarix.ui.theme.MateBlack
import com.alvarix.ui.theme.OffWhite
import com.alvarix.ui.theme.PrimaryColor
import com.alvarix.ui.theme.gilroyNormalFont

/**
 * hintTextColor styles both the typed text and the placeholder, which is drawn at half alpha.
 * RoundedCornerShape(20) is 20 percent, so a 50dp-high field gets 10dp corners.
 */
@Composable
fun CommonTextField1(
    modifier: Modifier = Modifier,
    hint: String,
    textToDisplay: String,
    isError: Boolean = false,
    singleLine: Boolean = false,
    showTralingIcon: Boolean = false,
    hintTextColor: Color = MateBlack,
    fontSize: TextUnit = 14.sp,
    fontWeight: FontWeight = FontWeight(400),
    fontFamily: FontFamily = gilroyNormalFont,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    shape: Shape = RoundedCornerShape(20),
    backgroundColors: TextFieldColors = TextFieldDefaults.colors(
        focusedIndicatorColor = PrimaryColor,
        unfocusedIndicatorColor = OffWhite,
    ),
    onTextChange: (String) -> Unit
) {
    // The field is controlled: it always shows textToDisplay, and edits only reach the caller
    // through onTextChange. The caller must store the new text, or the typing is lost.
    OutlinedTextField(
        value = textToDisplay,
        onValueChange = {
            onTextChange(it)
        },
        textStyle = TextStyle(
            color = hintTextColor,
            fontSize = fontSize,
            fontWeight = fontWeight,
            fontFamily = fontFamily,
        ),
        modifier = modifier,
        trailingIcon = if (showTralingIcon) {
            {
                // Clearing sends an empty string through the same callback as typing, so it only
                // takes effect once the caller updates textToDisplay.
                CloseImageIcon {
                    onTextChange(
                        ""
                    )
                }
            }
        } else null,
        placeholder = {
            Text(
                text = hint,
                modifier = Modifier
                    .alpha(.5f),
                color = hintTextColor,
                fontSize = fontSize,
                fontWeight = fontWeight,
                fontFamily = fontFamily
            )
        },
        isError = isError,
        keyboardOptions = keyboardOptions,
        singleLine = singleLine,
        shape = shape,
        colors = backgroundColors
    )
}
