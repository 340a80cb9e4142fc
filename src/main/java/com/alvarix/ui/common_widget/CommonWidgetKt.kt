package com.alvarix.ui.common_widget

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.SizeTransform
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.animation.with
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.alvarix.R
import com.alvarix.model.Digit
import com.alvarix.ui.theme.GilroyMediumBoldFont
import com.alvarix.ui.theme.GilroySemiFont
import com.alvarix.ui.theme.Grey
import com.alvarix.ui.theme.PrimaryColor
import com.alvarix.ui.theme.White
import com.alvarix.utils.debounceClickable

@Composable
fun AnimatedCartButton(
    isTakingOrders: Boolean,
    onAddToCart: (mCount: Int) -> Unit,
    onRemoveToCart: (mCount: Int) -> Unit,
    mCount: Int = 0,
    modifier: Modifier = Modifier,
) {
    // Grey background signals that orders are not being taken. The +, - and delete icons are
    // disabled in that state too.
    Row(
        modifier = modifier
            .clip(RoundedCornerShape(40.dp))
            .background(color = if (isTakingOrders) PrimaryColor else Grey)
            .padding(horizontal = if (mCount > 0) 12.dp else 8.dp, vertical = 8.dp)
            // Swallows taps on the button background without a ripple
            .clickable(interactionSource = MutableInteractionSource(), indication = null) {},
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The remove control and the count appear only once the item is in the cart, so at 0 only
        // the + icon shows.
        if (mCount > 0) {
            // At a count of 1 this shows the delete icon instead of minus, because one more
            // removal takes the item out.
            Icon(
                painter = painterResource(
                    if (mCount > 1) R.drawable.ic_minus
                    else R.drawable.ic_delete_fill_white
                ),
                contentDescription = null,
                tint = White,
                modifier = Modifier
                    .align(Alignment.CenterVertically)
                    .size(if (mCount > 1) 14.dp else 15.dp)
                    .padding(1.dp)
                    .clickable(enabled = isTakingOrders) {
                        // Passes the count before the change. The caller works out the new value.
                        onRemoveToCart(mCount)
                    }
            )
            // The wider gap at a count of 1 goes with the delete icon, which is sized differently
            // from the minus icon.
            Spacer(modifier = Modifier.width(if (mCount > 1) 8.dp else 10.dp))

            val count = mCount.toString()
            // Each character of the decimal count becomes its own Digit with its position. For
            // example, 12 gives '1' at index 0 and '2' at index 1, and each position gets its own
            // AnimatedContent.
            val digits = count.mapIndexed { index, digit -> Digit(digit, mCount, index) }
            digits.forEach { digit ->
                AnimatedContent(targetState = digit,
                    transitionSpec = {
                        if (targetState.increased) {
                            // On an increase the new digit slides up from below while the old one
                            // leaves upward.
                            slideInVertically { height -> height } + fadeIn() with
                                    slideOutVertically { height -> -height } + fadeOut()
                        } else {
                            // On a decrease the direction is reversed: the new digit drops in from
                            // above and the old one leaves downward.
                            slideInVertically { height -> -height } + fadeIn() with
                                    slideOutVertically { height -> height } + fadeOut()
                        }.using(
                            SizeTransform(clip = false)
                        )
                    },
                    label = ""
                ) { targetCount ->
                    Text(
                        text = targetCount.digitChar.toString(),
                        modifier = modifier.align(Alignment.CenterVertically),
                        color = White,
                        fontFamily = GilroySemiFont,
                        style = TextStyle(
                            fontSize = 17.sp,
                            lineHeight = 17.sp,
                            platformStyle = PlatformTextStyle(includeFontPadding = false)
                        )
                    )
                }
            }
            Spacer(modifier = Modifier.width(8.dp))
        }
        Icon(
            painter = painterResource(id = R.drawable.ic_plus),
            contentDescription = null,
            tint = White,
            modifier = Modifier
                .align(Alignment.CenterVertically)
                .size(17.dp)
                .padding(2.dp)
                .clickable(enabled = isTakingOrders) {
                    // Passes the count before the change, as with removal.
                    onAddToCart(mCount)
                }
        )
    }
}

@Composable
fun AppThemeButton(
    onClick: () -> Unit,
    buttonText: String,
    modifier: Modifier = Modifier,
    shape: Shape = RoundedCornerShape(40.dp),
    contentPadding: PaddingValues = PaddingValues(
        horizontal = 24.dp,
        vertical = 15.dp
    ),
    buttonColors: Color = PrimaryColor,
    textColor: Color = White,
    fontSize: TextUnit = 14.sp,
    isLoading: Boolean = false,
    fontWeight: FontWeight = FontWeight.Medium,
    fontFamily: FontFamily = GilroyMediumBoldFont,
    enable: Boolean = true,
) {

    // When disabled, the background and text colours are overridden, whatever colours the caller
    // passed.
    val backgroundColor = if (enable) buttonColors else colorResource(R.color.grey_BBBBBB)
    val contentColor = if (enable) textColor else White

    Box(
        modifier = modifier
            .clip(shape)
            .background(
                backgroundColor,
                shape
            )
            .debounceClickable(
                onClick = onClick
            )
            .padding(contentPadding),
        contentAlignment = Alignment.Center
    ) {
        // While loading, the spinner replaces the label inside the same padded box.
        if (isLoading) {
            CircularProgressIndicator(
                modifier = Modifier
                    .padding(horizontal = 24.dp)
                    .size(20.dp)
                    .align(Alignment.Center),
                color = Color.White,
                strokeWidth = 4.dp,
                backgroundColor = MaterialTheme.colors.primary
            )
        } else {
            CommonTextViewSize14(
                text = buttonText,
                fontSize = fontSize,
                color = contentColor,
                fontWeight = fontWeight,
                fontFamily = fontFamily
            )
        }
    }
}
