/*
 * Builds a search screen for restaurants and cuisines that arrive as JSON array strings.
 * SearchRestaurantOrCuisine decodes both strings with Gson and, once, merges them into one list of
 * RestaurantNCuisineModel entries. The search text picks what the list below shows. Under three
 * non-blank characters it shows recent searches from MyPreferences as RecentSearchList chips,
 * followed by every cuisine as a SearchedItem row; otherwise it shows the merged entries whose
 * names match. A cuisineId of -1 marks an entry as a restaurant, and tapping one of those opens
 * the restaurant menu route with the id appended.
 */
package com.alvarix.ui.search_restaurant

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import coil.compose.AsyncImage
import com.alvarix.R
import com.alvarix.base.MyApp
import com.alvarix.model.Cuisine
import com.alvarix.model.Restaurant
import com.alvarix.model.RestaurantNCuisineModel
import com.alvarix.ui.app_navigation.NavigationItem
import com.alvarix.ui.common_widget.CommonTextFieldImage
import com.alvarix.ui.common_widget.CommonTextViewSize14
import com.alvarix.ui.common_widget.HeaderViewWithCenterTitleAndBack
import com.alvarix.ui.common_widget.MarginHorizontal
import com.alvarix.ui.common_widget.filters
import com.alvarix.ui.common_widget.toNonNullString
import com.alvarix.ui.theme.Black
import com.alvarix.ui.theme.Grey
import com.alvarix.ui.theme.White
import com.alvarix.ui.theme.gilroyMediumBoldFont
import com.alvarix.ui.theme.offWhite
import com.alvarix.ui.theme.primaryColor
import com.alvarix.ui.theme.transparent_primary
import com.alvarix.utils.MyPreferences
import com.alvarix.utils.debounceClickable
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.delay

/**
 * Draws one recent search as a pill-shaped chip. Its local clicked flag flips on each accepted tap
 * and switches background, border and text between the primary colours and the plain ones. Each
 * chip keeps its own flag, so highlighting one chip does not clear another. Taps are debounced at
 * 800 ms; the flag flips before onItemClick runs.
 */
@Composable
fun RecentSearchList(
    item: RestaurantNCuisineModel,
    modifier: Modifier = Modifier,
    onItemClick: (model: RestaurantNCuisineModel) -> Unit = {}
) {
    var clicked by remember { mutableStateOf(false) }
    val backgroundColor = if (clicked) transparent_primary else White
    val borderColor = if (clicked) primaryColor else Grey
    val textColor = if (clicked) primaryColor else Black

    Box(
        modifier = Modifier
            .padding(horizontal = 4.dp, vertical = 4.dp)
    ) {
        // Clip comes before background so the fill follows the 40 dp rounded shape. Padding comes
        // after the border, so the text sits inside the outline and the clickable area includes
        // that padding.
        CommonTextViewSize14(
            modifier = modifier
                .clip(RoundedCornerShape(40.dp))
                .background(backgroundColor)
                .border(BorderStroke(1.dp, borderColor), RoundedCornerShape(40.dp))
                .padding(horizontal = 8.dp, vertical = 8.dp)
                .debounceClickable(800L) {
                    clicked = !clicked
                    onItemClick(item)
                },
            text = item.name,
            fontSize = 12.sp,
            color = textColor,
            fontFamily = gilroyMediumBoldFont,
            maxLines = 3,
        )

    }
}

/**
 * restaurantList and cuisineList are JSON arrays passed as strings. A null or empty string leaves
 * the matching decoded list null, and the decoded values shadow the parameters of the same name
 * from here on.
 */
