/*
 * Shows a modal bottom sheet for editing a user's first name, username and phone number, and sends
 * the edits to the profile update call. Field values live in remembered state seeded from the
 * parameters, and the content composable writes them back through callbacks. When that content
 * sets the update flag, the fields are sent as a map. The result refreshes the shown user, closes
 * the sheet, reports the new values and is saved to preferences.
 */
package com.alvarix.ui.edit_user_details

import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetState
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.alvarix.base.BaseViewModel
import com.alvarix.base.MyApp
import com.alvarix.ui.common_widget.toNonNullString
import com.alvarix.ui.verify_email.callUpdateUserProfile

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun EditDetailsDialog(
    sheetState: SheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
    baseViewModel: BaseViewModel,
    name: String?,
    username: String?,
    phone: String?,
    modifier: Modifier = Modifier,
    onDismiss: () -> Unit,
    onUpdate: (String, String, String) -> Unit,
) {
    val sharedPreferences = MyApp.ourInstance.myPreferences
    var loggedInUser by remember { mutableStateOf(sharedPreferences.loggedInUser) }

    // These shadow the parameters, and remember keeps the first values, so a later recomposition
    // with new arguments does not reset what the user typed.
    var name by remember { mutableStateOf(name) }
    var username by remember { mutableStateOf(username) }
    var phone by remember { mutableStateOf(phone) }

    var isEditing by remember { mutableStateOf(false) }
    var updateProfile by remember { mutableStateOf(false) }

    // The update call runs from composition while this flag is true, and the flag is cleared only
    // inside the result callback.
    if (updateProfile) {


        var hashMap = hashMapOf<String, String?>()
        hashMap["first_name"] = name
        hashMap["username"] = username
        hashMap["phone_number"] = phone
        // On result, fields missing from the returned user reach onUpdate as converted by
        // toNonNullString rather than as null.
        callUpdateUserProfile(
            hashMap as HashMap<String, String>,
            baseViewModel,
            onApiResult = {
                loggedInUser = it
                updateProfile = false
                onDismiss.invoke()
                onUpdate.invoke(
                    it?.first_name.toNonNullString(),
                    it?.username.toNonNullString(),
                    it?.phone_number.toNonNullString()
                )
                sharedPreferences.saveLoggedInUser(it)
            },
            myPreferences = sharedPreferences
        )
    }


    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = sheetState,
        shape = RoundedCornerShape(topStart = 20.dp, topEnd = 20.dp),
        containerColor = Color.White,
        contentColor = MaterialTheme.colorScheme.onSurface,
        scrimColor = Color.Black.copy(alpha = 0.5f),
        dragHandle = null,
        contentWindowInsets = { WindowInsets(0, 0, 0, 0) },


        ) {


        // Arguments are positional, so their order must match the content's parameter list, where
        // the name, phone and username setters sit in different slots.
        EditDetailsDialogContent(
            modifier,
            onDismiss,
            { name = it },
            { phone = it },
            loggedInUser,
            { username = it },
            isEditing,
            { updateProfile = it }

        )
    }
}
