package com.alvarix.ui.common_widget

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.paint
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.alvarix.R
import com.alvarix.ui.theme.FredokaNormalFont
import com.alvarix.ui.theme.GilroyNormalFont
import com.alvarix.ui.theme.MateBlack
import com.alvarix.ui.theme.OffWhite

/**
 * Header with a title, an optional subtitle below it, and a tappable 35dp icon at the end of the
 * row.
 */
@Composable
fun HeaderViewWithEndBackButton(
    modifier: Modifier = Modifier,
    backButtonImage: Int = R.drawable.ic_arrow_left,
    titleText: String = "",
    subTitleText: String = "",
    showCloseButton: Boolean = false,
    showSubTitle: Boolean = false,
    onbackButtonClicked: () -> Unit,
    textAlignment: TextAlign = TextAlign.Center,
    fontFamily: FontFamily = FredokaNormalFont,
    fontWeight: FontWeight = FontWeight(500),
) {
    // Shared source so the button shows no ripple
    val interactionSource = remember { MutableInteractionSource() }
    Box(
        modifier = modifier
            .padding(top = 20.dp)
            .fillMaxWidth(1f)
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically
        ) {
            // This is the only weighted child of the Row, so it fills all the width left after the
            // margin and the 35dp icon. The 0.9 value doesn't change that.
            Column(
                modifier = modifier.weight(0.9f)
            ) {
                // textAlignment only positions the text inside the weighted column, never relative
                // to the icon.
                Text(
                    text = titleText,
                    color = MateBlack,
                    fontSize = 24.sp,
                    fontFamily = fontFamily,
                    fontWeight = fontWeight,
                    textAlign = textAlignment
                )
                // subTitleText is ignored unless showSubTitle is true, so an empty subtitle takes
                // no space when hidden.
                if (showSubTitle) {
                    CommonTextViewSize14(
                        modifier = modifier.padding(vertical = 4.dp),
                        text = subTitleText,
                        fontWeight = fontWeight,
                        color = MateBlack,
                        fontFamily = GilroyNormalFont,
                        textAlign = textAlignment
                    )
                }
            }
            MarginHorizontal(5)
            // When true, the close icon replaces backButtonImage. Both icons call the same
            // onbackButtonClicked.
            if (showCloseButton) {
                // Modifier order matters here: clickable comes first, so the whole 35dp square
                // takes taps. The 12dp padding comes last and only shrinks the icon, to 35 - 2*12
                // = 11dp.
                Image(
                    painter = painterResource(id = R.drawable.ic_close),
                    contentDescription = "Close Button",
                    modifier = modifier
                        .clickable(
                            interactionSource = interactionSource,
                            indication = null,
                            onClick = { onbackButtonClicked() }
                        )
                        .background(OffWhite, RoundedCornerShape(20.dp))
                        .size(35.dp, 35.dp)
                        .paint(
                            painterResource(id = R.drawable.ic_off_white_round_background),
                            contentScale = ContentScale.Crop
                        )
                        .padding(12.dp)
                )
            } else {
                Image(
                    painter = painterResource(id = backButtonImage),
                    contentDescription = "Close Button",
                    modifier = modifier
                        .clickable(
                            interactionSource = interactionSource,
                            indication = null,
                            onClick = { onbackButtonClicked() }
                        )
                        .background(OffWhite, RoundedCornerShape(20.dp))
                        .size(35.dp, 35.dp)
                        .paint(
                            painterResource(id = R.drawable.ic_off_white_round_background),
                            contentScale = ContentScale.Crop
                        )
                        .padding(12.dp)
                )
            }
        }
    }
}
