/*
 * Shows the profile tab. All state is held in remembered values and passed to helper objects such
 * as ProfileScreenLoadUser, ProfileScreenMenuCard and ProfileScreenLogout, and each helper is
 * invoked right after it is built. On first composition the stored user is loaded; if there is
 * none, the app navigates to Login and clears the back stack. The menu comes from getProfileMenu,
 * and ProfileScreenMenuItems turns each entry's id into an action. Three flags open the logout
 * confirmation, the account-details dialog and the camera-permission rationale.
 */
package com.alvarix.ui.profile

import android.Manifest
import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import androidx.navigation.NavOptionsBuilder
import com.alvarix.R
import com.alvarix.base.BaseViewModel
import com.alvarix.base.MyApp
import com.alvarix.model.ProfileMenuModel
import com.alvarix.model.User
import com.alvarix.ui.app_navigation.NavigationItem
import com.alvarix.ui.edit_user_details.EditDetailsDialog
import com.alvarix.ui.theme.OffWhite
import com.alvarix.ui.theme.White
import com.alvarix.utils.MyPreferences
import com.alvarix.utils.PermissionDialog
import kotlin.jvm.internal.Ref

/** Logging out clears the whole back stack. */
internal val ProfileScreenNavOptions: NavOptionsBuilder.() -> Unit = { popUpTo(0) }

/** The profile tab: the user's name and the account menu. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ProfileScreen(
    modifier: Modifier = Modifier,
    navController: NavController,
    baseViewModel: BaseViewModel,
) {
    // The context is passed on to the menu helpers and to the permission rationale dialog.
    val context = LocalContext.current
    // The coroutine scope passed to ProfileScreenLogout stays tied to this screen's composition.
    val coroutineScope = rememberCoroutineScope()
    // The preferences object is placed once in a Ref.ObjectRef, so every helper receives the same
    // holder.
    val myPreferences = remember { Ref.ObjectRef<MyPreferences>().apply { element = MyApp.ourInstance.myPreferences } }
    val userModel = remember { mutableStateOf<User?>(null) }
    // These flags start closed; the menu, the name row and the permission result open them, and
    // the dismiss helpers close them.
    val showLogoutDialog = remember { mutableStateOf(false) }
    val showRationalDialog = remember { mutableStateOf(false) }
    val showAccountDetails = remember { mutableStateOf(false) }
    val getProfileCall = remember { mutableStateOf(false) }
    // The menu list is filled from getProfileMenu once, when it is first remembered.
    val menuList = remember { mutableStateListOf<ProfileMenuModel>().apply { addAll(getProfileMenu()) } }
    // The camera permission result goes to ProfileScreenPermissionResult, which also receives the
    // rationale flag and the nav controller.
    val launcher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission(),
        ProfileScreenPermissionResult(navController, showRationalDialog),
    )

    // A guest's profile is the Sign in page, as the bottom bar's Profile tab has it: a user signed out on a page above lands there.
    LaunchedEffect(Unit) {
        // The null check on the next line reads userModel right after this call, so the helper
        // must fill it before it returns.
        ProfileScreenLoadUser(myPreferences, userModel)()
        // ProfileScreenNavOptions pops up to 0, so the Login screen replaces the whole back stack.
        if (userModel.value == null) navController.navigate(NavigationItem.Login.route, ProfileScreenNavOptions)
    }
    // The effect is in composition only while getProfileCall is false. Because it is keyed on
    // Unit, it runs once per entry into composition and not on each recomposition. The helper
    // passed here is the effect's block.
    if (!getProfileCall.value) LaunchedEffect(Unit, ProfileScreenLoadProfile(baseViewModel, getProfileCall))

    // The bottom bar draws over the screen, so the menu ends above it, as the homepage's list does.
    Column(modifier = modifier.fillMaxSize().background(OffWhite).padding(start = 20.dp, top = 20.dp, end = 20.dp, bottom = 80.dp)) {
        // The card helper receives every state it reads or sets, and it is invoked immediately to
        // compose the menu.
        ProfileScreenMenuCard(
            modifier,
            RoundedCornerShape(12.dp),
            userModel,
            navController,
            myPreferences,
            showLogoutDialog,
            menuList,
            context,
            launcher,
            showAccountDetails,
        )()
    }

    if (showLogoutDialog.value) {
        // One dismiss is shared by the outside tap, the Cancel button and the confirm button.
        // Confirm closes the dialog before logging out.
        val dismiss = ProfileScreenDismissLogoutDialog(showLogoutDialog)
        AlertDialog(
            onDismissRequest = dismiss,
            text = { Text("Are you sure you want to logout?") },
            confirmButton = {
                TextButton(onClick = {
                    dismiss()
                    ProfileScreenLogout(navController, coroutineScope, myPreferences)()
                }) { Text("Logout") }
            },
            dismissButton = { TextButton(onClick = dismiss) { Text("Cancel") } },
        )
    }
    if (showAccountDetails.value) {
        // onUpdate ignores the three returned values and reloads the user from preferences, so the
        // name row shows whatever was stored.
        EditDetailsDialog(
            baseViewModel = baseViewModel,
            name = userModel.value?.first_name,
            username = userModel.value?.username,
            phone = userModel.value?.phone_number,
            onDismiss = ProfileScreenDismissAccountDetails(showAccountDetails),
            onUpdate = { _, _, _ -> ProfileScreenLoadUser(myPreferences, userModel)() },
        )
    }
    if (showRationalDialog.value) {
        // Only camera access is involved here, so the dialog is asked not to include location.
        // openDialog receives the helper that clears the rationale flag.
        PermissionDialog(
            context = context,
            needLocation = false,
            openDialog = ProfileScreenDismissRationalDialog(showRationalDialog),
            header = "Camera permission",
            content = "Allow camera access to scan the table QR code.",
        )
    }
}

/** The rows of the profile menu: the user's name, then one card per menu entry. */
internal fun ProfileScreenMenuItems(
    modifier: Modifier,
    cardShape: RoundedCornerShape,
    userModel: MutableState<User?>,
    navController: NavController,
    myPreferences: Ref.ObjectRef<MyPreferences>,
    showLogoutDialog: MutableState<Boolean>,
    menuList: SnapshotStateList<ProfileMenuModel>,
    context: Context,
    launcher: ManagedActivityResultLauncher<String, Boolean>,
    showAccountDetails: MutableState<Boolean>,
): LazyListScope.() -> Unit = {
    item {
        // Tapping the name opens the account-details dialog; a missing user shows an empty name.
        Text(
            text = userModel.value?.first_name.orEmpty(),
            fontSize = 22.sp,
            modifier = Modifier.fillMaxWidth().clickable { showAccountDetails.value = true }.padding(vertical = 12.dp),
        )
    }
    items(menuList, key = { it.id }) { item ->
        Card(
            shape = cardShape,
            colors = CardDefaults.cardColors(containerColor = White),
            modifier = modifier.fillMaxWidth().padding(vertical = 4.dp),
        ) {
            // The tap handler switches on the entry's id, not its position. An id with no branch
            // does nothing, and getProfileMenu supplies ids 1 to 12.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable {
                        // Ids as defined in getProfileMenu()
                        when (item.id) {
                            // Dine In only asks for the camera permission here; what follows is
                            // decided by the launcher's result callback.
                            1 -> launcher.launch(Manifest.permission.CAMERA)
                            2 -> navController.navigate(NavigationItem.SettingScreen.route)
                            3 -> navController.navigate(NavigationItem.HelpScreen.route)
                            4 -> navController.navigate(NavigationItem.FAQScreen.route)
                            5 -> showLogoutDialog.value = true
                            // Edit Profile passes "false" as the route argument.
                            6 -> navController.navigate(NavigationItem.PROFILE_EDIT.route + "/false")
                            7 -> navController.navigate(NavigationItem.MyFavouriteScreen.route)
                            8 -> navController.navigate(NavigationItem.RewardScreen.route)
                            9 -> navController.navigate(NavigationItem.MyAddressesScreen.route)
                            10 -> navController.navigate(NavigationItem.BOOKING_HISTORY.route)
                            11 -> navController.navigate(NavigationItem.OrderHistoryTab.route)
                            12 -> navController.navigate(NavigationItem.CreditScreen.route)
                        }
                    }
                    .padding(16.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The icon has no content description, so accessibility services read only the
                // name text beside it.
                Image(painter = painterResource(item.icon), contentDescription = null)
                Text(text = item.name, modifier = Modifier.padding(start = 12.dp))
            }
        }
    }
}

