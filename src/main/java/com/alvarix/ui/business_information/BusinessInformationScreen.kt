/*
 * Builds a bottom sheet with a restaurant's details: a reviews summary, an optional food hygiene
 * HTML block, a map of its location, its cuisines and its opening times. BusinessInformationScreen
 * asks BaseViewModel for the first page of reviews on first composition. It copies the result into
 * a local list once the response reaches SUCCESS, gated by the apiCall flag. A two-page
 * HorizontalPager and two tab labels share pagerState, and each recomposition reads the current
 * page to set index and refill deliveryList with delivery or collection slots. FoodWebView renders
 * the hygiene markup inside an Android WebView.
 */
package com.alvarix.ui.business_information

import android.content.Intent
import android.net.Uri
import android.webkit.WebView
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.LocalOverscrollConfiguration
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.maps.android.compose.GoogleMap
import com.google.maps.android.compose.MapProperties
import com.google.maps.android.compose.MapUiSettings
import com.google.maps.android.compose.Marker
import com.google.maps.android.compose.MarkerState
import com.google.maps.android.compose.rememberCameraPositionState
import com.alvarix.R
import com.alvarix.base.BaseBottomSheetDialog
import com.alvarix.base.BaseViewModel
import com.alvarix.base.MyApp
import com.alvarix.model.Restaurant
import com.alvarix.model.Review
import com.alvarix.ui.common_widget.CommonTextViewSize14
import com.alvarix.ui.common_widget.CommonTextViewSize16
import com.alvarix.ui.common_widget.CommonTextViewSize24
import com.alvarix.ui.common_widget.MarginVertical
import com.alvarix.ui.common_widget.RatingBarComponent
import com.alvarix.ui.common_widget.toNonNullString
import com.alvarix.ui.menu.getDeliverySlot
import com.alvarix.ui.menu.getTimeSlot
import com.alvarix.ui.theme.black
import com.alvarix.ui.theme.gilroyMediumBoldFont
import com.alvarix.ui.theme.gilroySemiFont
import com.alvarix.utils.formatTimestampZulu
import com.alvarix.utils.ApiStatus
import com.alvarix.ui.theme.mateBlack
import com.alvarix.ui.theme.white
import com.google.gson.Gson
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Every section reads the restaurant passed in; only the reviews come from the view model. The
 * modifier parameter is chained into many nested children, so anything the caller passes in
 * applies to each of them, not only to the outer column.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun BusinessInformationScreen(
    modifier: Modifier = Modifier,
    baseViewModel: BaseViewModel = hiltViewModel(),
    navController: NavController,
    restaurant: Restaurant,
    onDismiss: () -> Unit,
) {
    // Mirrors pagerState.currentPage (0 is Delivery, 1 is Collection); the tab labels and
    // underlines read it to pick their font, colour and alpha.
    var index by remember {
        mutableIntStateOf(0)
    }
    // Stays false for the first 700 ms, so a spinner placeholder is drawn in place of the
    // GoogleMap until then.
    var mapLoad by remember { mutableStateOf(false) }
    // Raised once the review request has been issued. While it is true, each recomposition
    // inspects the response, and it drops back to false on SUCCESS or ERROR so a result is copied
    // at most once per request.
    var apiCall by remember { mutableStateOf(false) }
    // Holds only the reviews returned for the first page; both the star bars and the preview
    // entries are computed from it.
    val reviewList = remember { mutableStateListOf<Review>() }
    // Holds the slot strings for the page currently shown. It is rebuilt on every recomposition
    // rather than remembered per page.
    val deliveryList = remember { mutableStateListOf<String>() }
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    val preferences = MyApp.ourInstance.myPreferences
    // Nullable value, handled with ?.let below, so nothing is read until the view model has
    // emitted.
    val response by baseViewModel.getReviewList.collectAsState()
    // Remembered, so the raw map_style resource is parsed once for this composition instead of on
    // every recomposition.
    val mapStyleOptions = remember { MapStyleOptions.loadRawResourceStyle(MyApp.context, R.raw.map_style) }
    // Seeds the delivery slots before the pager state exists; the page check below overwrites them
    // on the same pass.
    deliveryList.clear()
    deliveryList.addAll(getDeliverySlot(restaurant))
    // Exactly two pages: page 0 shows delivery slots and page 1 shows collection slots.
    val pagerState = rememberPagerState(pageCount = { 2 })
    // Keyed on Unit, so it runs once when the sheet enters composition. Flipping mapLoad triggers
    // the recomposition that swaps the spinner for the map.
    LaunchedEffect(Unit) {
        delay(700)
        mapLoad = true
    }

    LaunchedEffect(Unit) {
        // Sends the restaurant id as a string with page fixed to "1"; only this first page feeds
        // the summary and the previews.
        baseViewModel.callGetReview(restaurant.id.toString(), page = "1")
        // Setting this state changes it, so the composable recomposes and the check below starts
        // reading the latest response.
        apiCall = true
    }
    // Runs on each recomposition. Page 0 fills deliveryList from getDeliverySlot and page 1 from
    // getTimeSlot, and index follows the page, so swiping or tapping a tab switches the list that
    // is shown.
    if (pagerState.currentPage == 0) {
        index = 0
        deliveryList.clear()
        deliveryList.addAll(getDeliverySlot(restaurant))
    } else if (pagerState.currentPage == 1) {
        index = 1
        deliveryList.clear()
        deliveryList.addAll(getTimeSlot(restaurant))
    }
    if (apiCall) {
        response?.let {
            when (it.status) {
                // Replaces the list with the returned data, or with nothing when data is null,
                // then lowers apiCall so later recompositions skip this copy.
                ApiStatus.SUCCESS -> {
                    apiCall = false
                    reviewList.clear()
                    reviewList.addAll(it.data ?: arrayListOf())
                }

                // On failure the list keeps its previous contents, which are empty on first load.
                // The flag is cleared, so nothing is retried here.
                ApiStatus.ERROR -> {
                    apiCall = false
                }

                // Leaves apiCall raised, so the next emission is still handled.
                ApiStatus.LOADING -> {
                }
            }
        }

    }
    // skipPartiallyExpanded opens the sheet fully. The same onDismiss is also called before
    // navigating to the review screen.
    BaseBottomSheetDialog(
        title = "Business Information",
        showClose = true,
        skipPartiallyExpanded = true,
        onDismiss = onDismiss,
    ) {
        // One scroll state covers the whole sheet, so the pager and the map below sit inside this
        // vertical scroll.
        Column(
            modifier = modifier.verticalScroll(rememberScrollState())
        ) {
            CommonTextViewSize16(
                text = "Reviews",
                fontSize = 18.sp,
                fontWeight = FontWeight(500),
                fontFamily = gilroySemiFont,
            )
            // Bordered card holding the rating summary, the star bars and up to three review
            // previews.
            Column(
                modifier = modifier
                    .fillMaxWidth()
                    .padding(top = 15.dp)
                    .border(1.dp, colorResource(id = R.color.grey_E1E1E1), RoundedCornerShape(9.dp))
                    .padding(horizontal = 13.dp, vertical = 17.dp)
            ) {
                Row {
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        // Shows the average as text, or an empty string when average_rating is
                        // null; the rating bar beneath falls back to 0 stars in that case.
                        CommonTextViewSize24(
                            text = if (restaurant.average_rating != null) toNonNullString(restaurant.average_rating.toString()) else "",
                            fontSize = 26.sp,
                            fontWeight = FontWeight(500),
                            fontFamily = gilroySemiFont,
                            modifier = modifier
                                .padding(
                                    top = 8.dp,
                                    bottom = 8.dp,
                                )
                        )
                        RatingBarComponent(
                            rating = restaurant.average_rating ?: 0f,
                            isClickable = false,
                            onRatingChanged = {},
                        )
                        // The count label comes from the restaurant's total_reviews, not from the
                        // size of reviewList.
                        CommonTextViewSize14(
                            text = toNonNullString(restaurant.total_reviews) + " Reviews",
                            fontSize = 10.sp,
                            fontWeight = FontWeight(500),
                            color = colorResource(id = R.color.grey_8F8F8A),
                            fontFamily = gilroyMediumBoldFont,
                            modifier = modifier
                                .padding(
                                    top = 8.dp
                                )
                        )
                    }
                    // Column of five bars, from the 5-star bar at the top down to the 1-star bar.
                    Column(modifier = modifier.padding(start = 14.dp)) {
                        var list = reviewList.map { it.rating }
                        // The denominator is the restaurant's total review count, while the
                        // numerators count only the reviews loaded into reviewList.
                        val totalReviews = restaurant.total_reviews?.toFloat() ?: 0f
                        // Share of reviews falling in each star band
                        val perPer5 = (list.filter { it >= 4.1f && it <= 5 }.size * 100 / totalReviews) / 100
                        // Each band yields a fraction of the total. For example, 4 loaded reviews
                        // rated from 3.1 to 4 with total_reviews of 10 give 4 * 100 / 10 = 40,
                        // then 40 / 100 = 0.4, a bar 40% filled. The other bands use the same
                        // formula with their bounds shifted by one star.
                        val perPer4 = (list.filter { it >= 3.1f && it <= 4 }.size * 100 / totalReviews) / 100
                        val perPer3 = (list.filter { it >= 2.1f && it <= 3 }.size * 100 / totalReviews) / 100
                        val perPer2 = (list.filter { it >= 1.1f && it <= 2 }.size * 100 / totalReviews) / 100
                        // The lowest band starts at 0, so a rating of 0 or exactly 1 lands in the
                        // 1-star bar.
                        val perPer1 = (list.filter { it >= 0f && it <= 1 }.size * 100 / totalReviews) / 100
                        // Ordered from 5 stars down to 1, so index i matches the label 5 - i drawn
                        // in the loop below.
                        var progressList = listOf(
                            perPer5,
                            perPer4,
                            perPer3,
                            perPer2,
                            perPer1,
                        )
                        // i = 0 draws the 5-star row and i = 4 draws the 1-star row.
                        for (i in 0..4) {
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                Text(
                                    text = (5 - i).toString(),
                                    modifier = modifier
                                        .padding(
                                            vertical = 2.dp
                                        ),
                                    color = mateBlack,
                                    fontFamily = gilroyMediumBoldFont,
                                    style = TextStyle(
                                        fontSize = 8.sp,
                                        lineHeight = 8.sp,
                                        platformStyle = PlatformTextStyle(includeFontPadding = false)
                                    )
                                )
                                // Progress is passed as a lambda that returns progressList[i] for
                                // this row.
                                LinearProgressIndicator(
                                    progress = { progressList[i] },
                                    modifier = modifier
                                        .fillMaxWidth()
                                        .height(6.dp)
                                        .padding(start = 8.dp),
                                    color = colorResource(id = R.color.primary_color),
                                    trackColor = colorResource(id = R.color.grey_F4F3F3),
                                    strokeCap = StrokeCap.Round,
                                )
                            }
                        }
                    }
                }
                // The preview block appears only once reviews are loaded. take(3) shows at most
                // the first three, each above a thin divider.
                if (reviewList.isNotEmpty()) {
                    reviewList.take(3).map {
                        Column(modifier = modifier
                            .padding(top = 13.dp)) {
                            Divider(
                                modifier = modifier.fillMaxWidth(),
                                thickness = 0.3.dp,
                                color = colorResource(id = R.color.grey_BBBBBB)
                            )
                            // Wraps the message in curly quotes when it is present; an empty
                            // message yields empty text rather than a bare pair of quotes.
                            CommonTextViewSize14(
                                text = if (toNonNullString(it.message) != "") "“" + toNonNullString(it.message) + "”" else "",
                                fontSize = 11.sp,
                                fontWeight = FontWeight(500),
                                fontFamily = gilroyMediumBoldFont,
                                maxLines = 5,
                                modifier = modifier
                                    .padding(
                                        top = 9.dp,
                                        bottom = 7.dp
                                    )
                            )
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                // Smaller, black-tinted stars show each reviewer's own rating, set
                                // apart from the summary bar above.
                                RatingBarComponent(
                                    rating = it.rating,
                                    itemSize = 6.dp,
                                    isClickable = false,
                                    tintFilled = black,
                                    tintEmpty = black,
                                    onRatingChanged = {},
                                )
                                // Joins first_name and last_name with a single space.
                                CommonTextViewSize14(
                                    text = toNonNullString(it.first_name) + " " + toNonNullString(it.last_name),
                                    fontSize = 8.sp,
                                    fontWeight = FontWeight(500),
                                    color = colorResource(id = R.color.grey_8F8F8A),
                                    fontFamily = gilroyMediumBoldFont,
                                    modifier = modifier
                                        .padding(
                                            start = 6.dp,
                                            end = 4.dp
                                        )
                                )
                                // A 2 dp grey dot separates the reviewer's name from the date.
                                Box(
                                    modifier = modifier
                                        .clip(CircleShape)
                                        .background(colorResource(id = R.color.grey_8F8F8A))
                                        .size(2.dp)
                                )
                                // The review's created timestamp is reformatted by
                                // formatTimestampZulu into day/month/year.
                                CommonTextViewSize14(
                                    text = toNonNullString(formatTimestampZulu(it.created, "dd/MM/yyyy")),
                                    fontSize = 8.sp,
                                    fontWeight = FontWeight(500),
                                    color = colorResource(id = R.color.grey_8F8F8A),
                                    fontFamily = gilroyMediumBoldFont,
                                    modifier = modifier
                                        .padding(start = 4.dp)
                                )
                            }

                        }
                    }
                    // The link appears once at least three reviews are loaded, which is the number
                    // the preview can show.
                    if (reviewList.size >= 3) {
                        Row(
                            modifier = modifier
                                .background(colorResource(id = R.color.grey_F4F3F3), RoundedCornerShape(56.dp))
                                .clip(RoundedCornerShape(56.dp))
                                .clickable {
                                    // The sheet is dismissed before navigating to the
                                    // review screen with this restaurant's JSON.
                                    onDismiss()
                                    // Launched in the remembered coroutine scope after onDismiss
                                    // has already been called.
                                    scope.launch {
                                        navController.navigateToReviewScreen(Gson().toJson(restaurant))
                                    }
                                }
                                .padding(start = 9.dp, top = 7.dp, end = 12.dp, bottom = 7.dp)
                                .align(Alignment.End),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            CommonTextViewSize14(
                                text = "See all reviews",
                                fontSize = 10.sp,
                                fontWeight = FontWeight(500),
                                fontFamily = gilroyMediumBoldFont,
                                modifier = modifier
                                    .padding(end = 7.dp)
                            )
                            Icon(
                                painter = painterResource(id = R.drawable.ic_down_arrow),
                                contentDescription = "Down Arrow",
                                modifier = modifier.size(10.dp)
                            )
                        }
                    }
                }
            }
            // Section break between the reviews and the hygiene or location blocks.
            Divider(
                modifier = modifier
                    .padding(
                        top = 25.dp,
                        bottom = 21.dp,
                    )
                    .fillMaxWidth(),
                thickness = 0.5.dp,
                color = colorResource(id = R.color.grey_BBBBBB)
            )
            // The whole hygiene section, including its trailing divider, is skipped when
            // food_rating is empty.
            if (toNonNullString(restaurant.food_rating) != "") {
                CommonTextViewSize16(
                    text = "Food Hygiene Rating",
                    fontSize = 18.sp,
                    fontWeight = FontWeight(500),
                    fontFamily = gilroySemiFont,
                    modifier = modifier
                        .padding(
                            bottom = 15.dp
                        )
                )

                // food_rating is passed as markup: FoodWebView loads it as HTML data, not as a
                // page address.
                FoodWebView(url = toNonNullString(restaurant.food_rating))
                Divider(

                    modifier = modifier
                        .padding(
                            top = 11.dp,
                            bottom = 23.dp
                        )
                        .fillMaxWidth(),
                    thickness = 0.5.dp,
                    color = colorResource(id = R.color.grey_BBBBBB)
                )
            }

            CommonTextViewSize16(
                text = "Location",
                fontSize = 18.sp,
                fontWeight = FontWeight(500),
                fontFamily = gilroySemiFont,
                modifier = modifier
                    .padding(bottom = 15.dp)
            )
            // The initial camera centres on delivery_latitude and delivery_longitude at zoom 18,
            // using 0.0 for a null coordinate. The state is remembered, so later recompositions
            // keep the user's panning and zoom.
            val cameraPositionState = rememberCameraPositionState {
                position = CameraPosition.fromLatLngZoom(
                    LatLng(restaurant.delivery_latitude ?: 0.0, restaurant.delivery_longitude ?: 0.0),
                    18f
                )
            }
            // Until the 700 ms delay ends, a bordered box of the same 250 dp height holds a
            // spinner, so the layout keeps its size when the map arrives.
            if (mapLoad) {
                Box(
                    modifier = Modifier
                        .height(250.dp)
                ) {
                    // The compass and built-in zoom controls are turned off; the Card below
                    // supplies its own zoom-in button instead.
                    GoogleMap(
                        modifier = modifier
                            .fillMaxWidth()
                            .clip(RoundedCornerShape(16.dp))
                            .border(2.dp, colorResource(id = R.color.grey_E1E1E1), RoundedCornerShape(16.dp))
                            .height(250.dp),
                        cameraPositionState = cameraPositionState,
                        properties = MapProperties(mapStyleOptions = mapStyleOptions),
                        uiSettings = MapUiSettings(compassEnabled = false, zoomControlsEnabled = false),
                    ) {
                        // The marker uses the same coordinates and fallback as the camera, so it
                        // starts at the centre of the map. Its click handling comes from
                        // MarkerFalseListener.
                        Marker(
                            state = MarkerState(
                                position = LatLng(
                                    restaurant.delivery_latitude ?: 0.0,
                                    restaurant.delivery_longitude ?: 0.0
                                )
                            ),
                            onClick = MarkerFalseListener
                        )
                    }
                    // Overlay aligned to the bottom-end corner of the map within the shared 250 dp
                    // Box.
                    Card(
                        modifier = Modifier
                            .align(Alignment.BottomEnd)
                            .padding(12.dp)
                            .size(36.dp)
                            .clickable {
                                // move applies zoomIn at once, without animation, raising the zoom
                                // level by one per tap, for example from 18 to 19.
                                cameraPositionState.move(CameraUpdateFactory.zoomIn())
                            },
                        shape = RoundedCornerShape(20.dp),
                        colors = CardDefaults.cardColors(containerColor = white),
                        elevation = CardDefaults.cardElevation(defaultElevation = 6.dp),
                    ) {
                        Icon(imageVector = Icons.Default.Add, contentDescription = null)
                    }
                }
            } else {
                Box(
                    modifier = modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(16.dp))
                        .border(2.dp, colorResource(id = R.color.grey_E1E1E1), RoundedCornerShape(16.dp))
                        .height(250.dp)
                ) {
                    CircularProgressIndicator(modifier = modifier.align(Alignment.Center))

                }
            }

            // SpaceBetween pushes the city text to the left and the directions link to the right,
            // aligned on their bottoms.
            Row(
                modifier = modifier
                    .padding(top = 15.dp)
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Bottom
            ) {
                CommonTextViewSize14(
                    text = toNonNullString(restaurant.city_id),
                    fontSize = 15.sp,
                    fontWeight = FontWeight(500),
                    fontFamily = gilroySemiFont,
                )
                CommonTextViewSize14(
                    text = "Get Directions",
                    fontSize = 13.sp,
                    fontWeight = FontWeight(500),
                    color = colorResource(id = R.color.grey_8F8F8A),
                    fontFamily = gilroyMediumBoldFont,
                    textDecoration = TextDecoration.Underline,
                    modifier = modifier.clickable {
                        // Builds a geo URI with 0,0 as the position and the coordinates as the
                        // query, for example geo:0,0?q=51.5,-0.12, so the handling maps app shows
                        // that point.
                        val uri = Uri.parse(
                            "geo:0,0?q=${restaurant.delivery_latitude},${restaurant.delivery_longitude}"
                        )
                        // ACTION_VIEW lets the system pick which installed app handles the geo
                        // URI.
                        context.startActivity(Intent(Intent.ACTION_VIEW, uri))
                    }
                )
            }
            CommonTextViewSize14(
                text = toNonNullString(restaurant.street_address),
                fontSize = 13.sp,
                fontWeight = FontWeight(500),
                color = colorResource(id = R.color.grey_8F8F8A),
                fontFamily = gilroyMediumBoldFont,
                modifier = modifier
                    .padding(top = 3.dp
                    )
            )
            Divider(
                modifier = modifier
                    .padding(vertical = 23
                    .dp
                    )
                    .fillMaxWidth(),
                thickness = 0.5.dp,
                color = colorResource(id = R.color.grey_BBBBBB)
            )
            CommonTextViewSize16(
                text = "Cuisines",
                fontSize = 18.sp,
                fontWeight = FontWeight(500),
                fontFamily = gilroySemiFont,
                modifier = modifier
                    .padding(bottom = 15
                    .dp
                    )
            )
            // Splits the comma-separated cuisine ids, trims each one and drops blanks, so " 3,
            // 7,,12" becomes ["3", "7", "12"]. A null field gives an empty list.
            val items = restaurant.restaurant_cuisine?.split(",")
                ?.map { it.trim() }
                ?.filter { it.isNotEmpty() } ?: emptyList()
            // Keeps the stored cuisines whose numeric id appears in items. The result follows the
            // order of the preferences list, not of the restaurant's string, and ids with no
            // matching stored cuisine are left out.
            val cuisineList =
                preferences.getCuisinesList().filter { cuisine -> items.any { it.toInt() == cuisine.id } }
            // Each matched cuisine is turned into text by CuisineNameFormatter, and the results
            // are joined with a comma and a space.
            CommonTextViewSize14(
                text = cuisineList.joinToString(separator = ", ", transform = CuisineNameFormatter),
                fontSize = 15.sp,
                fontWeight = FontWeight(500),
                fontFamily = gilroyMediumBoldFont,
                maxLines = 5,
            )
            Divider(
                modifier = modifier
                    .padding(vertical = 23
                    .dp
                    )
                    .fillMaxWidth(),
                thickness = 0.5.dp,
                color = colorResource(id = R.color.grey_BBBBBB)
            )

            CommonTextViewSize16(
                text = "Opening Times",
                fontSize = 18.sp,
                fontWeight = FontWeight(500),
                fontFamily = gilroySemiFont,
                modifier = modifier
                    .padding(bottom = 15.dp)
            )
            // Tab headers for the pager. Tapping either one animates pagerState, and the
            // recomposition that follows updates index and deliveryList.
            Row(modifier = modifier.padding(bottom = 8.dp)) {
                Column(
                    modifier = modifier.width(IntrinsicSize.Min),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // The semi-bold font marks this tab as selected when index is 0.
                    CommonTextViewSize16(
                        text = "Delivery",
                        fontSize = 15.sp,
                        fontWeight = FontWeight(500),
                        color = colorResource(id = R.color.black_1C1C1C),
                        fontFamily = if (index == 0) gilroySemiFont else gilroyMediumBoldFont,
                        modifier = modifier
                            .align(Alignment.CenterHorizontally)
                            .padding(horizontal = 15.dp)
                            .width(IntrinsicSize.Min)
                            .clickable(interactionSource = null, indication = null) {
                                // The animated scroll runs in the remembered scope because click
                                // callbacks cannot suspend.
                                scope.launch { pagerState.animateScrollToPage(0) }
                            }
                    )
                    // This underline is black at full alpha when the tab is selected, and grey at
                    // half alpha otherwise.
                    Divider(
                        modifier = modifier
                            .padding(top = 6.dp)
                            .alpha(if (index == 0) 1f else 0.5f),
                        thickness = 5.dp,
                        color = colorResource(id = if (index == 0) R.color.black_1C1C1C else R.color.grey_D9D9D9)
                    )
                }
                Column(
                    modifier = modifier.width(IntrinsicSize.Min),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // The semi-bold font marks this tab as selected when index is 1.
                    CommonTextViewSize16(
                        text = "Collection",
                        fontSize = 15.sp,
                        fontWeight = FontWeight(500),
                        color = colorResource(id = R.color.black_1C1C1C),
                        fontFamily = if (index == 1) gilroySemiFont else gilroyMediumBoldFont,
                        modifier = modifier
                            .align(Alignment.CenterHorizontally)
                            .padding(horizontal = 15.dp)
                            .width(IntrinsicSize.Min)
                            .clickable(interactionSource = null, indication = null) {
                                scope.launch { pagerState.animateScrollToPage(1) }
                            }
                    )
                    // This underline changes colour with index but keeps alpha 1 in both states.
                    Divider(
                        modifier = modifier
                            .padding(top = 6.dp)
                            .alpha(1f),
                        thickness = 5.dp,
                        color = colorResource(id = if (index == 1) R.color.black_1C1C1C else R.color.grey_D9D9D9)
                    )
                }
            }
            // Providing null for LocalOverscrollConfiguration turns off the overscroll effect
            // inside the pager.
            CompositionLocalProvider(LocalOverscrollConfiguration provides null) {
                // The page lambda ignores its page index: each page draws the same deliveryList,
                // which already holds the slots for the current page.
                HorizontalPager(state = pagerState) {
                    Column(modifier = modifier.fillMaxWidth()) {
                        deliveryList.forEach { slot ->
                            CommonTextViewSize14(text = slot)
                        }
                    }
                }
            }
            // Adds vertical margin after the slot list, at the bottom of the sheet.
            MarginVertical(20)
        }

    }
}

/**
 * Shows a string of HTML in a WebView that fills the available size; the url parameter carries
 * markup, not an address.
 */
@Composable
fun FoodWebView(url: String) {
    Box(modifier = Modifier.fillMaxSize()) {
        // The view comes from WebViewFactory. update strips CRLF pairs from the markup, wraps it
        // in a start-aligned div, and loads it as UTF-8 text/html with a null base URL.
        AndroidView(
            factory = WebViewFactory,
            update = {
                it.loadDataWithBaseURL(
                    null,
                    "<div style='text-align:start'>" + url.replace("\r\n", "") + "</div>",
                    "text/html",
                    "utf-8",
                    null
                )
            }

        )
    }
}
