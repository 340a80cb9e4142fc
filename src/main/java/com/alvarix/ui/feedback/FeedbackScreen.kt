/*
 * Keeps subject and message in local state, sends them through the shared view model and watches
 * its sendFeedback LiveData. A sent flag ties a success response to this dialog's own Send, so a
 * success already held before Send does not close the dialog.
 */
package com.alvarix.ui.feedback

import androidx.compose.foundation.layout.Column
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.hilt.navigation.compose.hiltViewModel
import com.alvarix.base.BaseViewModel
import com.alvarix.base.MyApp
import com.alvarix.base.getUser
import com.alvarix.utils.ApiStatus

/** Sends a subject and message as feedback; [onSuccess] runs once the server accepts it. */
@Composable
fun FeedbackScreen(
    onDismiss: () -> Unit,
    onSuccess: () -> Unit,
    baseViewModel: BaseViewModel = hiltViewModel(),
) {
    var subject by remember { mutableStateOf("") }
    var message by remember { mutableStateOf("") }
    var sent by remember { mutableStateOf(false) }
    // An error response leaves the dialog open with sent still true.
    val response by baseViewModel.sendFeedback.observeAsState()

    // Checked during composition. The flag is cleared before the callbacks so the same success
    // state does not fire them again on the next recomposition; onDismiss runs before onSuccess.
    if (sent && response?.status == ApiStatus.SUCCESS) {
        sent = false
        onDismiss()
        onSuccess()
    }

    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("Feedback") },
        text = {
            Column {
                OutlinedTextField(value = subject, onValueChange = { subject = it }, label = { Text("Subject") })
                OutlinedTextField(value = message, onValueChange = { message = it }, label = { Text("Message") })
            }
        },
        confirmButton = {
            TextButton(enabled = subject.isNotBlank() && message.isNotBlank(), onClick = {
                baseViewModel.callSendFeedback(MyApp.getUser()?.id.toString(), subject, message)
                sent = true
            }) { Text("Send") }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Cancel") } },
    )
}
