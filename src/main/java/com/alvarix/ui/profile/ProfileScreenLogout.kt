/*
 * Logs the user out by navigating to the login route, emptying the cart table on the IO
 * dispatcher, and calling logout on the preferences in the shared holder.
 */
package com.alvarix.ui.profile

import androidx.navigation.NavController
import com.alvarix.base.MyApp
import com.alvarix.ui.app_navigation.NavigationItem
import com.alvarix.utils.MyPreferences
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class ProfileScreenLogout(
    private val navController: NavController,
    private val coroutineScope: CoroutineScope,
    private val myPreferences: Ref.ObjectRef<MyPreferences>,
) : () -> Unit {
    override fun invoke() {
        navController.navigate(NavigationItem.Login.route, ProfileScreenNavOptions)
        // The table clear runs in the background and may finish after invoke returns; a null
        // database or DAO skips it.
        coroutineScope.launch(Dispatchers.IO) {
            MyApp.appdataBase()?.cartDao()?.nukeTable()
        }
        // Expects the holder to be filled first, for example by ProfileScreenLoadUser.
        myPreferences.element.logout()
    }
}
