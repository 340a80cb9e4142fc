/*
 * Shows a confirmation dialog with the given title as its text. Delete calls onDismiss before
 * onConfirm, so dismissal state changes before the deletion runs, while Cancel and outside
 * dismissal call only onDismiss.
 */
package com.alvarix.dialog

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable

/** Asks before an item is deleted; [onConfirm] deletes it. */
@Composable
fun DeleteItemDialog(title: String, onDismiss: () -> Unit, onConfirm: () -> Unit) {
    AlertDialog(
        onDismissRequest = onDismiss,
        text = { Text(title) },
        confirmButton = {
            TextButton(onClick = {
                onDismiss()
                onConfirm()
            }) { Text("Delete") }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Cancel") } },
    )
}
