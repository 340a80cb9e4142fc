package com.alvarix.ui.delete_account

import androidx.compose.runtime.Composable
import com.alvarix.dialog.DeleteItemDialog

/** Asks before the account is deleted; [onConfirm] starts the deletion. */
@Composable
fun DeleteAccountDialog(onDismiss: () -> Unit, onConfirm: () -> Unit) {
    DeleteItemDialog(title = "Are you sure you want to delete your account?", onDismiss = onDismiss, onConfirm = onConfirm)
}
