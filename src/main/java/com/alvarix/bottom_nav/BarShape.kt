/*
 * Builds the bar outline afresh on each call by subtracting a circle path from a rounded-rectangle
 * path. Only the corner and circle sizes are converted from dp; offset is used directly as pixels.
 */
package com.alvarix.bottom_nav

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathOperation
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection

/** Bar with rounded top corners and a round cut-out of [circleRadius] centred at x = [offset] on its top edge. */
class BarShape(
    private val offset: Float,
    private val circleRadius: Dp,
    private val cornerRadius: Dp,
) : Shape {
    override fun createOutline(size: Size, layoutDirection: LayoutDirection, density: Density): Outline {
        val corner = CornerRadius(with(density) { cornerRadius.toPx() })
        val bar = Path().apply {
            addRoundRect(RoundRect(Rect(Offset.Zero, size), topLeft = corner, topRight = corner))
        }
        val cutout = Path().apply {
            // Rect(center, radius) centres the circle at y = 0, so only its lower half bites into
            // the bar. For example, radius 30dp at density 2 gives a notch 120px wide and 60px
            // deep, centred at offset.
            addOval(Rect(Offset(offset, 0f), with(density) { circleRadius.toPx() }))
        }
        return Outline.Generic(Path.combine(PathOperation.Difference, bar, cutout))
    }
}
