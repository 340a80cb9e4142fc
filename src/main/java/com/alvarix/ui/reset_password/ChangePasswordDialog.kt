/*
 * Takes the current password, a new one and its confirmation in an alert dialog, and sends them
 * through the view model's changePassword call. The dialog then watches that call's LiveData: a
 * success closes it through onDismiss, and an error shows the returned message as a toast. Save
 * stays disabled until the current and new passwords are filled in and the confirmation matches
 * the new one.
 */
package com.alvarix.ui.reset_password

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.alvarix.base.BaseViewModel
import com.alvarix.ui.common_widget.toNonNullString
import com.alvarix.utils.ApiStatus
import com.alvarix.utils.showCustomToast

/** Changes the signed-in user's password (current, new and confirmation). */
@Composable
fun ChangePasswordDialog(model: BaseViewModel, userId: String, onDismiss: () -> Unit) {
    var current by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }
    var confirm by remember { mutableStateOf("") }
    // Set only once Save sends the request, so a response that the shared LiveData already holds
    // is not acted on before then.
    var sent by remember { mutableStateOf(false) }
    val response by model.changePassword.observeAsState()
    val context = LocalContext.current

    // This runs during composition. Clearing sent first stops a success from calling onDismiss
    // again, or an error from toasting again, on later recompositions.
    if (sent) when (response?.status) {
        ApiStatus.SUCCESS -> {
            sent = false
            onDismiss()
        }
        ApiStatus.ERROR -> {
            sent = false
            context.showCustomToast(response?.message.toNonNullString())
        }
        else -> {}
    }

    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("Change password") },
        text = {
            Column {
                PasswordTextField(hint = "Current password", value = current) { current = it }
                PasswordTextField(Modifier.padding(top = 8.dp), hint = "New password", value = password) { password = it }
                // The confirmation is flagged only once something is typed into it, so an empty
                // field is never shown as an error.
                PasswordTextField(
                    Modifier.padding(top = 8.dp), hint = "Confirm password", value = confirm,
                    isError = confirm.isNotEmpty() && confirm != password,
                ) { confirm = it }
            }
        },
        confirmButton = {
            TextButton(enabled = current.isNotEmpty() && password.isNotEmpty() && confirm == password, onClick = {
                model.changePassword(userId, password, current)
                sent = true
            }) { Text("Save") }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Cancel") } },
    )
}
