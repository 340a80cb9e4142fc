package com.alvarix.ui.restaurant_list

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.alvarix.R
import com.alvarix.model.Cuisine
import com.alvarix.model.FavouriteRst
import com.alvarix.model.Restaurant
import com.alvarix.ui.theme.MateBlack
import com.alvarix.ui.theme.PrimaryColor
import com.alvarix.ui.theme.White
import com.alvarix.ui.theme.gilroyNormalFont
import com.alvarix.ui.theme.gilroySemiFont
import kotlin.jvm.internal.Ref

/** A restaurant card in a horizontal row; the heart starts filled for a favourite or with [fromFav]. */
@Composable
fun PopularRestaurantRow(
    restaurantModel: Restaurant,
    favoriteRestaurants: List<Int>,
    fromFav: Boolean,
    cuisineList: List<Cuisine>,
    onItemClick: () -> Unit,
    onFavouriteClick: (Restaurant, Boolean) -> Unit
) {
    val isFavoriteImage = Ref.BooleanRef()
    isFavoriteImage.element = fromFav || favoriteRestaurants.contains(restaurantModel.id)
    PopularRestaurantCard(
        restaurant = restaurantModel,
        isFavourite = isFavoriteImage.element,
        cuisines = cuisineList.joinToString(transform = PopularRestaurantRowCuisineName),
        offers = restaurantModel.offer_texts.filter { it.status == "1" }.joinToString(transform = PopularRestaurantRowOfferName),
        onItemClick = onItemClick,
        onFavouriteClick = PopularRestaurantRowFavouriteClick(isFavoriteImage, onFavouriteClick, restaurantModel)
    )
}

@Composable
fun PopularRestaurantRow(
    restaurantModel: FavouriteRst,
    favoriteRestaurants: List<Int>,
    fromFav: Boolean,
    cuisineList: List<Cuisine>,
    onItemClick: () -> Unit,
    onFavouriteClick: (FavouriteRst, Boolean) -> Unit
) {
    val isFavoriteImage = Ref.BooleanRef()
    isFavoriteImage.element = fromFav || favoriteRestaurants.contains(restaurantModel.id)
    PopularRestaurantCard(
        restaurant = restaurantModel.restaurant,
        isFavourite = isFavoriteImage.element,
        cuisines = cuisineList.joinToString(transform = PopularRestaurantRowCuisineNameAlt),
        offers = restaurantModel.restaurant?.offer_texts.orEmpty().filter { it.status == "1" }
            .joinToString(transform = PopularRestaurantRowOfferNameAlt),
        onItemClick = onItemClick,
        onFavouriteClick = PopularRestaurantRowFavouriteClickAlt(isFavoriteImage, onFavouriteClick, restaurantModel)
    )
}

@Composable
private fun PopularRestaurantCard(
    restaurant: Restaurant?,
    isFavourite: Boolean,
    cuisines: String,
    offers: String,
    onItemClick: () -> Unit,
    onFavouriteClick: () -> Unit
) {
    Card(
        modifier = Modifier.width(260.dp).padding(end = 12.dp).clickable { onItemClick() },
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = White),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
    ) {
        Box {
            AsyncImage(
                model = restaurant?.promotion,
                contentDescription = "",
                modifier = Modifier.fillMaxWidth().height(120.dp),
                placeholder = painterResource(R.drawable.restaurant_banner_placeholder),
                error = painterResource(R.drawable.restaurant_banner_placeholder),
                contentScale = ContentScale.Crop
            )
            Image(
                painter = painterResource(if (isFavourite) R.drawable.ic_heart_filled else R.drawable.ic_heart),
                contentDescription = "Favourite Image",
                modifier = Modifier.align(Alignment.TopEnd).padding(8.dp).size(24.dp).clickable { onFavouriteClick() }
            )
        }
        Column(modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp)) {
            Text(
                text = restaurant?.restaurant_name.orEmpty(),
                color = MateBlack, fontSize = 16.sp, fontFamily = gilroySemiFont,
                maxLines = 1, overflow = TextOverflow.Ellipsis
            )
            Text(
                text = cuisines, color = MateBlack, fontSize = 12.sp, fontFamily = gilroyNormalFont,
                maxLines = 1, overflow = TextOverflow.Ellipsis
            )
            if (offers.isNotEmpty()) Text(
                text = offers, color = PrimaryColor, fontSize = 12.sp, fontWeight = FontWeight(600),
                fontFamily = gilroyNormalFont, maxLines = 1, overflow = TextOverflow.Ellipsis
            )
        }
    }
}
