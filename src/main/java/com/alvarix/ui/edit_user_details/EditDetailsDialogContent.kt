/*
 * Shows three text fields seeded once from the user and mirrors each keystroke to its own
 * callback, so the caller holds the edited values; the buttons only report cancel or save.
 */
package com.alvarix.ui.edit_user_details

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.alvarix.model.User
import com.alvarix.ui.common_widget.toNonNullString

/** The account details form: name, email and phone, seeded from [loggedInUser]; Save calls onUpdate(true). */
@Composable
fun EditDetailsDialogContent(
    modifier: Modifier,
    onDismiss: () -> Unit,
    onName: (String) -> Unit,
    onPhone: (String) -> Unit,
    loggedInUser: User?,
    onUsername: (String) -> Unit,
    isEditing: Boolean,
    onUpdate: (Boolean) -> Unit,
) {
    // remember without a key seeds each field on first composition only; a later change of
    // loggedInUser does not refill them.
    var name by remember { mutableStateOf(loggedInUser?.first_name.toNonNullString()) }
    var username by remember { mutableStateOf(loggedInUser?.username.toNonNullString()) }
    var phone by remember { mutableStateOf(loggedInUser?.phone_number.toNonNullString()) }
    Column(modifier = modifier.fillMaxWidth().padding(20.dp)) {
        // Each change updates the local field first so the keystroke shows, then passes the full
        // new text up.
        OutlinedTextField(value = name, onValueChange = { name = it; onName(it) }, label = { Text("Name") })
        // The username value is the one edited under the label "Email address".
        OutlinedTextField(value = username, onValueChange = { username = it; onUsername(it) }, label = { Text("Email address") })
        OutlinedTextField(value = phone, onValueChange = { phone = it; onPhone(it) }, label = { Text("Mobile number") })
        Row(modifier = Modifier.padding(top = 12.dp)) {
            TextButton(onClick = onDismiss) { Text("Cancel") }
            // Save is disabled while isEditing is true, so a second tap cannot start another
            // update; it sends only true, never the field values.
            TextButton(enabled = !isEditing, onClick = { onUpdate(true) }) { Text("Save") }
        }
    }
}
