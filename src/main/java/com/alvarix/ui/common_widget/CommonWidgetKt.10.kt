package com.alvarix.ui.common_widget

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.paint
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.res.painterResource
import com.alvarix.R
import com.alvarix.ui.theme.gilroySemiFont
import com.alvarix.ui.theme.mateBlack
import com.alvarix.ui.theme.offWhite
import com.alvarix.utils.debounceClickable

@Composable
fun HeaderViewWithCenterTitleAndRoundIcon(
    modifier: Modifier = Modifier,
    backButtonImage: Int = R.drawable.ic_left_arrow,
    closeButtonImage: Int = R.drawable.ic_close,
    titleText: String = "",
    textAlignment: TextAlign = TextAlign.Center,
    showCloseIcon: Boolean = false,
    showTralingIcon: Boolean = true,
    onbackButtonClicked: () -> Unit,
    fontSize: TextUnit = 20.sp,
    color: Color = mateBlack,
    fontWeight: FontWeight = FontWeight(500),
    fontFamily: FontFamily = gilroySemiFont,
) {
    // Remembered so the close icon's clickable keeps one interaction source across recompositions;
    // with indication = null, taps show no ripple.
    val interactionSource = remember { MutableInteractionSource() }
    Box(
        modifier = modifier
            .padding(
                start = 0.dp, top = 20.dp, end = 0.dp, bottom = 20.dp
            )
    ) {
        // showTralingIcon gates the back icon at the start edge.
        if (showTralingIcon)
            Icon(painter = painterResource(id = backButtonImage),
                contentDescription = "Close Button",
                modifier = modifier
                    .align(Alignment.CenterStart)
                    .debounceClickable(900L, onClick = {
                        onbackButtonClicked()
                    }))
        // fillMaxWidth lets textAlignment act across the whole header, and 30.dp horizontal
        // padding keeps the title clear of the edge icons.
        Text(
            text = titleText,
            modifier = modifier
                .align(alignment = Alignment.Center)
                .fillMaxWidth()
                .padding(horizontal = 30.dp),
            color = color,
            fontSize = fontSize, fontWeight = fontWeight,
            fontFamily = fontFamily,
            textAlign = textAlignment,
        )
        // Shown only when showCloseIcon is true. Modifiers apply in order: the 35.dp box gets the
        // background and round image, then 12.dp of inner padding leaves 35 - 2*12 = 11.dp for the
        // close glyph.
        if (showCloseIcon)
            Icon(painter = painterResource(id = closeButtonImage),
                contentDescription = "Close Button",
                modifier = modifier
                    .align(Alignment.CenterEnd)
                    .clickable(
                        interactionSource = interactionSource,
                        indication = null
                    ) {
                        // The close icon calls the same callback as the back icon, so callers
                        // cannot tell the two taps apart.
                        onbackButtonClicked()
                    }
                    .background(offWhite, RoundedCornerShape(20.dp))
                    .size(35.dp, 35.dp)
                    .paint(
                        painter = painterResource(id = R.drawable.ic_off_white_round_background),
                        contentScale = ContentScale.Fit
                    )
                    .padding(12.dp))
    }
}
