/*
 * Suspends until the forgot-password bottom sheet has finished hiding.
 */
package com.alvarix.ui.login

import androidx.compose.material.ModalBottomSheetState

suspend fun hideForgotPassSheet(forgotPassSheetState: ModalBottomSheetState) {
    forgotPassSheetState.hide()
}
