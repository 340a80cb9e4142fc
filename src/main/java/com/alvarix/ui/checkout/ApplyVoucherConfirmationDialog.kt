/*
 * Shows a Material 3 alert dialog built from the caller's title and message. The confirm button
 * runs onConfirm and then onDismiss, so callers need not close the dialog themselves. Cancel and
 * an outside tap run only onDismiss.
 */
package com.alvarix.ui.checkout

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/** Asks before a voucher is applied; confirming also closes the dialog. */
@Composable
fun ApplyVoucherConfirmationDialog(
    modifier: Modifier = Modifier,
    message: String,
    title: String,
    onDismiss: () -> Unit,
    onConfirm: () -> Unit,
) {
    AlertDialog(
        modifier = modifier,
        onDismissRequest = onDismiss,
        title = { Text(title) },
        text = { Text(message) },
        confirmButton = { TextButton(onClick = { onConfirm(); onDismiss() }) { Text(title) } },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Cancel") } },
    )
}
