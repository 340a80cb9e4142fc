/*
 * Shows a restaurant's customer reviews. ReviewScreen decodes the restaurant from a JSON string,
 * asks the shared view model for its reviews through GetReviewList, and draws each review with
 * UserReviewItemRow. GetReviewList starts the request and forwards the list once the view model's
 * state reports success. ReviewScreen copies that list into its own state list and clears a flag,
 * which removes GetReviewList from composition. While the flag is set and the list is empty a
 * loader is shown; after that the list is drawn, and each row can expand the restaurant's reply.
 */
package com.alvarix.ui.menu

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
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
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import com.alvarix.R
import com.alvarix.base.BaseViewModel
import com.alvarix.model.Restaurant
import com.alvarix.model.Review
import com.alvarix.ui.common_widget.CommonTextViewSize14
import com.alvarix.ui.common_widget.CommonTextViewSize16
import com.alvarix.ui.common_widget.HeaderViewWithCenterTitleAndBack
import com.alvarix.ui.common_widget.LoadingUiComponent
import com.alvarix.ui.common_widget.toNonNullString
import com.alvarix.ui.theme.Tranparent
import com.alvarix.ui.theme.White
import com.alvarix.utils.formatTimestampZulu
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.alvarix.utils.ApiStatus

/**
 * Sends the review request and passes successful data to onResponse. The callback fires during
 * composition, so it runs again on every recomposition while the state stays SUCCESS. The caller
 * must remove this composable or tolerate repeated calls.
 */
@Composable
fun GetReviewList(
    baseViewModel: BaseViewModel,
    restaurantId: String,
    onResponse: (data: ArrayList<Review>?) -> Unit,
) {
    // Reading the flow's current value here recomposes this function each time the view model
    // publishes a new result.
    val response = baseViewModel.getReviewList.collectAsState().value
    // Because the key is Unit, the request is sent once each time this enters composition, not on
    // every recomposition.
    LaunchedEffect(key1 = Unit, block = {
        baseViewModel.callGetReview(restaurantId,"1")
    })
    // Loading, error and null states are ignored, so nothing is reported until a success arrives.
    when (response?.status) {
        ApiStatus.SUCCESS -> {
            onResponse(response.data as ArrayList<Review>?)
        }
        else -> {

        }
    }
}

@Composable
fun ReviewScreen(
    navController: NavController? = null,
    modifier: Modifier = Modifier,
    restaurantJson: String? = null,
    baseViewModel: BaseViewModel = viewModel(),
) {
    var text by remember { mutableStateOf("") }
    // The list is remembered so the reviews survive recomposition, and the lazy list observes this
    // snapshot list directly.
    val list =  remember {
        mutableStateListOf<Review>()
    }
    var callApi by remember { mutableStateOf(true) }
    val json = toNonNullString(restaurantJson)
   // A null or empty string leaves restaurant null. The request then receives the text "null",
   // because toString on a null id gives that string.
   val restaurant = if(!json.isNullOrEmpty()){
        Gson().fromJson<Restaurant>(
            json, object : TypeToken<Restaurant>() {}.type
        )
    }else{
        null
    }

    // Reviews are requested until the first successful response arrives
    if(callApi){
        GetReviewList(baseViewModel, restaurant?.id.toString()) {
            // Clearing first means the list is replaced rather than appended to if the callback
            // runs more than once.
            list.clear()
            it?.let {
                list.addAll(it)
            }
            // Clearing the flag removes GetReviewList from composition on the next pass, which
            // stops the repeated callbacks.
            callApi = false
        }
    }

    Column(modifier = modifier
        .background(color = White)
        .padding(horizontal = 20.dp)) {

        HeaderViewWithCenterTitleAndBack(
            onBackClick = {
                navController?.popBackStack()
            },
            title = "Customer Review"
        )
        Column(
            modifier = modifier.weight(1f, true)
        ) {
            Spacer(modifier = modifier.padding(top = 32.dp, bottom = 10.dp))

            // Once callApi is false the list is shown even if it is empty, so a successful
            // response with no reviews leaves a blank area instead of the loader.
            when{
                // The loading indicator shows while the list is empty and no answer has come.
                list.isEmpty() && callApi->{
                    LoadingUiComponent()
                }else->{
                LazyColumn{
                    // Each Review object is its own item key, so rows keep remembered state such
                    // as the reply toggle while the list changes.
                    items(
                        list, key = { it }) {
                        UserReviewItemRow(
                            modifier = Modifier,
                            review = it,
                            restaurant = restaurant!!
                        )
                    }
                }
            }
            }
        }
    }
}

