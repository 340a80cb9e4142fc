package com.alvarix.ui.common_widget

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.alvarix.R
import com.alvarix.compose_collapsing_app_bar.toDp
import com.alvarix.ui.theme.GilroyMediumBoldFont
import com.alvarix.ui.theme.offWhite
import com.alvarix.ui.theme.primaryColor
import com.smarttoolfactory.ratingbar.RatingBar

@Composable
fun OTPTextField(
    modifier: Modifier = Modifier,
    focusRequester: FocusRequester = FocusRequester(),
    onOtpSubmit: (String) -> Unit
) {

    var otpCode by remember {
        mutableStateOf("")
    }
    // The first FocusRequester is kept across recompositions, so a default one created anew on
    // later compositions is ignored.
    val requester = remember { focusRequester }

    BasicTextField(
        value = otpCode,
        onValueChange = {
            if (it.length <= 6) {
                // Input longer than six characters is dropped whole, not trimmed, so pasting seven
                // digits leaves the code unchanged.
                otpCode = it
                // Runs on every accepted edit, including deletions and partial codes, so callers
                // must check the length themselves.
                onOtpSubmit(otpCode)
            }
        },
        modifier = modifier.focusRequester(requester),
        keyboardOptions = KeyboardOptions(
            keyboardType = KeyboardType.NumberPassword,
            imeAction = ImeAction.Done
        ),
        decorationBox = {
            Row(
                modifier = modifier
                    .fillMaxWidth()
                    .padding(top = 40.dp),
                horizontalArrangement = Arrangement.Center
            ) {
                // Six cells to match the six-character cap; cells past the typed length show an
                // empty string.
                repeat(6) { index ->
                    val char = if (index >= otpCode.length) {
                        ""
                    } else {
                        otpCode[index].toString()
                    }
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // The cell where the next digit goes gets a highlighted border
                        val boxModifier = if (otpCode.length == 0 && index == 0 || index == otpCode.length) {
                            // With all six digits typed no index equals the length, so no cell is
                            // highlighted.
                            modifier
                                .size(45.dp)
                                .border(1.dp, primaryColor, CircleShape)
                                .padding(1.dp)
                                .clip(CircleShape)
                                .background(offWhite)
                        } else {
                            // Same 45dp size and 1dp inset as the highlighted cell, so digits
                            // don't shift when the highlight moves.
                            modifier
                                .size(45.dp)
                                .padding(1.dp)
                                .clip(CircleShape)
                                .background(offWhite)
                        }
                        Box(
                            modifier = boxModifier,
                            contentAlignment = Alignment.Center
                        ) {
                            Text(
                                text = char,
                                fontSize = 28.sp,
                                fontWeight = FontWeight(400),
                                fontFamily = GilroyMediumBoldFont
                            )
                        }
                        Spacer(modifier = modifier.padding(start = 10.dp))
                    }
                }
            }
        }
    )
}

@Composable
fun RatingBarComponent(
    modifier: Modifier = Modifier,
    rating: Float = 0f,
    emptyRating: Int = R.drawable.ic_star,
    fillRating: Int = R.drawable.ic_star_filled,
    space: Dp = 3.dp,
    itemSize: Dp = 11.dp,
    isEnable: Boolean = true,
    tintEmpty: Color? = null,
    tintFilled: Color? = null,
    onRatingChange: (Float) -> Unit
) {
    Box {
        // Measured pixel size of the bar; it stays 0 until the first layout, so the blocking
        // overlay has no area before then.
        var height by remember { mutableIntStateOf(0) }
        var width by remember { mutableIntStateOf(0) }
        val emptyPainter = painterResource(id = emptyRating)
        val filledPainter = painterResource(id = fillRating)
        // Only live changes reach the caller; the finished callback does nothing.
        RatingBar(
            modifier = modifier.onSizeChanged {
                height = it.height
                width = it.width
            },
            rating = rating,
            painterEmpty = emptyPainter,
            painterFilled = filledPainter,
            tintEmpty = tintEmpty,
            tintFilled = tintFilled,
            itemSize = itemSize,
            space = space,
            onRatingChangeFinished = {},
            onRatingChange = onRatingChange
        )

        // Drawn after the bar inside the Box, so it sits on top and takes the touches.
        if (!isEnable) {
            // Overlay of the bar's size that swallows taps while rating is disabled
            Column(
                modifier = Modifier
                    .height(height.toDp())
                    .width(width.toDp())
                    .clickable(interactionSource = null, indication = null) {}
            ) {
            }
        }
    }
}
