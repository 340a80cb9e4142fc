/*
 * Shows a Material 3 alert with the given header and content; Cancel, a tap outside and Settings
 * all call openDialog, which the caller uses to close it. Settings then also opens this app's
 * system details page.
 */
package com.alvarix.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable

/** Explains a denied permission and offers the app's settings page. */
@Composable
fun PermissionDialog(
    context: Context,
    needLocation: Boolean,
    openDialog: () -> Unit,
    header: String,
    content: String
) {
    AlertDialog(
        onDismissRequest = openDialog,
        title = { Text(header) },
        text = { Text(content) },
        confirmButton = {
            TextButton(onClick = {
                openDialog()
                context.startActivity(
                    Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                )
            }) { Text("Settings") }
        },
        dismissButton = { TextButton(onClick = openDialog) { Text("Cancel") } }
    )
}
