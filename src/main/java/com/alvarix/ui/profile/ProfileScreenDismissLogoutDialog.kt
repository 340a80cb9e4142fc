/*
 * Closes the logout dialog by clearing the shared Compose flag that shows it.
 */
package com.alvarix.ui.profile

import androidx.compose.runtime.MutableState

internal class ProfileScreenDismissLogoutDialog(
    private val showLogoutDialog: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showLogoutDialog.value = false
    }
}
