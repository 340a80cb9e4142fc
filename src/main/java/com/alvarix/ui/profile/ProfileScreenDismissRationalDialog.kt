/*
 * Closes the rationale dialog by setting its shared Compose visibility flag back to false.
 */
package com.alvarix.ui.profile

import androidx.compose.runtime.MutableState

internal class ProfileScreenDismissRationalDialog(
    private val showRationalDialog: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showRationalDialog.value = false
    }
}
