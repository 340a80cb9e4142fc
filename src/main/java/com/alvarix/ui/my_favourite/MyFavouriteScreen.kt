/*
 * Shows the logged-in user's favourite restaurants in a pull-to-refresh list and lets the user
 * unfavourite one. On first composition, and on each pull, it asks the view model for the list and
 * sets a flag. While that flag is set, each recomposition reads the list LiveData, copies a
 * SUCCESS result into a local state list and then clears the flag. Tapping a heart remembers the
 * restaurant and sends a remove request. On SUCCESS, that row is dropped and its id leaves both
 * the local and the app-wide favourite id lists.
 */
package com.alvarix.ui.my_favourite

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.scrollable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavHostController
import com.alvarix.R
import com.alvarix.base.BaseViewModel
import com.alvarix.base.MyApp
import com.alvarix.model.FavouriteRst
import com.alvarix.model.Restaurant
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import com.alvarix.ui.common_widget.CommonTextViewSize14
import com.alvarix.ui.common_widget.CommonTextViewSize16
import com.alvarix.ui.common_widget.HeaderViewWithCenterTitleAndBack
import com.alvarix.ui.common_widget.LoadingUiComponent
import com.alvarix.ui.common_widget.toNonNullString
import com.alvarix.ui.theme.offWhite
import com.alvarix.ui.theme.white
import com.alvarix.utils.ApiStatus
import com.alvarix.utils.showCustomToast

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun MyFavouriteScreen(
    modifier: Modifier = Modifier,
    navController: NavHostController,
    model: BaseViewModel = hiltViewModel()
) {

    // Rows shown by the LazyColumn; they are replaced only when a list request succeeds and are
    // trimmed one at a time by remove results.
    val favList = remember { mutableStateListOf<FavouriteRst>() }
    val preferences = MyApp.ourInstance.myPreferences
    // Gates the handling of the list result below, so a finished result is applied once. If it
    // stayed true, every recomposition after a local removal would clear and re-add the old server
    // list and bring the removed row back.
    var callFavList by remember { mutableStateOf(false) }
    var isLoading by remember { mutableStateOf(false) }
    var isRefresh by remember { mutableStateOf(false) }
    var showEmptyView by remember { mutableStateOf(false) }
    var isUpdated by remember { mutableStateOf(false) }
    val listOfFavRestaurants = remember { mutableStateListOf<Int>() }
    // The restaurant whose heart was tapped last; the remove SUCCESS branch compares it by
    // equality to find the row to drop.
    var favRestaurant: Restaurant? by remember { mutableStateOf(null) }
    // Drives the full-screen loading overlay at the bottom of the Scaffold content.
    var removeFav by remember { mutableStateOf(false) }
    val listOfCuisines = remember { mutableStateListOf<Int>() }
    val favRestaurantListState = model.getFavouriteRestaurantList.observeAsState()
    val context = LocalContext.current

    // Rebuilt from the app-wide list on every recomposition, so a removal only sticks if it is
    // also made there; a null app-wide list leaves this empty.
    listOfFavRestaurants.apply {
        clear()
        MyApp.ourInstance.listOfAllFavRestaurants?.let { addAll(it) }
    }

    // A pull sends the same request as the first load and re-arms callFavList; isRefresh turns
    // true only once LOADING is observed below.
    val state = rememberPullRefreshState(
        refreshing = isRefresh, onRefresh = {
            model.getFavRestaurantList(
                preferences.loggedInUser?.id.toString()
            )
            callFavList = true
        })


    listOfCuisines.apply {
        clear()
        addAll(MyApp.ourInstance.myPreferences.cuisinesList.map { it.id })
    }
    val removeFavouriteState = model.removeFavouriteRestaurant.observeAsState()


    // The Unit key runs this once when the screen enters composition, not on each recomposition.
    LaunchedEffect(Unit) {
        model.getFavRestaurantList(
            preferences.loggedInUser?.id.toString()
        )
        callFavList = true
    }

    // Runs on every recomposition while the last remove result is held, so SUCCESS is re-applied
    // each time. After the first pass, find returns null, removing null changes nothing, and the
    // contains check stops a second id removal.
    removeFavouriteState.value?.let {
        when (it.status) {
            ApiStatus.LOADING -> {
                removeFav = true
            }

            ApiStatus.SUCCESS -> {
                removeFav = false
                // A row whose restaurant is null never matches, so only rows that carry the tapped
                // restaurant can be removed.
                var match = favList.find { rst ->
                    rst.restaurant != null && rst.restaurant == favRestaurant
                }
                favList.remove(match)

                showEmptyView = favList.isEmpty()

                // A restaurant_id that is not numeric, for example "12a", becomes null and skips
                // the id-list update.
                var id = removeFavouriteState.value?.data?.restaurant_id?.toIntOrNull()
                if (id != null && listOfFavRestaurants.size > 0 && listOfFavRestaurants.contains(id)) {
                    var boolean = removeFavouriteState.value?.data?.is_favourite
                    if (!boolean!!) {
                        listOfFavRestaurants.remove(id)
                        MyApp.ourInstance.listOfAllFavRestaurants!!.remove(id)
                    }
                }
            }

            ApiStatus.ERROR -> {
                removeFav = false
                // Keyed on the response object, so the toast shows once per error response rather
                // than on every recomposition.
                LaunchedEffect(it) {
                    showCustomToast(context, it.message.toNonNullString())
                }
            }
        }

    }


    if (callFavList) {
        when (favRestaurantListState.value?.status) {
            // Both flags are set on the first load too, so the pull indicator also shows during
            // the initial request.
            ApiStatus.LOADING -> {
                isLoading = true
                isRefresh = true

            }

            ApiStatus.SUCCESS -> {
                favList.apply {
                    clear()
                    // A null data payload leaves the list empty, which turns on the empty view.
                    favRestaurantListState.value!!.data?.let { addAll(it) }
                }

                showEmptyView = favList.isNullOrEmpty()
                isLoading = false
                isRefresh = false
                callFavList = false
            }

            ApiStatus.ERROR -> {
                isLoading = false
                isRefresh = false
                // Keeps the rows from the last successful load, so the empty view appears only if
                // there were none.
                callFavList = false
                // favList keeps its previous rows on error; the empty view depends only on whether
                // those rows are empty.
                showEmptyView = favList.isEmpty()

            }

            else -> {}
        }

    }

    Scaffold(
        topBar = {
            Box(
                modifier = modifier
                    .background(white)
                    .padding(horizontal = 20.dp)
            ) {
                HeaderViewWithCenterTitleAndBack(
                    title = stringResource(R.string.my_favourites),
                    textAlign = TextAlign.Start,
                    onBackClick = { navController.popBackStack() },
                )
                // Blank while loading; otherwise the row count, e.g. three rows give "3
                // restaurants".
                CommonTextViewSize14(
                    modifier
                        .alpha(0.5f)
                        .padding(start = 30.dp)
                        .align(Alignment.BottomStart),
                    if (isLoading) "" else "${favList.size} restaurants",
                    fontSize = 12.sp
                )
            }
        },
        containerColor = offWhite,
    ) { innerPadding ->
        Box(
            modifier = modifier
                .fillMaxSize()
                .padding(innerPadding)
                .padding(top = 12.dp)
                .pullRefresh(state)
                .padding(horizontal = 20.dp)
        ) {
            // The empty view is made scrollable so a drag still produces the nested scroll events
            // pullRefresh reacts to, letting an empty list be refreshed.
            if (showEmptyView) {
                Box(
                    modifier = modifier
                        .fillMaxSize()
                        .scrollable(rememberScrollState(), Orientation.Vertical, reverseDirection = true),
                    contentAlignment = Alignment.Center,
                ) {
                    Column {
                        Box(modifier = modifier.align(Alignment.CenterHorizontally)) {
                            Image(
                                painter = painterResource(id = R.drawable.ic_shape),
                                contentDescription = null,
                                modifier = modifier.size(200.dp)
                            )
                            Image(
                                painter = painterResource(id = R.drawable.ic_favourite_empty),
                                contentDescription = null,
                                modifier = modifier.align(Alignment.BottomCenter)
                            )
                        }

                        CommonTextViewSize16(
                            modifier = modifier
                                .alpha(0.5f)
                                .padding(top = 50.dp),
                            text = "Seems like you haven’t added any restaurant in your favourite list.",
                            fontWeight = FontWeight(600),
                            textAlign = TextAlign.Center
                        )
                    }
                }
            } else {
                LazyColumn(modifier = modifier.fillMaxSize()) {
                    // Keying by the favourite's id keeps the other rows' identity and state stable
                    // when one row is removed.
                    items(favList, key = { item -> item.id }) {
                        // The heart sends a remove request with favrite = false only when the
                        // clicked restaurant has an id; the row itself is dropped only after
                        // SUCCESS arrives.
                        RestaurantView(
                            modifier = modifier,
                            restaurant = it.restaurant,
                            favouriteRestaurant = listOfFavRestaurants,
                            navController = navController,
                            favIconClick = { clickedRst ->
                                favRestaurant = clickedRst
                                favRestaurant?.id?.let {
                                    model.removeFavRestaurant(
                                        restaurantId = it.toString(), favrite = false
                                    )
                                }
                            }
                        )
                    }
                }
            }

            // Refresh indicator
            PullRefreshIndicator(
                refreshing = isRefresh,
                state = state,
                modifier = Modifier.align(Alignment.TopCenter),
            )
        }

        // Shown from the LOADING state of a remove request until its SUCCESS or ERROR clears
        // removeFav.
        if (removeFav) {
            LoadingUiComponent()
        }
    }
}
