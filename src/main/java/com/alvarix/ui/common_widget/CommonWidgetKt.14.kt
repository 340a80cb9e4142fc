package com.alvarix.ui.common_widget

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.alvarix.R
import com.alvarix.ui.theme.gilroyNormalFont
import com.alvarix.ui.theme.gilroySemiFont
import com.alvarix.ui.theme.mateBlack
import com.alvarix.utils.ProgressAnimateValue

@Composable
fun LoadingUiComponent(modifier: Modifier = Modifier) {
    // The opaque white background fills the whole area, hiding anything drawn beneath while
    // loading.
    Box(
        modifier = modifier.fillMaxSize().background(color = Color.White, shape = RectangleShape),
        contentAlignment = Alignment.Center,
    ) {
        // Passing progress makes this the determinate indicator, so it draws the value from
        // ProgressAnimateValue rather than spinning on its own.
        CircularProgressIndicator(
            progress = ProgressAnimateValue(LocalContext.current),
            modifier = modifier.width(40.dp)
                .padding(top = 5.dp)
                .align(Alignment.Center),
            color = MaterialTheme.colorScheme.secondary,
            strokeWidth = 4.dp,
            trackColor = colorResource(id = R.color.primary_color),
            strokeCap = StrokeCap.Butt,
        )
    }
}

@Composable
fun Int.MarginHorizontal() {
    // The receiver is read as dp, so 16.MarginHorizontal() adds a 16.dp gap in a Row; it has no
    // height of its own.
    Spacer(modifier = Modifier.width(this.dp))
}

@Composable
fun Int.MarginVertical() {
    // 8.MarginVertical() adds an 8.dp gap in a Column; it has no width of its own.
    Spacer(modifier = Modifier.height(this.dp))
}

@Composable
fun MultiStyleText(
    modifier: Modifier = Modifier,
    text1: String,
    color1: Color,
    text2: String,
    color2: Color,
    fontSize: TextUnit = 14.sp,
    textDecoration2: TextDecoration = TextDecoration.None,
    fontWeight: FontWeight = FontWeight.Normal,
    fontWeight2: FontWeight = FontWeight.Normal,
    fontFamily: FontFamily = gilroyNormalFont,
    fontFamily2: FontFamily = gilroySemiFont,
) {
    val text = buildAnnotatedString {
        withStyle(
            style = SpanStyle(
                color = color1,
                fontWeight = fontWeight,
                fontFamily = fontFamily,
            )
        ) {
            append(text1)
        }
        // Only the second span takes a text decoration, e.g. underlining text2 while text1 stays
        // plain.
        withStyle(
            style = SpanStyle(
                color = color2,
                fontWeight = fontWeight2,
                fontFamily = fontFamily2,
                textDecoration = textDecoration2,
            )
        ) {
            append(text2)
        }
    }
    // This fontFamily is only the base; each span sets its own family, so text2 still renders in
    // fontFamily2.
    Text(
        text = text,
        modifier = modifier,
        fontSize = fontSize,
        fontFamily = fontFamily,
        textAlign = TextAlign.Start,
    )
}

@Composable
fun MultiWeightStyleText(
    restaurantName: String, noOfPerson: String,
    fontSize: TextUnit = 16.sp,
    fontWeight: FontWeight = FontWeight.Normal, modifier: Modifier = Modifier
) {
    // Both values are inserted as given, e.g. "Grill" and "2" give "Your reservation at Grill for
    // 2 …" with the two values in bold.
    val text = buildAnnotatedString {
        append("Your reservation at ")
        withStyle(
            style = SpanStyle(
                fontWeight = FontWeight.Bold,
            )
        ) {
            append(restaurantName)
        }
        append(" for ")
        withStyle(
            style = SpanStyle(
                fontWeight = FontWeight.Bold,
            )
        ) {
            append(noOfPerson)
        }
        append("  has been sent. Please wait for the restaurant to confirm your booking.")
    }
    Text(
        text = text,
        modifier = modifier,
        color = mateBlack,
        fontSize = fontSize,
        fontFamily = gilroyNormalFont,
        fontWeight = fontWeight,
        textAlign = TextAlign.Center,
        lineHeight = 21.sp,
    )
}
