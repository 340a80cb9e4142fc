/*
 * Renders the profile menu as a horizontally centred lazy column whose item content is built by
 * ProfileScreenMenuItems. The class holds the screen's shared state, including the user, menu
 * list, logout and account-detail flags, preferences holder, navigation controller, context and
 * permission launcher. It forwards all of it unchanged, so the items builder works on the same
 * state objects as the rest of the profile screen.
 */
package com.alvarix.ui.profile

import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.navigation.NavController
import com.alvarix.model.ProfileMenuModel
import com.alvarix.model.User
import com.alvarix.utils.MyPreferences
import kotlin.jvm.internal.Ref

internal class ProfileScreenMenuCard(
    private val modifier: Modifier,
    private val cardShape: RoundedCornerShape,
    private val userModel: MutableState<User?>,
    private val navController: NavController,
    private val myPreferences: Ref.ObjectRef<MyPreferences>,
    private val showLogoutDialog: MutableState<Boolean>,
    private val menuList: SnapshotStateList<ProfileMenuModel>,
    private val context: Context,
    private val launcher: ManagedActivityResultLauncher<String, Boolean>,
    private val showAccountDetails: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke() {
        // The arguments are positional, so their order must match the ProfileScreenMenuItems
        // constructor exactly.
        LazyColumn(
            horizontalAlignment = Alignment.CenterHorizontally,
            content = ProfileScreenMenuItems(
                modifier,
                cardShape,
                userModel,
                navController,
                myPreferences,
                showLogoutDialog,
                menuList,
                context,
                launcher,
                showAccountDetails,
            ),
        )
    }
}
