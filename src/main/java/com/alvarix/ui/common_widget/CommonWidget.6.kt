package com.alvarix.ui.common_widget

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldColors
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.alvarix.R
import com.alvarix.ui.theme.GilroyNormalFont
import com.alvarix.ui.theme.Green
import com.alvarix.ui.theme.Grey
import com.alvarix.ui.theme.MateBlack
import com.alvarix.ui.theme.PrimaryColor

@Composable
fun RatingBarComposable(
    modifier: Modifier = Modifier,
    rating: Float
) {

    // Both painters are loaded once, outside the loop, and shared by all five icons.
    val emptyStar = painterResource(id = R.drawable.ic_star)
    val filledStar = painterResource(id = R.drawable.ic_star_filled)
    Row(
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A star is filled when its index is below the rating, so fractions round up: 3.2 fills
        // indices 0 to 3, giving four filled stars. A rating of 0 or less fills none, and anything
        // above 4 fills all five.
        for (i in 0 until 5) {
            Icon(
                painter = if (i < rating) filledStar else emptyStar,
                contentDescription = null,
                modifier = Modifier
                    .size(20.dp)
                    .padding(4.dp),
                tint = PrimaryColor
            )
        }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TextFieldComponent(
    modifier: Modifier = Modifier,
    hint: String,
    textToDisplay: String,
    isError: Boolean = false,
    singleLine: Boolean = true,
    readOnly: Boolean = true,
    hintTextColor: Color = MateBlack,
    fontSize: TextUnit = 14.sp,
    fontWeight: FontWeight = FontWeight(500),
    fontFamily: FontFamily = GilroyNormalFont,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    shape: Shape = RoundedCornerShape(40),
    trailingIcon: Int? = null,
    backgroundColors: TextFieldColors = TextFieldDefaults.colors(
        focusedIndicatorColor = PrimaryColor,
        unfocusedIndicatorColor = colorResource(id = R.color.grey_BBBBBB),
    ),
    onClick: () -> Unit = {},
    onTextChange: (String) -> Unit
) {
    // The whole field area forwards clicks to onClick
    Box(
        modifier = modifier
            .clickable {
                onClick()
            }
            .fillMaxWidth()
    ) {
        // readOnly defaults to true, so the text only changes when a caller passes false and
        // writes onTextChange's value back into textToDisplay.
        TextField(
            modifier = modifier
                .fillMaxWidth()
                .clickable { },
            value = textToDisplay,
            onValueChange = { onTextChange(it) },
            readOnly = readOnly,
            textStyle = TextStyle(
                color = hintTextColor,
                fontSize = fontSize,
                fontWeight = fontWeight,
                fontFamily = fontFamily
            ),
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
            trailingIcon =
            {
                if (trailingIcon != null) {
                    // The trailing-icon lambda is always passed, and it draws nothing when
                    // trailingIcon is null.
                    Image(
                        painter = painterResource(id = trailingIcon),
                        contentDescription = null,
                        modifier = Modifier.size(12.dp)
                    )
                }
            },
            isError = isError,
            keyboardOptions = keyboardOptions,
            singleLine = singleLine,
            shape = shape,
            colors = backgroundColors,
        )
    }
}

@Composable
fun TruncateGreenText(text1: String, text2: String): AnnotatedString {
    // The spans are appended in order with no separator, so text1 always comes before text2.
    // Callers add any spacing themselves.
    return buildAnnotatedString {
        withStyle(SpanStyle(color = Grey, textDecoration = TextDecoration.LineThrough)) {
            append(text1)
        }
        // This style stops at the end of its block, so the green text carries no strike-through.
        withStyle(SpanStyle(color = Green)) {
            append(text2)
        }
    }
}
