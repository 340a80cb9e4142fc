/*
 * Renders a settings screen whose five fixed entries either navigate to another destination or
 * open the feedback or delete-account dialog. Three remembered flags drive what is shown: the
 * delete flow goes from menu id 5 to the confirm dialog, then to DeleteUserAccount.
 * DeleteUserAccount sends the request through BaseViewModel and reports the result it observes. On
 * success the user is logged out, the intro flag is cleared, the cart table is emptied and the app
 * moves to Login with the back stack cleared; on failure the flag is reset so the user can retry.
 */
package com.alvarix.ui.setting

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.alvarix.R
import com.alvarix.base.BaseViewModel
import com.alvarix.base.MyApp
import com.alvarix.model.ProfileMenuModel
import com.alvarix.ui.common_widget.HeaderViewWithCenterTitleAndBack
import com.alvarix.ui.delete_account.DeleteAccountDialog
import com.alvarix.ui.feedback.FeedbackScreen
import com.alvarix.ui.theme.OffWhite
import com.alvarix.ui.theme.White
import com.alvarix.ui.app_navigation.NavigationItem
import com.alvarix.utils.ApiStatus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@Composable
fun DeleteUserAccount(baseViewModel: BaseViewModel, onSuccess: (Boolean) -> Unit) {

    // The view model's flow is read as Compose state, so each new emission recomposes this
    // function and re-keys the effect below.
    val deleteAccount = baseViewModel.deleteAccount.collectAsState().value
    val context = MyApp.ourInstance
    val myPreferences = context.myPreferences

    // Keyed on Unit, so the request is sent once each time this composable enters composition, not
    // on recomposition.
    LaunchedEffect(key1 = Unit, block = {
        val user = myPreferences.loggedInUser
        val userId = user?.id
        baseViewModel.callDeleteAccount(userId.toString())
    })

    // A result already present when this entered composition belongs to an earlier request and
    // is not reported.
    val initialDeleteAccount = remember { deleteAccount }

    // Runs once for each new result, not on every recomposition.
    LaunchedEffect(deleteAccount) {
        // The check uses reference identity, so a newly emitted object counts as a new result even
        // if its contents equal the initial one.
        if (deleteAccount === initialDeleteAccount) return@LaunchedEffect
        // The callback receives true on SUCCESS and false on ERROR; a null result or null status
        // reports nothing.
        deleteAccount?.status?.let {
            when (it) {
                ApiStatus.SUCCESS -> {
                    onSuccess(true)
                }

                ApiStatus.ERROR -> {
                    onSuccess(false)
                }

                // LOADING is ignored, so the caller only hears about finished requests.
                ApiStatus.LOADING -> Unit
            }
        }
    }
}


