/*
 * Lays out a restaurant card's content in the caller's column. It starts with a banner that
 * carries a dark tint, a status label, the active offers and a favourite button. Below come the
 * name with its rating, the caller's builder line, and a row of time, distance and minimum order.
 * Everything shown comes from the Restaurant and the other arguments, and the only outward effect
 * is onFavouriteClick.
 */
package com.alvarix.ui.home

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.basicMarquee
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.alvarix.R
import com.alvarix.base.MyApp
import com.alvarix.model.Restaurant
import com.alvarix.ui.common_widget.CommonTextViewSize14
import com.alvarix.ui.common_widget.CommonTextViewSize16
import com.alvarix.ui.common_widget.MarginHorizontal
import com.alvarix.ui.common_widget.MultiStyleText
import com.alvarix.ui.common_widget.toNonNullString
import com.alvarix.ui.theme.Black
import com.alvarix.ui.theme.MateBlack
import com.alvarix.ui.theme.PrimaryColor
import com.alvarix.ui.theme.Transparent_white
import com.alvarix.ui.theme.White
import com.alvarix.ui.theme.gilroyNormalFont
import com.alvarix.ui.theme.gilroySemiFont
import com.alvarix.utils.debounceClickable

/**
 * The opt-in is for basicMarquee, which scrolls the offer line.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
internal fun ColumnScope.RestaurantCardContent(
    modifier: Modifier,
    restaurant: Restaurant,
    textBgColor: Color,
    imagebg: Int,
    isFavoriteImage: Boolean,
    onFavouriteClick: (Restaurant, Boolean) -> Unit,
    builder: String
) {
    // Box layers its children in order: first the banner, then the tint and label, then the offer
    // and favourite row on top.
    Box(modifier = modifier.fillMaxWidth()) {
        // The same placeholder drawable shows while promotion loads and stays if the load fails;
        // Crop fills the 150dp height.
        AsyncImage(
            model = restaurant.promotion,
            contentDescription = "",
            modifier = modifier.fillMaxWidth().height(150.dp),
            placeholder = painterResource(R.drawable.restaurant_banner_placeholder),
            error = painterResource(R.drawable.restaurant_banner_placeholder),
            contentScale = ContentScale.Crop
        )
        // Label shown over the banner for closed or pre-order restaurants
        val status = if (restaurant.currentStatus.equals("closed", ignoreCase = true)) {
            "Currently Closed"
        } else if (restaurant.currentStatus.equals("preorder", ignoreCase = true) ||
            restaurant.currentStatus.equals("pre-order", ignoreCase = true)
        ) {
            "Taking pre-order"
        } else {
            ""
        }
        // The 20% black tint covers the banner on every card so white text stays readable; for an
        // open restaurant the label is empty and only the tint shows.
        Box(
            modifier = modifier
                .fillMaxWidth()
                .height(150.dp)
                .background(Black.copy(alpha = 0.2f))
        ) {
            // Example: a currentStatus of PRE-ORDER matches pre-order ignoring case and shows
            // Taking pre-order, and closed in any case shows Currently Closed. Any other value
            // leaves the label empty.
            CommonTextViewSize16(
                modifier = modifier.align(Alignment.Center),
                text = status,
                fontWeight = FontWeight(600),
                color = White,
                textAlign = TextAlign.Center
            )
        }
        // Offer strip on the left and favourite button on the right, inset 12dp from the banner
        // edges.
        Row(
            modifier = modifier.fillMaxWidth().padding(12.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Names of the active offers, joined into one line
            val offerText = restaurant.offer_texts
                .filter { it.status == "1" }
                .takeIf { it.isNotEmpty() }
                ?.joinToString(transform = offerNameSelector) ?: ""
            // offerText is never null here because the elvis gives an empty string, so this only
            // asks whether any offer had status "1". Example: offers A with "1", B with "0" and C
            // with "1" join to "A, C" with joinToString's default separator.
            if (offerText.toNonNullString() != "") {
                // weight(1f, fill = false) caps the strip at the width left beside the button
                // without stretching short text, and basicMarquee scrolls a line too long to fit.
                Text(
                    text = offerText,
                    modifier = modifier
                        .weight(1f, fill = false)
                        .basicMarquee()
                        .background(textBgColor, RoundedCornerShape(18))
                        .padding(horizontal = 8.dp, vertical = 2.dp),
                    color = White,
                    fontSize = 12.sp,
                    fontWeight = FontWeight(400),
                    fontFamily = gilroyNormalFont,
                    textAlign = TextAlign.Center,
                    maxLines = 1
                )
            } else {
                // With no active offers a weighted Spacer takes the free width, keeping the
                // favourite button at the right edge.
                Spacer(modifier = modifier.weight(1f))
            }
            MarginHorizontal(5)
            // The click hands back the isFavoriteImage value the caller passed in, so the caller
            // decides the new state and which imagebg drawable to supply. The modifier order makes
            // the click area and the rounded background cover the full 30dp square. The 6dp
            // padding then shrinks the painted icon to 18dp inside it.
            Image(
                painter = painterResource(imagebg),
                contentDescription = "Favourite Image",
                modifier = modifier
                    .debounceClickable(300L) { onFavouriteClick(restaurant, isFavoriteImage) }
                    .background(Transparent_white, RoundedCornerShape(20.dp))
                    .size(30.dp, 30.dp)
                    .padding(6.dp)
            )
        }
    }
    // Details section; as a sibling of the Box in the caller's ColumnScope it stacks under the
    // banner, padded 12dp at the sides and 8dp top and bottom.
    Column(modifier = modifier.padding(start = 12.dp, top = 8.dp, end = 12.dp, bottom = 8.dp)) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // As the only weighted child, weight(0.8f) still gives the name all the width the
            // rating chip leaves, cut to one line with an ellipsis.
            Text(
                text = restaurant.restaurant_name,
                modifier = modifier.weight(0.8f),
                color = MateBlack,
                fontSize = 16.sp,
                fontWeight = FontWeight(400),
                fontFamily = gilroySemiFont,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
            // Rating chip: a white star and the rating on a rounded PrimaryColor background.
            Row(
                modifier = modifier
                    .background(PrimaryColor, RoundedCornerShape(18))
                    .padding(horizontal = 8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(
                    painter = painterResource(R.drawable.ic_star_filled),
                    contentDescription = "",
                    modifier = Modifier.size(12.dp),
                    tint = White
                )
                // A null average_rating shows 0.0; any other value shows its toString text, e.g.
                // 4.5 as 4.5.
                CommonTextViewSize14(
                    modifier = modifier.padding(start = 4.dp, top = 2.dp, end = 4.dp),
                    text = restaurant.average_rating?.toString() ?: "0.0",
                    fontSize = 12.sp,
                    fontWeight = FontWeight(400),
                    color = White,
                    fontFamily = gilroyNormalFont,
                    textAlign = TextAlign.Center
                )
            }
        }
        // builder is shown exactly as passed, at half opacity, on one ellipsized line kept 30dp
        // short of the end.
        Text(
            text = builder,
            modifier = modifier.padding(end = 30.dp).alpha(0.5f),
            color = MateBlack,
            fontSize = 12.sp,
            fontWeight = FontWeight(400),
            fontFamily = gilroyNormalFont,
            textAlign = TextAlign.Start,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
        // SpaceBetween puts the time and distance group at the left and the minimum-order chip at
        // the right.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Image(
                    painter = painterResource(R.drawable.ic_time),
                    contentDescription = null
                )
                Spacer(modifier = Modifier.width(5.dp))
                Text(
                    text = restaurant.estimate_time.toNonNullString() + " min",
                    color = colorResource(R.color.black_1C1C1C),
                    fontSize = 12.sp,
                    fontWeight = FontWeight(500),
                    fontFamily = gilroyNormalFont
                )
                Spacer(modifier = Modifier.width(4.dp))
                // A 3dp filled dot with 4dp gaps on each side separates the time from the
                // distance.
                Box(
                    modifier = Modifier
                        .size(3.dp)
                        .background(colorResource(R.color.black_1C1C1C), CircleShape)
                )
                Spacer(modifier = Modifier.width(4.dp))
                // distance is inserted through its own string form, e.g. 2.5 reads 2.5 miles.
                Text(
                    text = "${restaurant.distance} miles",
                    color = colorResource(R.color.black_1C1C1C),
                    fontSize = 12.sp,
                    fontWeight = FontWeight(500),
                    fontFamily = gilroyNormalFont
                )
            }
            // The currency symbol in weight 800 is followed by the minimum order in weight 400
            // after a leading space, e.g. $ and 15 read $ 15 min.
            MultiStyleText(
                modifier = modifier
                    .background(colorResource(R.color.grey_F8F8F8), RoundedCornerShape(20.dp))
                    .padding(horizontal = 10.dp, vertical = 2.dp),
                text1 = MyApp.currencySymbol,
                color1 = MateBlack,
                text2 = " ${restaurant.minimum_order} min.",
                color2 = MateBlack,
                fontSize = 12.sp,
                fontWeight = FontWeight(800),
                fontWeight2 = FontWeight(400),
                fontFamily = gilroySemiFont,
                fontFamily2 = gilroyNormalFont
            )
        }
    }
}
