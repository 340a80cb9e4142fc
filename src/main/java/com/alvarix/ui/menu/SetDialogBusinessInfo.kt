/*
 * Sets the given dialog flag to true; nothing here resets it.
 */
package com.alvarix.ui.menu

import androidx.compose.runtime.MutableState

suspend fun setDialogBusinessInfo(dialogBusinessInfo: MutableState<Boolean>) {
    dialogBusinessInfo.value = true
}