/** Ids 1 to 12 are what ProfileScreenMenuItems' click handler matches on. */
fun getProfileMenu(): List<ProfileMenuModel> = listOf(
    ProfileMenuModel(id = 6, name = "Edit Profile", icon = R.drawable.ic_edit),
    ProfileMenuModel(id = 11, name = "Orders", icon = R.drawable.ic_place_order),
    ProfileMenuModel(id = 7, name = "My Favourites", icon = R.drawable.ic_heart),
    ProfileMenuModel(id = 9, name = "My Addresses", icon = R.drawable.ic_location_pin),
    ProfileMenuModel(id = 8, name = "Loyalty Points", icon = R.drawable.ic_ticket),
    ProfileMenuModel(id = 12, name = "Credits", icon = R.drawable.ic_card),
    ProfileMenuModel(id = 1, name = "Dine In", icon = R.drawable.ic_menu_choose),
    ProfileMenuModel(id = 10, name = "Reservations", icon = R.drawable.ic_time),
    ProfileMenuModel(id = 2, name = "Settings", icon = R.drawable.ic_setting_info),
    ProfileMenuModel(id = 3, name = "Help", icon = R.drawable.ic_help_desk),
    ProfileMenuModel(id = 4, name = "FAQ", icon = R.drawable.ic_info),
    ProfileMenuModel(id = 5, name = "Logout", icon = R.drawable.ic_login_),
)
