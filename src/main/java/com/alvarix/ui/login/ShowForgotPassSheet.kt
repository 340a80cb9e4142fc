/*
 * Suspends until the forgot-password bottom sheet has finished showing.
 */
package com.alvarix.ui.login

import androidx.compose.material.ModalBottomSheetState

suspend fun showForgotPassSheet(forgotPassSheetState: ModalBottomSheetState) {
    forgotPassSheetState.show()
}