@Composable
fun SettingScreen(
    modifier: Modifier = Modifier,
    navController: NavController,
    baseViewModel:BaseViewModel
) {

    // Set by menu id 5 and cleared only by the dialog's dismiss.
    var showDeleteAccDialog by remember { mutableStateOf(false) }
    // While true, DeleteUserAccount stays in composition; turning it on is what sends the request.
    var deleteUserCall by remember { mutableStateOf(false) }
    // Set by menu id 4; cleared only by the feedback dialog's dismiss.
    var showFeedbackDialog by remember { mutableStateOf(false) }

    val preferences = MyApp.ourInstance.myPreferences
    val menuList = remember { mutableStateListOf<ProfileMenuModel>() }
    // The list is refilled from getSettingMenu on every recomposition, so it always holds exactly
    // those entries.
    menuList.clear()
    menuList.addAll(getSettingMenu())

    val coroutineScope = rememberCoroutineScope()


    Scaffold(
        topBar = {
            Box(
                modifier = modifier
                    .background(White)
                    .padding(horizontal = 20.dp)
            ) {
                HeaderViewWithCenterTitleAndBack(
                    title = stringResource(R.string.settings),
                    onBackClick = {
                    navController.popBackStack()
                })
            }
        }, containerColor = OffWhite
    ) { innerPadding ->
        Column(
            modifier = modifier
                .padding(innerPadding)
                .fillMaxSize()
                .padding(top = 12.dp)
                .padding(horizontal = 20.dp)
        ) {

            // The flag is reset on failure, so confirming again sends a new delete request.
            if (deleteUserCall) {
                // Composed inside the column only for its effects; it draws nothing itself.
                DeleteUserAccount(baseViewModel){
                    if (it) {
                        preferences.logout()
                        preferences.skipIntro(false)
                        // The table is cleared on the IO dispatcher to keep database work off the
                        // main thread. If appdataBase() or cartDao() returns null, nothing is
                        // cleared.
                        coroutineScope.launch(Dispatchers.IO) {
                            MyApp.appdataBase()?.cartDao()?.nukeTable()
                        }
                        navController.navigate(NavigationItem.Login.route) {
                            // popUpTo(0) removes every entry below Login, so back cannot return to
                            // this screen after the account is gone.
                            popUpTo(0)
                        }
                    } else {
                        deleteUserCall = false
                    }
                }
            }

            // Confirming does not set showDeleteAccDialog to false, so the dialog stays shown
            // while the request runs.
            if (showDeleteAccDialog) {
                DeleteAccountDialog(
                    onDismiss = {
                        showDeleteAccDialog = false
                    },
                    onConfirm = {
                        deleteUserCall = true
                    }
                )
            }

            if (showFeedbackDialog) {
                // A successful submission leaves the settings screen by popping the back stack
                // rather than just closing the dialog.
                FeedbackScreen(
                    onDismiss = {
                        showFeedbackDialog = false
                    },
                    onSuccess = {
                        navController.popBackStack()
                    }
                )
            }

            LazyColumn {
                // Items are keyed by id, so ids must stay unique; the ids 1 to 5 from
                // getSettingMenu satisfy this.
                items(menuList, key = { index -> index.id }) { item ->
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable {
                                // Ids as defined in getSettingMenu()
                                when (item.id) {
                                    // An id outside 1 to 5 matches no branch, so tapping it does
                                    // nothing.
                                    1 -> {
                                        navController.navigate(NavigationItem.Notification.route)
                                    }

                                    2 -> {
                                        navController.navigate(NavigationItem.BecomePartnerScreen.route)
                                    }

                                    3 -> {
                                        navController.navigate(NavigationItem.AboutUsScreen.route)
                                    }

                                    4 -> {
                                        showFeedbackDialog = true
                                    }

                                    5 -> {
                                        showDeleteAccDialog = true
                                    }
                                }
                            }
                            .padding(vertical = 12.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The icon is decorative because the text beside it carries the label,
                        // hence the null description.
                        Image(
                            painter = painterResource(item.icon),
                            contentDescription = null
                        )
                        Text(
                            text = item.name,
                            modifier = Modifier.padding(start = 12.dp)
                        )
                    }
                }
            }
        }
    }
}

/**
 * Builds a new list on each call, in display order. Each id must match a branch of the click
 * handler in SettingScreen. For example, id 5 is what opens the delete dialog. Only the Delete
 * Account entry sets showCondition, and nothing in this file reads it.
 */
fun getSettingMenu(): List<ProfileMenuModel> {
    val menuList = mutableListOf<ProfileMenuModel>()
    menuList.add(
        ProfileMenuModel(
            id = 1,
            name = "Notifications",
            icon = R.drawable.ic_setting_notification,
        )
    )
    menuList.add(
        ProfileMenuModel(
            id = 2,
            name = "Become a Partner",
            icon = R.drawable.ic_partner,
        )
    )
    menuList.add(
        ProfileMenuModel(
            id = 3,
            name = "About Us",
            icon = R.drawable.ic_setting_info,
        )
    )
    menuList.add(
        ProfileMenuModel(
            id = 4,
            name = "Feedback",
            icon = R.drawable.ic_message,
        )
    )
    menuList.add(
        ProfileMenuModel(
            id = 5,
            name = "Delete Account",
            icon = R.drawable.ic_user_delete,
            showCondition = true
        )
    )
    return menuList
}
