package com.alvarix.ui.common_widget

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.scrollable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.alvarix.R
import com.alvarix.ui.theme.gilroyNormalFont
import com.alvarix.ui.theme.red
import com.alvarix.ui.theme.white

/**
 * Shows an illustration and a centred message for empty content. The caller's modifier is chained
 * onto every child as well as the outer Box, so anything set on it also applies to each of them.
 */
@Composable
fun EmptyListView(modifier: Modifier = Modifier, message: String) {
    val scrollState = rememberScrollState()
    // The scrollable modifier lets this full-size view take vertical drags even though its content
    // never scrolls; reverseDirection flips the sign of the drag delta.
    Box(
        modifier = modifier
            .fillMaxSize()
            .scrollable(scrollState, Orientation.Vertical, reverseDirection = true),
        contentAlignment = Alignment.Center
    ) {
        Column {
            Box(
                modifier = modifier.align(Alignment.CenterHorizontally)
            ) {
                Image(
                    painter = painterResource(id = R.drawable.ic_shape),
                    contentDescription = null,
                    modifier = modifier.size(200.dp)
                )

                // Drawn after the 200dp shape, so this icon sits on top of it, pinned to its
                // bottom centre.
                Image(
                    painter = painterResource(id = R.drawable.ic_favourite_empty),
                    contentDescription = null,
                    modifier = modifier.align(Alignment.BottomCenter)
                )
            }

            CommonTextViewSize16(
                modifier = modifier.alpha(0.5f).padding(top = 50.dp),
                text = message,
                fontWeight = FontWeight(600),
                textAlign = TextAlign.Center
            )
        }
    }
}

@Composable
fun ErrorDialog(
    modifier: Modifier = Modifier,
    message: String,
    showTralingIcon: Boolean = true,
    buttonText: String = "Okay",
    drawableId: Int = R.drawable.ic_close,
    onDismiss: () -> Unit
) {
    // Tapping outside, pressing back and the button all call the same onDismiss.
    Dialog(onDismissRequest = onDismiss) {
        Column(
            modifier = modifier
                .fillMaxWidth()
                .background(white, RoundedCornerShape(16.dp))
                .padding(20.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            if (showTralingIcon) {
                // Background is applied before padding, so the 13dp padding sits inside the tinted
                // circle and insets the icon within it.
                Image(
                    painter = painterResource(id = drawableId),
                    contentDescription = null,
                    modifier = modifier
                        .background(colorResource(id = R.color.primary_color).copy(alpha = 0.1f), CircleShape)
                        .padding(13.dp)
                )
            }
            CommonTextViewSize16(
                modifier = modifier.padding(top = 24.dp, bottom = 30.dp),
                text = message,
                fontWeight = FontWeight(600),
                textAlign = TextAlign.Center
            )
            AppThemeButton(
                onClick = { onDismiss() },
                text = buttonText,
                modifier = modifier.align(Alignment.CenterHorizontally),
                contentPadding = PaddingValues(start = 20.dp, top = 10.dp, end = 20.dp, bottom = 10.dp)
            )
        }
    }
}

@Composable
fun ErrorTextView(errorMessage: String) {
    Text(
        text = errorMessage,
        modifier = Modifier.fillMaxWidth().padding(start = 10.dp),
        color = red,
        fontSize = 14.sp,
        fontWeight = FontWeight(400),
        fontFamily = gilroyNormalFont,
    )
}
