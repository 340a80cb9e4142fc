/*
 * Shows a list of the signed-in user's recent orders so one can be picked for help.
 * HelpWithOrderListScreen requests the orders once when it first appears, then reads
 * HelpOrderState from the view model. It shows either an empty-state item or one row per order,
 * each built by orderItem from the state, the NavController and the row index. PreviousList draws
 * a single order card: promotion image, restaurant name, order number, total, summed item count,
 * mapped status and date with a day suffix, plus an optional help button that reports the tapped
 * order through onItemClick.
 */
package com.alvarix.ui.order_help

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import coil.compose.AsyncImage
import com.alvarix.R
import com.alvarix.base.MyApp
import com.alvarix.model.OrderHistory
import com.alvarix.model.state.HelpOrderState
import com.alvarix.ui.common_widget.CommonTextViewSize14
import com.alvarix.ui.common_widget.CommonTextViewSize16
import com.alvarix.ui.common_widget.HeaderViewWithCenterTitleAndBack
import com.alvarix.ui.common_widget.toNonNullString
import com.alvarix.ui.theme.black
import com.alvarix.ui.theme.gilroyMediumBoldFont
import com.alvarix.ui.theme.gilroySemiFont
import com.alvarix.ui.theme.mateBlack
import com.alvarix.ui.theme.offWhite
import com.alvarix.ui.theme.white
import com.alvarix.utils.debounceClickable
import com.alvarix.utils.format
import com.alvarix.utils.formatTimestampZulu
import com.alvarix.utils.getDayOfMonthSuffix
import com.alvarix.viewmodel.HelpOrderViewmodel

/**
 * The caller's modifier is reused on the column, header box, intro text and list, so any size or
 * padding it carries is applied again at each of those levels.
 */
@Composable()
fun HelpWithOrderListScreen(
    modifier: Modifier = Modifier,
    navController: NavController,
    viewModel: HelpOrderViewmodel = androidx.lifecycle.viewmodel.compose.viewModel()
) {

    // The user id is read through a nullable chain, so with no logged-in user the id argument
    // becomes the literal text "null" rather than an empty value.
    val myPreferences = MyApp.ourInstance.myPreferences

    // The unchecked cast throws ClassCastException if uiEvent ever holds a state of another type,
    // so this screen needs the view model to publish HelpOrderState here.
    val screenState = viewModel.uiEvent.value as HelpOrderState

    // Keyed on Unit, so the request runs once when the screen enters composition and not on
    // recompositions; leaving and coming back starts it again.
    LaunchedEffect(Unit) {
        // All three arguments are passed as strings, including the two fixed numeric values.
        viewModel.callGetLastOrders(
            "20",
            "1",
            myPreferences.loggedInUser?.id.toString()
        )
    }

    Column(
        modifier = modifier
            .fillMaxSize()
            .background(offWhite, RectangleShape)
    ) {

        Box(
            modifier = modifier
                .background(white, RectangleShape)
                .padding(horizontal = 20.dp)
        ) {

            HeaderViewWithCenterTitleAndBack(
                title = "Help with an order",
                textAlign = TextAlign.Start,
                onBackClick = {
                    navController.popBackStack()
                }
            )
        }

        // With no braces, this if controls only the intro text below it; the LazyColumn after it
        // is always composed.
        if (screenState.listOfOrders.isNotEmpty())

        CommonTextViewSize16(
            text = "Issue with an order? Please select the order and we’ll be happy to help.",
            fontWeight = FontWeight(500),
            color = mateBlack,
            fontFamily = gilroySemiFont,
            modifier = modifier
                .padding(horizontal = 20.dp, vertical = 24.dp),
        )

        LazyColumn(
            modifier = modifier
                .fillMaxSize()
                .padding(horizontal = 20.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp)
        ) {

            // An empty list still produces one list item, so the screen shows a message instead of
            // blank space.
            if (screenState.listOfOrders.isEmpty()) {

                item {
                   emptyOrdersMessage()
                }

            } else {
                // Each row is keyed by its order's id rather than by position (a key must fit in a Bundle).
                items(screenState.listOfOrders.size, { screenState.listOfOrders[it].id }) { idx ->

                    orderItem(
                        screenState, navController, idx
                    )
                }
            }
        }
    }
}