/**
 * Draws one review: avatar, name, star rating, date and message. When the review has a response,
 * it also shows a link that expands or collapses the restaurant's reply.
 */
@Composable
fun UserReviewItemRow(
    modifier: Modifier = Modifier,
    review: Review,
    restaurant : Restaurant
) {
    var seeReplay by remember { mutableStateOf(false) }
    Column(modifier = modifier
        .fillMaxWidth()
        .padding(bottom = 20.dp)) {
        Row(verticalAlignment = Alignment.Top,
           ) {
            ImageHolder(
                model = review.user,
                contentDescription = null,
                placeholder = painterResource(id = R.drawable.user_profile_image_placeholder),
                error = painterResource(id = R.drawable.user_profile_image_placeholder),
                contentScale = ContentScale.Crop,
                modifier = modifier
                    .size(38.dp)
                    .clip(CircleShape)
                    .background(color = Tranparent, shape = CircleShape)
            )
            
            Column( modifier = modifier
                .weight(1f,true)
                .padding(horizontal = 9.dp)){
                // A first name that becomes an empty string is shown as "User".
                CommonTextViewSize16(text = if(toNonNullString(review.first_name)!="") toNonNullString(review.first_name) else "User", fontWeight = FontWeight(weight = 600))
                Row(modifier = modifier
                    .padding(top = 8.dp),
                    verticalAlignment = Alignment.CenterVertically) {
                    // The rating is truncated, not rounded. For example, a rating of 3.7 gives 3
                    // filled stars here and 2 outline stars below.
                    for (index in 0 until review.rating.toInt()){
                        ResourceImage(R.drawable.ic_fill_star, modifier
                            .padding(end = 5.dp)
                            .size(9.dp), null)
                    }
                    // For ratings from 0 through 5, filled and outline stars together make five. A
                    // rating above 5 makes this range empty.
                    for (index in 0 until 5-review.rating.toInt()){
                        ResourceImage(R.drawable.ic_star, modifier
                            .padding(end = 5.dp)
                            .size(9.dp), null)
                    }
                }
            }

            // The creation timestamp is shown in dd/MM/yyyy form.
            CommonTextViewSize14(text = toNonNullString(formatTimestampZulu(review.created,"dd/MM/yyyy")), fontWeight = FontWeight(weight = 500))
        }
          val message = toNonNullString(review.message)
          CommonTextViewSize14(modifier = modifier
              .alpha(0.5f)
              .padding(top = 12.dp),
           text = message,
           fontSize = 12.sp,
           textAlign = TextAlign.Start)

        // The reply link appears only when the review's response is non-empty.
        if(toNonNullString(review.responce) != ""){
            val seeReplyText = if (!seeReplay) "See Reply" else "Hide"
            // Passing null for interactionSource and indication makes the label clickable without
            // a ripple.
            CommonTextViewSize14(modifier = modifier
                .align(Alignment.End)
                .clickable(interactionSource = null, indication = null) { seeReplay = !seeReplay },
                text = seeReplyText,
                color = colorResource(id = R.color.primary_color),
                textDecoration = TextDecoration.Underline)
        }

        if(seeReplay){
            Column(modifier = modifier
                .padding(start = 46.dp, top = 12.dp)) {

                // The heading uses the restaurant's name, so this row needs a decoded restaurant.
                CommonTextViewSize14(text = "Reply from ${restaurant.restaurant_name}", fontWeight = FontWeight(weight = 600))
                val replyText = toNonNullString(review.responce)
                CommonTextViewSize14(modifier = modifier
                    .alpha(0.5f)
                    .padding(top = 12.dp),
                    text = replyText,
                    fontWeight = FontWeight(weight = 500),
                   fontSize = 12.sp,
                   textAlign = TextAlign.Start)
            }
        }
    }
}
