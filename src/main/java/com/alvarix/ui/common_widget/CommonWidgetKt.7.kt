package com.alvarix.ui.common_widget

import androidx.annotation.DrawableRes
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.ModalBottomSheetDefaults
import androidx.compose.material3.ModalBottomSheetProperties
import androidx.compose.material3.SheetState
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.alvarix.ui.theme.grey
import com.alvarix.ui.theme.primaryColor
import com.alvarix.ui.theme.white

@Composable
private fun CustomImageChip(
    text: String,
    @DrawableRes imageId: Int,
    selected: Boolean,
    modifier: Modifier = Modifier
) {
    // Selected chips fill with the primary colour and use white content; unselected chips stay
    // transparent with grey content and a matching grey border.
    val background = if (selected) primaryColor else androidx.compose.ui.graphics.Color.Transparent
    val content = if (selected) white else Color.Gray

    Surface(
        modifier = modifier,
        color = background,
        contentColor = content,
        shape = RoundedCornerShape(16.dp),
        border = BorderStroke(1.dp, if (selected) primaryColor else Color.Gray),
    ) {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            Image(
                painter = painterResource(id = imageId),
                contentDescription = null,
                modifier = Modifier
                    .padding(8.dp)
                    .size(20.dp)
                    .clip(CircleShape)
            )
            // Start padding is 0 because the image's 8dp padding already separates it from the
            // text.
            Text(
                text = text,
                modifier =
                Modifier.padding(start = 0.dp, top = 8.dp, end = 8.dp, bottom = 8.dp),
                style = MaterialTheme.typography.bodyMedium,
            )
        }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CustomModalBottomSheet(
    onDismissRequest: () -> Unit,
    sheetState: SheetState,
    containerColor: Color = white,
    shape: Shape =
        RoundedCornerShape(topStart = 20.dp, topEnd = 20.dp),
    modifier: Modifier = Modifier,
    dragHandle: @Composable (() -> Unit)? = null,
    properties: ModalBottomSheetProperties = ModalBottomSheetDefaults.properties(),
    scrimColor: Color = Color.Black.copy(alpha = 0.5f),
    content: @Composable ColumnScope.() -> Unit
) {
    val configuration = LocalConfiguration.current
    val screenHeight = configuration.screenHeightDp
    val screenWidth = configuration.screenWidthDp.dp
    // The caller's modifier comes first, so its constraints apply before these. The sheet then
    // takes at most 90% of the height it is offered (e.g. 800dp gives 720dp) and spans the full
    // screen width in dp.
    val maxWidthModifier = modifier
        .fillMaxHeight(0.90f)
        .width(screenWidth)

    ModalBottomSheet(
        onDismissRequest = onDismissRequest,
        sheetState = sheetState,
        modifier = maxWidthModifier,
        shape = shape,
        containerColor = containerColor,
        scrimColor = scrimColor,
        dragHandle = dragHandle,
        properties = properties,
        content = content,
    )
}

@Composable
fun DashedHorizontalLine(
    modifier: Modifier = Modifier,
    color: Color = Color.Black,
    strokeWidth: Float = 1f,
    dashWidth: Float = 8f,
    gapWidth: Float = 4f
) {
    Box(
        modifier = modifier,
    ) {
        // Intervals are in pixels: 10px dash, 10px gap. Phase 0 means the line starts with a dash
        // at the left edge.
        val pathEffect = PathEffect.dashPathEffect(
            intervals = floatArrayOf(10f, 10f), // Dash length and gap length
            phase = 0f // Starting phase
        )
        Canvas(
            modifier = Modifier
                .fillMaxWidth(1f) // Adjust the width as per your requirement
                .height(1.dp) // Adjust the height as per your requirement
        ) {
            // Draw the dashed line
            drawLine(
                color = grey, // Color of the line
                start = Offset(0f, 0f),
                end = Offset(size.width, 0f),
                pathEffect = pathEffect,
            )
        }
    }
}

@Composable
fun DismissBackground(
    onDeleteClick: () -> Unit
) {
    // Order matters here. Because clickable comes before padding, the whole area, including the
    // 6dp vertical margins, responds to taps. The background is applied after padding, so the
    // rounded primary-colour fill is inset 6dp top and bottom.
    Row(
        modifier = Modifier
            .clickable { onDeleteClick() }
            .fillMaxSize()
            .padding(vertical = 6.dp)
            .background(primaryColor, RoundedCornerShape(16.dp)),
        horizontalArrangement = Arrangement.End,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Spacer(modifier = Modifier)
        CommonTextViewSize14(
            modifier = Modifier.padding(8.dp),
            text = "Delete",
            color = white
        )

    }
}
