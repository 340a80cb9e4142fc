package com.alvarix.ui.dinein_basket

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import coil.compose.AsyncImage
import com.alvarix.model.CartItem

/** The dish picture of a basket row, cropped to fill its card. */
@Composable
fun basketItemImage(item: CartItem, modifier: Modifier = Modifier) {
    AsyncImage(
        model = item.image_url,
        contentDescription = item.menu_name,
        contentScale = ContentScale.Crop,
        modifier = modifier.fillMaxSize()
    )
}
