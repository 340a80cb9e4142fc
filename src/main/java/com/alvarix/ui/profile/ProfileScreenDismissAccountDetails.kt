/*
 * Hides the account details view by clearing the shared Compose flag that controls its visibility.
 */
package com.alvarix.ui.profile

import androidx.compose.runtime.MutableState

internal class ProfileScreenDismissAccountDetails(
    private val showAccountDetails: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showAccountDetails.value = false
    }
}
