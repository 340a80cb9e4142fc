/*
 * Reads the app-wide restaurant list and shows it in a two-page pager that changes page only
 * through its tabs or a marker tap. Page 0 is a map with one marker for each restaurant whose
 * coordinates parse; page 1 is a list backed by a remembered state list. A marker tap switches to
 * the list and hands the marker to a filter built over the full list and that state list.
 * Favourite toggles call the favourite API and update a local id list that the rows read.
 */
package com.alvarix.ui.explore

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import com.alvarix.R
import com.alvarix.base.BaseViewModel
import com.alvarix.base.MyApp
import com.alvarix.model.Restaurant
import com.alvarix.ui.app_navigation.NavigationItem
import com.alvarix.ui.common_widget.HeaderViewWithCenterTitleAndBack
import com.alvarix.ui.restaurant_list.PopularRestaurantRow
import com.alvarix.ui.theme.white
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.compose.GoogleMap
import com.google.maps.android.compose.Marker
import com.google.maps.android.compose.MarkerState
import com.google.maps.android.compose.rememberCameraPositionState
import kotlinx.coroutines.launch

/** Explore tab: the loaded restaurants on a map (a marker shows its restaurants in the list) and as a list. */
@Composable
fun ExploreScreen(
    navController: NavController,
    modifier: Modifier = Modifier,
    baseViewModel: BaseViewModel = hiltViewModel()
) {
    val myPreferences = MyApp.ourInstance.myPreferences
    val filterRestaurantList = MyApp.ourInstance.listOfAllRestaurants.orEmpty()
    // Filled once at first composition; later changes of listOfAllRestaurants do not reach it, and
    // it is the list the marker filter is given.
    val listOfRestaurants = remember { mutableStateListOf<Restaurant>().apply { addAll(filterRestaurantList) } }
    val mapRestaurants = filterRestaurantList.filter {
        it.sourcelatitude?.toDoubleOrNull() != null && it.sourcelongitude?.toDoubleOrNull() != null
    }
    val pagerState = rememberPagerState(pageCount = { 2 })
    val coroutineScope = rememberCoroutineScope()
    // The initializer runs once: the camera starts at the first mappable restaurant at zoom 11, or
    // at a fixed fallback point when none has coordinates.
    val cameraPositionState = rememberCameraPositionState {
        val first = mapRestaurants.firstOrNull()
        position = CameraPosition.fromLatLngZoom(
            if (first != null) LatLng(first.sourcelatitude!!.toDouble(), first.sourcelongitude!!.toDouble())
            else LatLng(51.5074, -0.1278),
            11f
        )
    }
    // Holds the ids with is_favourite == 1, for example 4 and 9; rows read this list, so adding or
    // removing an id changes their favourite state at once.
    val favouriteRestaurants = remember {
        mutableStateListOf<Int>().apply { addAll(filterRestaurantList.filter { it.is_favourite == 1 }.map { it.id }) }
    }
    // Guests are sent to login instead. For a logged-in user the API is called and the local id
    // list changes right away, without waiting for the response.
    val onFavourite: (Restaurant, Boolean) -> Unit = { restaurant, favourite ->
        if (myPreferences.loggedInUser == null) navController.navigate(NavigationItem.Login.route)
        else {
            baseViewModel.callFavouriteActionApi(
                hashMapOf(
                    "restaurant_id" to restaurant.id.toString(),
                    "customer_id" to myPreferences.loggedInUser?.id.toString(),
                    "is_favourite" to if (favourite) "1" else "0"
                )
            )
            if (favourite) favouriteRestaurants.add(restaurant.id) else favouriteRestaurants.remove(restaurant.id)
        }
    }
    // Rebuilt only when the list instance changes.
    val markerClick = remember(filterRestaurantList) { MarkerRestaurantFilter(filterRestaurantList, listOfRestaurants) }

    Column(modifier = modifier.fillMaxSize().background(white)) {
        HeaderViewWithCenterTitleAndBack(
            title = stringResource(R.string.explore_menu),
            showTralingIcon = false,
            onBackClick = {}
        )
        TabRow(selectedTabIndex = pagerState.currentPage) {
            Tab(
                selected = pagerState.currentPage == 0,
                onClick = { coroutineScope.launch { scrollToFirstPage(pagerState) } },
                text = { Text("Map") }
            )
            Tab(
                selected = pagerState.currentPage == 1,
                onClick = { coroutineScope.launch { scrollToSecondPage(pagerState) } },
                text = { Text("List") }
            )
        }
        // User swiping is off, so pages change only through the tabs and marker taps.
        HorizontalPager(state = pagerState, userScrollEnabled = false) { page ->
            if (page == 0) {
                GoogleMap(modifier = Modifier.fillMaxSize(), cameraPositionState = cameraPositionState) {
                    // Each marker tap first starts the move to the list page, then returns
                    // markerClick's result, which the map library reads as whether the click was
                    // consumed.
                    mapRestaurants.forEach { restaurant ->
                        Marker(
                            state = MarkerState(
                                LatLng(restaurant.sourcelatitude!!.toDouble(), restaurant.sourcelongitude!!.toDouble())
                            ),
                            title = restaurant.restaurant_name,
                            onClick = { marker ->
                                coroutineScope.launch { scrollToSecondPage(pagerState) }
                                markerClick(marker)
                            }
                        )
                    }
                }
            } else {
                LazyColumn(modifier = Modifier.fillMaxSize().padding(horizontal = 16.dp)) {
                    // Cuisines are de-duplicated by id before display; a row tap opens that
                    // restaurant's menu by its id.
                    items(listOfRestaurants) { restaurant ->
                        PopularRestaurantRow(
                            restaurant,
                            favouriteRestaurants,
                            false,
                            restaurant.cuisines.distinctBy { it.id },
                            { navController.navigate(NavigationItem.RESTAURANT_MENU.route + "/${restaurant.id}") },
                            onFavourite
                        )
                    }
                }
            }
        }
    }
}
