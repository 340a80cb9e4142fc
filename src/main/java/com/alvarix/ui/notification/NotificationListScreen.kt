/*
 * Shows the signed-in user's system notifications in a scaffold with a back header above a lazy
 * list of filter content. On first composition a LaunchedEffect asks BaseViewModel to fetch
 * notifications when a user exists, and otherwise turns on the empty-view flag. The collected
 * systemNotifications state then drives a status switch that copies its data into a local state
 * list, updates the empty flag and marks the notifications read. The callApi flag gates both that
 * switch and the loading overlay, so results are handled only after this screen has started a
 * fetch.
 */
package com.alvarix.ui.notification

import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import com.alvarix.R
import com.alvarix.base.BaseViewModel
import com.alvarix.base.MyApp
import com.alvarix.base.getUser
import com.alvarix.ui.common_widget.HeaderViewWithCenterTitleAndBack
import com.alvarix.ui.common_widget.LoadingUiComponent
import com.alvarix.ui.common_widget.notificationFilter
import com.alvarix.ui.theme.offWhite
import com.alvarix.ui.theme.white
import com.google.gson.Gson
import com.alvarix.utils.ApiStatus

@Composable
fun NotificationListScreen(
    modifier: Modifier = Modifier,
    navController: NavController,
    baseViewModel: BaseViewModel = viewModel()
) {
    // Filter names come from notificationFilter and are refilled on each recomposition, so the
    // list mirrors its current entries.
    val listOfFilters = remember {
        mutableStateListOf<String>()
    }
    listOfFilters.clear()
    listOfFilters.addAll(notificationFilter.map { it.name })
    // The chosen filter's index and title start at the first entry and "All"; both go to
    // NotificationFilterContent as mutable state.
    val selectedDistanceIndex = remember {
        mutableIntStateOf(0)
    }
    val selectedDistanceTitle = remember {
        mutableStateOf("All")
    }
    val showEmptyView = remember {
        mutableStateOf(false)
    }
    val listOfNotifications = remember {
        mutableStateListOf<Any>()
    }
    val systemNotifications = baseViewModel.systemNotifications.collectAsState().value
    val callApi = remember {
        mutableStateOf(false)
    }
    // Keyed on Unit, so this runs once when the screen enters composition, not on each
    // recomposition.
    LaunchedEffect(key1 = Unit, block = {
        if (MyApp.getUser() != null) {
            baseViewModel.callSystemNotifications(MyApp.getUser()?.id.toString())
            // Setting callApi turns on the status handling below and the loading overlay until a
            // result arrives.
            callApi.value = true
        } else {
            showEmptyView.value = true
        }

    })

    if (callApi.value) {
        // A LOADING status leaves the list and the overlay as they are, and null means no request
        // has reported yet.
        when (systemNotifications?.status) {
            ApiStatus.LOADING -> {

            }

            ApiStatus.SUCCESS -> {
                // Clearing callApi first keeps this branch from running again on later
                // recompositions that still see the same SUCCESS value.
                callApi.value = false
                listOfNotifications.clear()
                (systemNotifications.data as ArrayList<Any>?)?.let { listOfNotifications.addAll(it) }
                showEmptyView.value = listOfNotifications.size == 0
                // Notifications are marked read only after a successful load, using the same user
                // id string as the fetch.
                baseViewModel.callNotificationRead(MyApp.getUser()?.id.toString())
                val json = Gson().toJson(systemNotifications.data as ArrayList<*>?)
                Log.e("TAG", "NotificationListScreen: $json}")
            }

            // On error the list keeps any earlier items, so the empty view appears only if nothing
            // was loaded before.
            ApiStatus.ERROR -> {
                callApi.value = false
                showEmptyView.value = listOfNotifications.size == 0
            }

            null -> {}
        }
    }

    Scaffold(
        topBar = {
            Box(
                modifier = modifier
                    .background(white)
                    .padding(horizontal = 16.dp)
            ) {
                HeaderViewWithCenterTitleAndBack(
                    modifier = modifier.padding(horizontal = 8.dp),
                    title = stringResource(id = R.string.notifications),
                    textAlign = TextAlign.Start,
                    onBackClick = { navController.popBackStack() },
                )
            }
        },
        containerColor = offWhite,
    ) {
        Column(modifier = modifier
            .padding(it)
            .fillMaxSize()
            .padding(top = 20.dp)
            .padding(horizontal = 20.dp)) {
            LazyColumn {
                NotificationFilterContent(
                    listOfNotifications,
                    modifier,
                    listOfFilters,
                    selectedDistanceIndex,
                    selectedDistanceTitle,
                    navController
                )
            }
        }
    }

    // Drawn after the Scaffold so the overlay sits on top of the content while callApi is set.
    if (callApi.value) {
        LoadingUiComponent()
    }
}
