package com.alvarix.ui.common_widget

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.ProgressIndicatorDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.alvarix.R
import com.alvarix.ui.theme.White

import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

// A bottom bar with an animated progress indicator for a paged flow.
@Composable
fun BottomViewWithProgress(
    modifier: Modifier = Modifier,
    showBackButton: Boolean = true,
    currentPage: Int = 1,
    totalPage: Int = 7,
    nextButtonText: String = "Next",
    onNextClick: () -> Unit = {},
    onBackClick: () -> Unit = {},
    anotherContent: @Composable () -> Unit = {},
) {
    // Starts at the previous page's share so the bar fills from where the last page left it. For
    // page 3 of 7 that is 2/7 ≈ 0.286, and page 1 starts empty.
    var mProgress = 0f
    if (currentPage != 1) {
        mProgress = (currentPage - 1).toFloat() / (totalPage)
    }
    // Saved across recreation, so when the effect reruns the loop condition is already false and
    // the bar does not fill a second time.
    var progress by rememberSaveable { mutableFloatStateOf(mProgress) }
    // Read only on the first composition. A later change to currentPage or totalPage does not move
    // the target.
    val toProgress by remember { mutableFloatStateOf((currentPage) / (totalPage.toFloat())) }
    val animatedProgress by animateFloatAsState(
        targetValue = progress,
        animationSpec = ProgressIndicatorDefaults.ProgressAnimationSpec,
        label = ""
    )
    Column(
        modifier = modifier.fillMaxWidth()
    ) {
        // After a short delay, step the progress up from the previous page's value to the current one
        LaunchedEffect(Unit) {
            delay(400)
            // The loop never suspends, so progress reaches the target within one pass and can land
            // up to 0.01 past it. The visible motion comes from animatedProgress.
            while (progress < toProgress && isActive) {
                val nextProgress = progress + 0.01f
                progress = nextProgress
            }
        }
        LinearProgressIndicator(
            progress = {
                animatedProgress
            },
            modifier = modifier
                .fillMaxWidth()
                .height(3.dp),
            color = colorResource(R.color.primary_color),
            trackColor = colorResource(R.color.black_1C1C1C).copy(alpha = 0.1f)
        )

    }
}

@Composable
fun ButtonWithIcon(
    modifier: Modifier = Modifier,
    buttonText: String,
    fontWeight: FontWeight = FontWeight(600),
    drawableId : Int,
    onClick: () -> Unit,
) {
    // The clip comes before clickable so the press ripple stays inside the rounded corners.
    Box(
        modifier = modifier
            .background(colorResource(R.color.red_FC353A), RoundedCornerShape(30.dp))
            .clip(RoundedCornerShape(30.dp))
            .clickable {
                onClick()
            },
        contentAlignment = Alignment.Center
    ) {
        Row(
            modifier = modifier.padding(vertical = 4.dp, horizontal = 18.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            CommonTextViewSize14(
                text = buttonText,
                textColor = White,
                textFontWeight = fontWeight
            )
            7.MarginHorizontal()
            // Decorative, since the text beside it already labels the button.
            Icon(
                painterResource(drawableId),
                contentDescription = null,
                modifier = modifier.size(
                    12.dp
                ),
                tint = colorResource(R.color.white)
            )

        }
    }

}
