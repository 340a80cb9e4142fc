package com.alvarix.dialog

import androidx.compose.foundation.layout.Row
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable

/** Lets the user choose camera (true) or gallery (false) as the image source, or remove the current image when [onRemove] is given. */
@Composable
fun ImagePickerDialog(onDismiss: () -> Unit, onRemove: (() -> Unit)? = null, onSelect: (isCamera: Boolean) -> Unit) {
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
            Row {
                if (onRemove != null) TextButton(onClick = {
                    onDismiss()
                    onRemove()
                }) { Text("Remove") }
                TextButton(onClick = {
                    onDismiss()
                    onSelect(false)
                }) { Text("Gallery") }
            }
        },
    )
}
