/*
 * Two dialog wrappers around CustomModalBottomSheet. BaseBottomSheetDialog puts a title row, and
 * optionally a close button, above the caller's content, and lets the caller choose whether the
 * sheet may rest half-open. BaseBottomSheetWithoutSpaceDialog hands the content straight to the
 * sheet, always opens it fully, and runs two dismiss callbacks in turn.
 */
package com.alvarix.base

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.alvarix.ui.common_widget.CommonTextViewSize16
import com.alvarix.ui.common_widget.CustomModalBottomSheet

/** Bottom sheet with a title row (and a close icon when showClose) above content. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun BaseBottomSheetDialog(
    title: String,
    showClose: Boolean = false,
    skipPartiallyExpanded: Boolean = false,
    onDismiss: () -> Unit,
    content: @Composable ColumnScope.() -> Unit,
) {
    // The sheet state is remembered at this call site, so its position survives recomposition;
    // with skipPartiallyExpanded true the sheet goes straight to full height.
    CustomModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = skipPartiallyExpanded),
    ) {
        Row(Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 10.dp), verticalAlignment = Alignment.CenterVertically) {
            // weight(1f) gives the title all the width left over after the close button, so the
            // button stays at the right edge.
            CommonTextViewSize16(modifier = Modifier.weight(1f), text = title, fontWeight = FontWeight.W600)
            if (showClose) {
                // The close button calls the same onDismiss as a swipe or an outside tap, so every
                // way of closing reaches one handler.
                IconButton(onClick = onDismiss) { Icon(Icons.Default.Close, contentDescription = null) }
            }
        }
        content()
    }
}

/** Full-width bottom sheet without title or padding; onDismissResult follows onDismissRequest. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun BaseBottomSheetWithoutSpaceDialog(
    onDismissRequest: () -> Unit,
    onDismissResult: () -> Unit = {},
    content: @Composable ColumnScope.() -> Unit,
) {
    CustomModalBottomSheet(
        onDismissRequest = {
            onDismissRequest()
            onDismissResult()
        },
        sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
        content = content,
    )
}
