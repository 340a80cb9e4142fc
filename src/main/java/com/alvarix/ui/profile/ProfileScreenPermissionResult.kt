/*
 * Handles a permission request result: when granted it navigates to the DINEINPAGE route with path
 * argument 1, otherwise it shows the rationale dialog.
 */
package com.alvarix.ui.profile

import androidx.compose.runtime.MutableState
import androidx.navigation.NavController
import com.alvarix.ui.app_navigation.NavigationItem

internal class ProfileScreenPermissionResult(
    private val navController: NavController,
    private val showRationalDialog: MutableState<Boolean>,
) : (Boolean) -> Unit {
    override fun invoke(granted: Boolean) {
        // A denial keeps the user on this screen and sets the flag that
        // ProfileScreenDismissRationalDialog later clears.
        if (granted) {
            navController.navigate("${NavigationItem.DINEINPAGE.route}/1")
        } else {
            showRationalDialog.value = true
        }
    }
}
