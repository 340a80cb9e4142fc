/*
 * Draws a filled circle with a diameter of 2 × radius, with the button's selectedIcon centred and
 * tinted in iconColor. The caller's modifier comes first, so its placement applies before the size
 * and background.
 */
package com.alvarix.bottom_nav

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import com.alvarix.base.ButtonData

/** The floating circle that carries the selected button's icon. */
@Composable
fun Circle(
    modifier: Modifier,
    color: Color,
    radius: Dp,
    button: ButtonData,
    iconColor: Color,
) {
    Box(
        modifier = modifier
            .size(radius * 2)
            .background(color, CircleShape),
        contentAlignment = Alignment.Center
    ) {
        // The button title doubles as the icon's accessibility description.
        Icon(painter = button.selectedIcon, contentDescription = button.title, tint = iconColor)
    }
}
