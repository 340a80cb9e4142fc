/*
 * Reads the app-wide preferences into a shared holder, then publishes its logged-in user to
 * Compose state.
 */
package com.alvarix.ui.profile

import androidx.compose.runtime.MutableState
import com.alvarix.base.MyApp
import com.alvarix.model.User
import com.alvarix.utils.MyPreferences
import kotlin.jvm.internal.Ref

internal class ProfileScreenLoadUser(
    private val myPreferences: Ref.ObjectRef<MyPreferences>,
    private val userModel: MutableState<User?>,
) : () -> Unit {
    override fun invoke() {
        // The holder is written here so later readers of it, such as the logout action, use this
        // preferences instance.
        myPreferences.element = MyApp.ourInstance.myPreferences
        userModel.value = myPreferences.element.loggedInUser
    }
}