@Composable
fun SearchRestaurantOrCuisine(
    navController: NavController? = null,
    modifier: Modifier = Modifier,
    restaurantList: String? = null,
    cuisineList: String? = null
) {
    // cuisineSearch holds the text field's content for both restaurants and cuisines; its trimmed
    // length chooses the branch in the LazyColumn below.
    var cuisineSearch by remember { mutableStateOf("") }
    var isCuisineVisible by remember { mutableStateOf(true) }
    val restaurantList: List<Restaurant>? = restaurantList?.let { list ->
        if (list.isNotEmpty()) {
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // Restaurant objects rather than untyped maps.
            Gson().fromJson(list, object : TypeToken<List<Restaurant>>() {}.type)
        } else null
    }
    val cuisineList: List<Cuisine>? = cuisineList?.let { list ->
        if (list.isNotEmpty()) {
            Gson().fromJson(list, object : TypeToken<List<Cuisine>>() {}.type)
        } else null
    }
    val focusRequester = remember { FocusRequester() }
    val listOfFilters = remember { mutableStateListOf<Any?>() }
    // The list is cleared before being refilled on every recomposition, so it mirrors filters
    // without collecting duplicates.
    listOfFilters.clear()
    listOfFilters.addAll(filters)
    // Used to read the stored recent searches and to add a tapped entry to them.
    val myPreferences = MyPreferences(MyApp.context)
    val listOfItems = remember { mutableStateListOf<RestaurantNCuisineModel>() }
    val keyboardController = com.alvarix.utils.keyboardController()

    // Asks for focus on the search field, then waits 300 ms before calling show. If
    // keyboardController is null, the show call is skipped. The key is the remembered
    // focusRequester, so this runs once each time the screen enters composition.
    LaunchedEffect(focusRequester) {
        focusRequester.requestFocus()
        delay(300)
        keyboardController?.show()
    }

    // Keyed on Unit, so it runs once per entry into composition. It appends to the remembered
    // listOfItems, so recompositions do not add the entries again. Restaurants get cuisineId -1
    // and cuisines get id -1, and the click handlers use this to tell the two kinds apart.
    LaunchedEffect(Unit) {
        if (restaurantList != null) {
            for (item in restaurantList) {
                val model = RestaurantNCuisineModel()
                model.id = item.id
                model.cuisineId = -1
                model.name = item.restaurant_name
                // The rating text is used only when average_rating is non-null and above 0 and
                // total_reviews is a non-empty string. Rating 4.5 with 12 reviews gives "Rated 4.5
                // with 12 reviews". Rating 0.0 with status "PreOrder" gives "Currently taking
                // pre-order", since the match ignores case. A null rating with status "open" gives
                // "Currently open".
                model.current_status =
                    if (item.average_rating != null) {
                        if (item.average_rating!! > 0.0f && toNonNullString(item.total_reviews) != "") {
                            "Rated ${item.average_rating} with ${item.total_reviews} reviews"
                        } else {
                            if (item.currentStatus.equals("preorder", true)) {
                                "Currently taking pre-order"
                            } else "Currently ${item.currentStatus}"
                        }
                    } else {
                        if (item.currentStatus.equals("preorder", true)) {
                            "Currently taking pre-order"
                        } else "Currently ${item.currentStatus}"
                    }
                model.image_url = toNonNullString(item.image_url)
                listOfItems.add(model)
            }
        }
        // Cuisines are appended after restaurants, so in the filtered results every matching
        // restaurant comes before any matching cuisine.
        if (cuisineList != null) {
            for (item in cuisineList) {
                val model = RestaurantNCuisineModel()
                model.id = -1
                model.cuisineId = item.id
                model.name = toNonNullString(item.cuisine_name)
                model.current_status = "Cuisine"
                model.image_url = toNonNullString(item.image_url)
                listOfItems.add(model)
            }
        }
    }

    Box(
        modifier = modifier
            .fillMaxSize()
            .background(White)
    ) {
        Column {
            Card(
                modifier = modifier
                    .fillMaxWidth(),
                shape = RoundedCornerShape(0.dp),
                colors = CardDefaults.cardColors(containerColor = White),
                elevation = CardDefaults.cardElevation(defaultElevation = 0.dp)
            ) {
                HeaderViewWithCenterTitleAndBack(
                    title = stringResource(R.string.search),
                    modifier = modifier.padding(horizontal = 8.dp),
                    onBackClick = {
                        navController?.popBackStack()
                    }
                )
            }

            Box(
                modifier = modifier.padding(16.dp)
            ) {
                // The close icon appears only when the text is non-empty. Tapping it clears the
                // text, which sends the list back to the recent-searches and cuisine view.
                CommonTextFieldImage(
                    modifier = modifier
                        .fillMaxWidth()
                        .focusRequester(focusRequester)
                        .height(50.dp)
                        .background(offWhite, RoundedCornerShape(40.dp)),
                    hint = stringResource(R.string.search_for_restaurants_cuisines),
                    value = cuisineSearch,
                    onValueChange = {
                        cuisineSearch = it
                        isCuisineVisible = cuisineSearch.isEmpty()
                    },
                    showTralingIcon = true,
                    showCloseIcon = !toNonNullString(cuisineSearch).isEmpty(),
                    onIconClick = {
                        cuisineSearch = ""
                    },
                    tralingIcon = R.drawable.ic_search,
                    keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done)
                )
            }

            // weight(1f, true) makes the list take all the height left below the header and the
            // search field.
            LazyColumn(
                modifier = modifier
                    .weight(1f, true)
                    .padding(horizontal = 16.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The query is trimmed before the length check. "  pi " trims to "pi", length 2,
                // so the recent view is shown; "piz" switches to the filtered view.
                if (cuisineSearch.trim().length < 3) {
                    val recentSearchList = myPreferences.getRecentSearchList()
                    if ((recentSearchList?.size ?: 0) > 0) {
                        // All recent chips are composed inside a single lazy item, so they are
                        // composed together rather than one by one as they scroll in. A restaurant
                        // chip navigates to its menu. Any other chip copies its name into the
                        // search field, which switches to the filtered view when that name is at
                        // least three characters after trimming.
                        item {
                            myPreferences.getRecentSearchList()?.forEach { listItem ->
                                RecentSearchList(
                                    item = listItem,
                                    modifier = modifier,
                                    onItemClick = { item ->
                                        if (item.cuisineId == -1) navController?.navigate(NavigationItem.RESTAURANT_MENU.route + "/${item.id}")
                                        else cuisineSearch = toNonNullString(item.name)
                                    }
                                )
                            }
                        }
                    }

                    // Lists every decoded cuisine, in the order received. Tapping a row here only
                    // records it as a recent search and does not navigate.
                    item {
                        if (cuisineList != null) {
                            for (listItem in cuisineList) {
                                SearchedItem(
                                    item = RestaurantNCuisineModel(id = -1, cuisineId = listItem.id, name = toNonNullString(listItem.cuisine_name), current_status = "Cuisine", image_url = listItem.image_url),
                                    modifier = modifier,
                                    onItemClick = { item ->
                                        myPreferences.addRecentSearch(item)
                                    }
                                )
                            }
                        }
                    }
                } else {
                    // Matches are case-insensitive substrings of the name against the trimmed
                    // query, so "sus" matches "Sushi Bar". A tap is stored as a recent search
                    // first. Only restaurant entries then navigate; cuisine entries are only
                    // recorded.
                    item {
                        listOfItems
                            .filter { toNonNullString(it.name).contains(cuisineSearch.trim(), true) }
                            .forEach { listItem ->
                                SearchedItem(
                                    item = listItem,
                                    modifier = modifier,
                                    onItemClick = { item ->
                                        myPreferences.addRecentSearch(item)
                                        if (item.cuisineId == -1) navController?.navigate(NavigationItem.RESTAURANT_MENU.route + "/${item.id}")
                                    }
                                )
                            }
                    }
                }
            }
        }
    }
}

