/*
 * Shows the user's restaurant chat threads as a list and lets them pick an order to open a help
 * chat about it. ChatToRestaurantScreen asks BaseViewModel for the threads and watches its
 * getChatRestaurantResponse state. It copies successful data into a local state list and draws one
 * ChatRestaurantListRow per entry. A loading overlay shows while the status is LOADING. Both
 * "Select Order" buttons open SelectOrderDialog, and the chosen order is turned into JSON,
 * URL-encoded and passed as the ORDER_HISTORY query argument of the OrderHelpChat route.
 */
package com.alvarix.ui.chat

import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import coil.compose.AsyncImage
import com.alvarix.R
import com.alvarix.base.BaseViewModel
import com.alvarix.base.MyApp
import com.alvarix.dialog.SelectOrderDialog
import com.alvarix.model.RestaurantChatMessage
import com.alvarix.ui.app_navigation.NavigationItem
import com.alvarix.ui.common_widget.AppThemeButton
import com.alvarix.ui.common_widget.CommonTextViewSize14
import com.alvarix.ui.common_widget.CommonTextViewSize16
import com.alvarix.ui.common_widget.HeaderViewWithCenterTitleAndBack
import com.alvarix.ui.common_widget.LoadingUiComponent
import com.alvarix.ui.common_widget.toNonNullString
import com.alvarix.ui.theme.offWhite
import com.alvarix.ui.theme.red
import com.alvarix.ui.theme.white
import com.alvarix.utils.ApiStatus
import com.alvarix.utils.MyPreferences
import com.alvarix.utils.formatTimestampZulu
import com.google.gson.Gson

/**
 * One tappable thread row: a circular logo, the restaurant name and the creation date, plus a red
 * unread badge. Tapping anywhere on the row passes the whole model to onItemClick.
 */
@Composable
fun ChatRestaurantListRow(
    modifier: Modifier=Modifier,
    model: RestaurantChatMessage,
    onItemClick: (RestaurantChatMessage) -> Unit
) {
    Row( modifier = modifier
        .padding(top = 10.dp).clickable { onItemClick(model) },
        verticalAlignment = Alignment.CenterVertically,
        ) {
        // A null image_url or a failed load shows the placeholder logo instead.
        AsyncImage(model = model.restaurant?.image_url,
            contentDescription = null,
            placeholder = painterResource(id = R.drawable.restaurant_logo_placeholder),
            error = painterResource(id = R.drawable.restaurant_logo_placeholder),
            modifier = modifier
                .clip(CircleShape)
                .size(65.dp)
        )
        // Weight 1f with fill makes the text column take all the width left after the logo, which
        // pushes the badge to the right edge.
        Column(
            modifier = modifier
                .padding(horizontal = 15.dp)
                .weight(
                    weight = 1f,
                    fill = true
                )
        ) {

            CommonTextViewSize16(text = model.restaurant?.restaurant_name.toNonNullString(), fontWeight = FontWeight(600))
            // The pattern gives text such as "Mon 05, Feb": day of week, day of month, then short
            // month name.
            val date = model.created.formatTimestampZulu("EEE dd, MMM")
            CommonTextViewSize14(modifier = modifier
                .padding(top = 5.dp), text = date.toNonNullString(), fontWeight = FontWeight(500))



        }
        // The badge appears only for a count above zero; zero hides it entirely.
        if(model.unread_count_restaurant>0){
            Box(modifier = modifier
                .size(25.dp)
                .clip(CircleShape)
                .background(red, CircleShape), contentAlignment = Alignment.Center){
                CommonTextViewSize14(modifier = modifier, text = model.unread_count_restaurant.toString(), fontWeight = FontWeight(700),color= white)
            }
        }
    }
}

/**
 * Screen listing the restaurant chats, with an empty state and order selection that leads to
 * OrderHelpChat.
 */
