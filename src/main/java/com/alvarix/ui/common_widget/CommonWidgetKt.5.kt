package com.alvarix.ui.common_widget

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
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
import com.alvarix.ui.theme.MateBlack
import com.alvarix.ui.theme.OffWhite
import com.alvarix.ui.theme.PrimaryColor

/**
 * isError, singleLine and the keyboard settings are passed straight to TextField. This wrapper
 * adds no validation of its own.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CommonTextFieldImage(
    modifier: Modifier = Modifier,
    hint: String,
    textToDisplay: String,
    isError: Boolean = false,
    singleLine: Boolean = false,
    showTralingIcon: Boolean = false,
    showCloseIcon: Boolean = false,
    hintTextColor: Color = MateBlack,
    fontSize: TextUnit = 14.sp,
    tralingIcon: Int = R.drawable.ic_close,
    icon: Int = R.drawable.ic_close,
    fontWeight: FontWeight = FontWeight.Normal,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    shape: Shape = RoundedCornerShape(40),
    fontFamily: FontFamily = GilroyNormalFont,
    backgroundColors: TextFieldColors = TextFieldDefaults.textFieldColors(
        focusedIndicatorColor = PrimaryColor,
        unfocusedIndicatorColor = OffWhite,
        cursorColor = PrimaryColor,
        containerColor = OffWhite,
        focusedPlaceholderColor = MateBlack.copy(alpha = 0.5f)
    ),
    onIconClick: () -> Unit = {},
    keyboardActions: KeyboardActions = KeyboardActions.Default,
    onTextChange: (String) -> Unit,
) {
    // Typed text and the placeholder both use hintTextColor, but fontSize applies only to the
    // placeholder. Typed text takes no size from that parameter.
    TextField(
        value = textToDisplay,
        onValueChange = onTextChange,
        modifier = modifier,
        textStyle = TextStyle(
            color = hintTextColor,
            fontWeight = fontWeight,
            fontFamily = fontFamily,
        ),
        placeholder = {
            Text(
                text = hint,
                modifier = Modifier.alpha(0.5f),
                color = hintTextColor,
                fontSize = fontSize,
                fontWeight = fontWeight,
                fontFamily = fontFamily,
            )
        },
        leadingIcon = {
            if (showTralingIcon) Image(
                painter = painterResource(
                    id = tralingIcon
                ),
                contentDescription = "",
            )
        },
        trailingIcon = {
            if (showCloseIcon) {
                // clickable is applied before padding, so the 12dp padding counts as part of the
                // tap area and makes the icon easier to hit than its drawn size.
                Image(
                    painter = painterResource(icon),
                    contentDescription = "",
                    modifier = Modifier
                        .clickable(onClick = {
                            onIconClick()
                        })
                        .padding(12.dp),
                )
            }
        },
        isError = isError,
        keyboardOptions = keyboardOptions,
        keyboardActions = keyboardActions,
        singleLine = singleLine,
        shape = shape,
        colors = backgroundColors
    )
}

@Composable
fun CommonTextViewForHeader(
    modifier: Modifier = Modifier,
    text: String,
    fontSize: TextUnit = 14.sp,
    fontWeight: FontWeight = FontWeight.Normal,
    color: Color = MateBlack,
    fontFamily: FontFamily = GilroyMediumBoldFont,
) {
    Text(
        text = text, modifier = modifier,
        fontFamily = fontFamily,
        color = color, fontSize = fontSize,
        fontWeight = fontWeight
    )
}