@Composable
fun PreviousList(
    modifier: Modifier = Modifier,
    history: OrderHistory = OrderHistory(),
    onItemClick: (OrderHistory, Boolean) -> Unit,
    showHelpButton: Boolean = true
) {

    // Maps backend statuses to labels, ignoring case: "DELIVERED" becomes "Completed" and "failed"
    // becomes "Cancelled". Any other value, such as "pending", is shown as it is through
    // toNonNullString.
    val status =
        if (history.status.equals("delivered", ignoreCase = true)
        ) "Completed" else if (history.status.equals(
                "failed", ignoreCase = true
            )
        ) "Cancelled"
        else toNonNullString(history.status)

    // The card's own elevation is zero, so the faint 0.7dp shadow modifier gives the only depth.
    // The shadow is drawn with 20dp corners while the card is cut to 10dp.
    Card(
        modifier = modifier
            .fillMaxWidth()
            .padding(vertical = 6.dp)
            .shadow(
                elevation = 0.7.dp,
                shape = RoundedCornerShape(20.dp),
                clip = false,
                spotColor = black.copy(alpha = 0.3f)
            ),
        shape = RoundedCornerShape(10.dp),
        colors = CardDefaults.cardColors(containerColor = white),
        elevation = CardDefaults.cardElevation(defaultElevation = 0.dp)
    ) {

        Column(
            modifier = modifier.padding(horizontal = 12.dp, vertical = 8.dp)
        ) {

            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {

                // Uses the first promotion's image_url only when the restaurant has at least one
                // promotion, and otherwise passes a blank model. The placeholder shows while
                // loading and the same drawable is the error fallback.
                AsyncImage(
                    model = if(history.restaurant?.promotions?.isNotEmpty() == true) history.restaurant?.promotions?.get(0)?.image_url else "",
                    contentDescription = "",
                    modifier = modifier
                        .size(130.dp)
                        .clip(RoundedCornerShape(7.dp)),
                    placeholder = painterResource(R.drawable.restaurant_banner_placeholder),
                    error = painterResource(R.drawable.restaurant_banner_placeholder),
                    contentScale = ContentScale.Crop
                )

                Column (modifier = modifier.padding(start = 10.dp)) {
                    // toNonNullString keeps the Text from getting a null name; long names are cut
                    // to two lines with an ellipsis.
                    val restaurantName = toNonNullString(history.restaurant?.restaurant_name)
                    Text(
                        text = restaurantName,
                        color = mateBlack,
                        fontSize = 18.sp,
                        fontWeight = FontWeight(500),
                        fontFamily = gilroySemiFont,
                        textAlign = TextAlign.Start,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2,
                    )

                    CommonTextViewSize16(
                        text = "# " + toNonNullString(history.order_number),
                        fontWeight = FontWeight(500),
                        color = colorResource(R.color.grey_8F8F8A),
                        fontFamily = gilroyMediumBoldFont,
                        modifier = modifier.padding(top = 4.dp),
                    )

                    Row (
                        modifier = modifier.padding(bottom = 4.dp),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ){
                        // Prefixes the app-wide currency symbol to the grand total as formatted by
                        // the format extension.
                        CommonTextViewSize16(
                            text = "${MyApp.currencySymbol}${history.order_grand_total.format()}",
                            fontWeight = FontWeight(500),
                            color = colorResource(R.color.grey_8F8F8A),
                            fontFamily = gilroyMediumBoldFont,
                        )

                        Box(
                            modifier = modifier
                                .padding(start = 8.dp, end = 6.dp)
                                .size(4.dp)
                                .background(colorResource(R.color.grey_8F8F8A), CircleShape)
                        )

                        // Adds up the quantity of every cart line instead of counting lines:
                        // quantities 2 and 3 give "5 items". A null cart_view leaves the count at
                        // 0. It is recomputed on every recomposition.
                        var totalQuantity = 0
                        history.cart_view?.let { cartList ->
                            cartList.forEach { singleFood ->
                                totalQuantity += singleFood.quantity
                            }
                        }

                        CommonTextViewSize16(
                            text = "$totalQuantity items",
                            fontWeight = FontWeight(500),
                            color = colorResource(R.color.grey_8F8F8A),
                            fontFamily = gilroyMediumBoldFont,
                            textAlign = TextAlign.Start,
                            modifier = modifier.weight(1f, fill = true)
                        )
                    }

                    // Pulls just the day-of-month number from the created timestamp so the ordinal
                    // suffix can be picked.
                    val day = history.created.formatTimestampZulu("d")
                    // The result may be null, which is handled below. toInt throws
                    // NumberFormatException if the formatter returns text that is not a number.
                    val dayOfMonth = day?.toInt()

                    // Ordinal suffix of the order's day of month, used in the date pattern below
                    val lastDigit = dayOfMonth ?: 1
                    // A null day falls back to 1, so the suffix lookup always gets an Int.
                    val suffix = getDayOfMonthSuffix(lastDigit)

                    // The status and date sit on one row, split by a small grey dot.
                    Row(
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Only the exact label "Completed" is green. "Cancelled" and every
                        // passed-through status are red.
                        CommonTextViewSize14(
                            text = status,
                            fontWeight = FontWeight(500),
                            fontFamily = gilroyMediumBoldFont,
                            color = colorResource(if (status == "Completed") R.color.green_37BD6B else R.color.red_FC353A),
                        )

                        Box(
                            modifier = modifier
                                .padding(start = 8.dp, end = 6.dp)
                                .size(4.dp)
                                .background(colorResource(R.color.grey_8F8F8A), CircleShape)
                        )

                        // The suffix goes inside single quotes in the pattern, so it prints as
                        // literal text after the day. With a suffix "th", the pattern becomes
                        // "d'th' MMM yyyy". A null result is turned into the text "null" by
                        // toString.
                        CommonTextViewSize14(
                            text = history.created.formatTimestampZulu("d'$suffix' MMM yyyy").toString(),
                            fontWeight = FontWeight(500),
                            fontFamily = gilroyMediumBoldFont,
                            color = colorResource(R.color.grey_8F8F8A),
                            textAlign = TextAlign.Start,
                            maxLines = 1,
                            modifier = modifier.weight(1f, fill = true)
                        )
                    }

                    // showHelpButton defaults to true, so callers must pass false to get a card
                    // that cannot be tapped.
                    if (showHelpButton) {

                        // Background and clip come before the click modifier, so the tap area and
                        // its feedback follow the rounded pill shape. The padding after it sits
                        // inside, so taps on the padding also count. The value 800L is passed to
                        // debounceClickable.
                        Box(
                            modifier = modifier
                                .padding(top = 10.dp, end = 4.dp)
                                .fillMaxWidth()
                                .background(colorResource(R.color.primary_color), RoundedCornerShape(40.dp))
                                .clip(RoundedCornerShape(40.dp))
                                .debounceClickable(800L) {
                                    // The Boolean argument is always true from this button, so a
                                    // caller can tell this tap apart from other uses of the same
                                    // callback.
                                    onItemClick(
                                        history, true
                                    )
                                }
                                .padding(horizontal = 10.dp, vertical = 5.dp)
                        ) {
                            // The label is centered in the full-width pill and overrides the
                            // helper's default size with 12sp.
                            CommonTextViewSize14(
                                text = "Help with this order",
                                fontWeight = FontWeight(500),
                                color = colorResource(R.color.white),
                                fontFamily = gilroyMediumBoldFont,
                                modifier = modifier
                                    .align(Alignment.Center),
                                fontSize = 12.sp
                            )
                        }
                    }
                }
            }
        }
    }
}