@Composable
fun ChatToRestaurantScreen(modifier: Modifier = Modifier,
                           navController: NavController,
                           baseViewModel: BaseViewModel = viewModel()
) {
    // Set by either "Select Order" button, and cleared when the dialog is dismissed or an order is
    // picked.
    var showOrderDialog by remember {mutableStateOf(false)}
    val getChatRestaurantResponse = baseViewModel.getChatRestaurantResponse.collectAsState()
    // Drives the overlay and also keeps the empty-state message hidden while a request is still
    // running.
    var isLoading by remember {mutableStateOf(false)}
    // Triggers the initial fetch and response handling until a final result arrives
    var isShowLoader by remember {mutableStateOf(true)}
    // Used only to read the logged-in user's id for the request.
    val preferences = MyPreferences(MyApp.context)
    // Snapshot state list kept across recompositions, so clearing or adding to it redraws the
    // LazyColumn.
    val list = remember {
        mutableStateListOf<RestaurantChatMessage>()
    }

    if (showOrderDialog) {
        // Uri.encode escapes JSON characters such as braces and quotes, so the route's query
        // string still parses after navigation.
        SelectOrderDialog (baseViewModel = baseViewModel, onDismiss = { showOrderDialog = false },
            onSelectOrder = {
                showOrderDialog = false
                val orderHistory = Gson().toJson(it)
                val encode = Uri.encode(orderHistory)
                navController.navigate("${NavigationItem.OrderHelpChat.route}?ORDER_HISTORY=${encode}")
            })
    }
    if (isShowLoader) {

        // Keyed on Unit, the fetch runs once while this branch is in composition. A missing user
        // makes the id argument the string "null".
        LaunchedEffect(Unit) {
            baseViewModel.callGetOrdersRestaurant("1", preferences.getLoggedInUser()?.id.toString(), "1")
        }
            // Runs on every recomposition while isShowLoader is true, so each new status is
            // handled. A null status means nothing has been emitted yet.
            when (getChatRestaurantResponse.value?.status) {
                null -> {
                }
                ApiStatus.SUCCESS -> {
                    // Clearing first means a repeated SUCCESS replaces the entries instead of
                    // appending duplicates.
                    list.clear()
                    getChatRestaurantResponse.value!!.data?.let {
                        list.addAll(it)
                    }
                    isLoading = false
                    // Turning this off ends the response handling, so later emissions are no
                    // longer copied into list.
                    isShowLoader = false


                }
                ApiStatus.ERROR -> {
                    // With the list emptied and isLoading false, the empty state and its "Select
                    // Order" button are shown.
                    list.clear()
                    isLoading = false
                    isShowLoader = false

                }
                ApiStatus.LOADING -> {
                    isLoading = true

                }
            }

    }

    Scaffold(containerColor = offWhite,
        topBar = {
            Box(modifier = modifier.background(white).padding(horizontal = 20.dp)) {
                HeaderViewWithCenterTitleAndBack(modifier = Modifier.padding(top = 5.dp), title = "Chat to an agent", onBackClick = { navController.popBackStack() })
            }
        },) {   innerPadding ->
        Column(modifier = modifier
            .padding(innerPadding)
            .fillMaxSize()
            .padding(top = 12.dp)
            .background(white)
            .padding(
                horizontal = 20.dp
            )) {
            // Three outcomes: a filled list with the button below it, an empty list shown as the
            // info message, or an empty list while loading, which shows only the overlay.
            if(list.isNotEmpty()){
                LazyColumn(modifier = modifier.weight(1f)) {
                    // Tapping a row opens OrderHelpChat without an ORDER_HISTORY argument.
                    items(list) { message ->
                        ChatRestaurantListRow(model = message, onItemClick = {
                            navController.navigate(NavigationItem.OrderHelpChat.route)
                        })
                    }
                }
                AppThemeButton(onClick = {
                    showOrderDialog = true
                }, text = "Select Order",
                    modifier = modifier.align(Alignment.CenterHorizontally).padding(bottom = 20.dp),
                    contentPadding = PaddingValues(horizontal = 24.dp, vertical = 15.dp))
            }else if(list.isEmpty() && isLoading.not()){
                Box(modifier = modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    Column {
                        Icon(painter = painterResource(id = R.drawable.ic_info), contentDescription = null, modifier = modifier.size(50.dp).alpha(0.2f).align(Alignment.CenterHorizontally),tint= colorResource(id = R.color.black_1C1C1C))
                        CommonTextViewSize16(modifier = modifier.alpha(0.5f).padding(vertical = 32.dp), text = "You’ve no order selected!", fontSize=18.sp)
                        AppThemeButton(onClick = {
                            showOrderDialog = true
                        }, text = "Select Order",
                            modifier = modifier.align(Alignment.CenterHorizontally),
                            contentPadding = PaddingValues(horizontal = 24.dp, vertical = 15.dp))
                    }
                }
            }
        }
        // Placed after the Column in the Scaffold content, so the overlay draws on top of the list
        // or empty state.
        if (isLoading) {
            LoadingUiComponent()
        }


    }

}
