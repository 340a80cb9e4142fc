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
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.alvarix.R
import com.alvarix.ui.theme.gilroyMediumFont
import com.alvarix.ui.theme.gilroySemiFont
import com.alvarix.ui.theme.mateBlack
import com.alvarix.ui.theme.offWhite
import com.alvarix.utils.debounceClickable

/**
 * Header with a title row, an optional back arrow at the start and an optional round close button
 * at the end. Both buttons call onbackButtonClicked.
 */
@Composable
fun HeaderViewWithCenterTitleAndBack(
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
    fontWeight: FontWeight = FontWeight.W500,
    fontFamily:FontFamily = gilroySemiFont
) {
    // Remembered so the same source survives recomposition. Only the close button uses it, with no
    // indication, so presses show no ripple.
    val interactionSource = remember { MutableInteractionSource() }

    Box(modifier = modifier.padding(top = 20.dp, bottom = 20.dp)) {
        // When true, the back arrow is drawn at the start edge.
        if (showTralingIcon){
            Icon(
                modifier = modifier
                    .align(Alignment.CenterStart)
                    .debounceClickable(900L) { onbackButtonClicked() },
                painter = painterResource(id = backButtonImage),
                contentDescription = "Close Button"
            )
        }

        Text(
            modifier = modifier
                .fillMaxWidth()
                .padding(horizontal = 30.dp),
            text = titleText,
            color = color,
            fontSize = fontSize,
            fontWeight = fontWeight,
            fontFamily=fontFamily,
            textAlign = textAlignment
        )
        // Declared after the title so that, inside the Box, it draws on top and gets touches first
        // where it overlaps the full-width text. Tapping it calls onbackButtonClicked, the same
        // callback as the back arrow.
        if (showCloseIcon) {
            // Round close button without a ripple indication
            Box(
                modifier = Modifier
                    .align(Alignment.CenterEnd)
                    .padding(end = 8.dp)
                    .clickable(
                        interactionSource = interactionSource,
                        indication = null
                    ) { onbackButtonClicked() }
                    .size(38.dp)
                    .background(offWhite, RoundedCornerShape(20.dp)),
                contentAlignment = Alignment.Center
            ) {
                // Color.Unspecified keeps the drawable's own colours instead of tinting it with
                // the current content colour.
                Icon(
                    painter = painterResource(id = closeButtonImage),
                    contentDescription = "Close Button",
                    tint = Color.Unspecified
                )
            }
        }
    }
}

/**
 * The title alignment comes from textAlignment.alignment, and the title always uses
 * gilroyMediumFont.
 */
@Composable
fun HeaderViewWithCenterTitleBackAndSearch(
    modifier: Modifier = Modifier,
    backButtonImage: Int = R.drawable.ic_left_arrow,
    closeButtonImage: Int = R.drawable.ic_close,
    titleText: String = "",
    textAlignment: TextAlignment = TextAlignment.Center,
    showCloseIcon: Boolean = false,
    showBackIcon: Boolean = true,
    showFilterIcon: Boolean = false,
    filterIcon: Int = R.drawable.ic_close,
    onFilterClicked: () -> Unit = {},
    onbackButtonClicked: () -> Unit,
    fontSize: TextUnit = 20.sp,
    color: Color = mateBlack,
    fontWeight: FontWeight = FontWeight.W500,

) {

    var isSearchBarVisible by remember {
        mutableStateOf(false)
    }

    Box(modifier = modifier.padding(top = 20.dp, bottom = 20.dp)) {
        if (showBackIcon) {
            Icon(modifier = Modifier
                .padding(start = 20.dp)
                .debounceClickable { onbackButtonClicked() }
                .align(Alignment.CenterStart),
                painter = painterResource(id = backButtonImage),
                contentDescription = "Close Button")
        }

        // The 40.dp side padding keeps the centred title clear of the 20.dp-inset icons at either
        // edge.
        Text(
            modifier = Modifier
                .padding(horizontal = 40.dp)
                .align(Alignment.Center)
                .fillMaxWidth(),
            text = titleText,
            color = color,
            fontSize = fontSize,
            fontFamily = gilroyMediumFont,
            fontWeight = fontWeight,
            textAlign = textAlignment.alignment
        )
        // Drawn after the title so it sits above the text at the end edge. It calls
        // onFilterClicked, not the back callback.
        if (showFilterIcon) {
            Icon(modifier = Modifier
                .padding(end = 20.dp)
                .debounceClickable {
                    onFilterClicked()
                }
                .align(Alignment.CenterEnd),
                painter = painterResource(id = filterIcon),
                contentDescription = "Filter Icon")
        }
        if (showCloseIcon) {
            Icon(modifier = Modifier
                .padding(end = 20.dp)
                .debounceClickable { onbackButtonClicked() }
                .align(Alignment.CenterEnd),
                painter = painterResource(id = closeButtonImage),
                contentDescription = "Close Button")
        }
    }
}
