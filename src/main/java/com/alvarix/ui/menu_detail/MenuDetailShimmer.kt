/*
 * Draws a fixed loading skeleton for the menu detail screen: a tall 180 dp block over three 40 dp
 * rows, all with shimmer always on.
 */
package com.alvarix.ui.menu_detail

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.alvarix.utils.shimmerBackground

/** Placeholder blocks shown while the menu detail loads. */
@Composable
fun MenuDetailShimmer() {
    Column(Modifier.padding(20.dp)) {
        Spacer(Modifier.fillMaxWidth().height(180.dp).shimmerBackground(showShimmer = true))
        // Each row has a 12 dp gap above it, giving 180 + 3 × 52 = 336 dp of content.
        repeat(3) {
            Spacer(Modifier.height(12.dp))
            Spacer(Modifier.fillMaxWidth().height(40.dp).shimmerBackground(showShimmer = true))
        }
    }
}
