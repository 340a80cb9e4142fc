package com.alvarix.ui.common_widget

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.paint
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.alvarix.R
import com.alvarix.ui.theme.black
import com.alvarix.ui.theme.fredokaNormalFont
import com.alvarix.ui.theme.mateBlack
import com.alvarix.ui.theme.offWhite

/**
 * Header with a back button, a title and an optional search button; only the back callback is
 * required.
 */
@Composable
fun HeaderViewWithBackAndSearchSButton(
    modifier: Modifier = Modifier,
    backButtonImage: Int = R.drawable.ic_arrow_left,
    titleText: String = "",
    showSearchButton: Boolean = false,
    onbackButtonClicked: () -> Unit,
    onSearchButtonClicked: () -> Unit = {},
    fontWeight: FontWeight = FontWeight(500),
    fontFamily: FontFamily = fredokaNormalFont
) {
    Row(
        modifier = modifier.padding(start = 0.dp, top = 8.dp, end = 0.dp, bottom = 20.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Weight 1f with fill makes this Row take all width the search button leaves, so
        // SpaceBetween pushes search to the far end.
        Row(
            modifier = modifier
                .padding(top = 20.dp)
                .weight(1f, true),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Clickable comes first in the chain, so the whole 35dp box is tappable, padding
            // included; indication = null shows no ripple.
            Image(
                painter = painterResource(id = backButtonImage),
                contentDescription = "Close Button",
                modifier = modifier
                    .clickable(
                        indication = null,
                        interactionSource = MutableInteractionSource(),
                        onClick = { onbackButtonClicked() }
                    )
                    .background(offWhite, shape = RoundedCornerShape(20.dp))
                    .size(35.dp)
                    .paint(
                        painterResource(id = R.drawable.ic_off_white_round_background),
                        contentScale = ContentScale.FillBounds
                    )
                    .padding(12.dp)
            )

            Text(
                text = titleText,
                modifier = modifier.padding(start = 16.dp),
                color = mateBlack,
                fontSize = 24.sp,
                fontWeight = fontWeight,
                fontFamily = fontFamily,
                textAlign = TextAlign.Center
            )
        }
        // When false nothing is emitted and the weighted Row spans the full width.
        if (showSearchButton) {
            Image(
                painter = painterResource(id = R.drawable.ic_search),
                contentDescription = "Search Button",
                modifier = modifier
                    .clickable(
                        indication = null,
                        interactionSource = MutableInteractionSource(),
                        onClick = { onSearchButtonClicked() }
                    )
                    .background(offWhite, shape = RoundedCornerShape(20.dp))
                    .size(35.dp)
                    .paint(
                        painterResource(id = R.drawable.ic_off_white_round_background),
                        contentScale = ContentScale.FillBounds
                    )
                    .padding(10.dp)
                    .align(Alignment.Bottom),
                colorFilter = ColorFilter.tint(
                    black,
                    BlendMode.SrcIn
                )
            )
        }
    }
}
