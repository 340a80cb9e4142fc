package com.alvarix.ui.menu

import androidx.compose.runtime.MutableState

/**
 * Hides the dialog by resetting [showDialog].
 */
class MenuItemsDismissAction(private val showDialog: MutableState<Boolean>) : () -> Unit {
    /**
     * Implements () -> Unit, so an instance can be passed wherever a no-argument callback is
     * expected.
     */
    override fun invoke() {
        setMenuItemsShowDialog(showDialog, false)
    }
}