/**
 * Draws one result row: a 35 dp rounded thumbnail, the name in weight 600, and the status text at
 * half opacity. The app logo is shown while the image loads and if loading fails. The whole row is
 * clickable, debounced at 800 ms, and passes its item to onItemClick.
 */
@Composable
fun SearchedItem(
    item: RestaurantNCuisineModel,
    modifier: Modifier = Modifier,
    onItemClick: (model: RestaurantNCuisineModel) -> Unit = {}
) {
    Row(
        modifier = modifier
            .debounceClickable(800L) {
                onItemClick(item)
            }
            .padding(bottom = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        MarginHorizontal(4)
        Box(
            modifier = modifier
                .width(35.dp)
                .height(35.dp)
                .clip(RoundedCornerShape(8.dp))
                .background(transparent_primary)
        ) {
            AsyncImage(
                model = item.image_url,
                contentDescription = "",
                modifier = Modifier.fillMaxSize(),
                placeholder = painterResource(R.drawable.app_logo1),
                error = painterResource(R.drawable.app_logo1),
                contentScale = ContentScale.Crop
            )
        }
        MarginHorizontal(8)

        // weight(1f, true) lets the text column take the row width left after the thumbnail and
        // margins, so long names and statuses wrap instead of pushing past the row.
        Column(
            modifier = modifier.weight(1f, true),
        ) {
            CommonTextViewSize14(
                text = toNonNullString(item.name),
                fontWeight = FontWeight(600)
            )

            CommonTextViewSize14(
                modifier = modifier.alpha(0.5f),
                text = toNonNullString(item.current_status),
                fontSize = 12.sp,
                maxLines = 5
            )
        }


    }
}
