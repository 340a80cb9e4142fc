package com.alvarix.dialog

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable

/** Lets the user choose camera (true) or gallery (false) as the image source. */
@Composable
fun ImagePickerDialog(onDismiss: () -> Unit, onSelect: (isCamera: Boolean) -> Unit) {
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("Select image") },
        confirmButton = {
            TextButton(onClick = {
                onDismiss()
                onSelect(true)
            }) { Text("Camera") }
        },
        dismissButton = {
            TextButton(onClick = {
                onDismiss()
                onSelect(false)
            }) { Text("Gallery") }
        },
    )
}
