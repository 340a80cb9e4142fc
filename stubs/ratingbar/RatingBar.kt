// Stand-in for the Compose-RatingBar library (com.smarttoolfactory.ratingbar), which no registry here serves:
// a small working rating bar with the one call form the app uses.
package com.smarttoolfactory.ratingbar

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** Small stand-in for Compose-RatingBar (not on Maven Central): five items, tap to rate. */
@Composable
fun RatingBar(
    modifier: Modifier = Modifier,
    rating: Float,
    painterEmpty: Painter,
    painterFilled: Painter,
    tintEmpty: Color? = null,
    tintFilled: Color? = null,
    itemSize: Dp = 24.dp,
    space: Dp = 0.dp,
    itemCount: Int = 5,
    onRatingChange: (Float) -> Unit,
    onRatingChangeFinished: (Float) -> Unit = {}
) {
    Row(modifier = modifier, horizontalArrangement = Arrangement.spacedBy(space)) {
        for (i in 1..itemCount) {
            val filled = i <= rating
            val tint = if (filled) tintFilled else tintEmpty
            Image(
                painter = if (filled) painterFilled else painterEmpty,
                contentDescription = null,
                colorFilter = tint?.let { ColorFilter.tint(it) },
                modifier = Modifier.size(itemSize).clickable {
                    onRatingChange(i.toFloat())
                    onRatingChangeFinished(i.toFloat())
                }
            )
        }
    }
}
