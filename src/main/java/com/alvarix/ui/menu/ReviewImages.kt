package com.alvarix.ui.menu

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import coil.compose.AsyncImage

/** A drawable resource as an Image. */
@Composable
fun ResourceImage(@DrawableRes id: Int, modifier: Modifier, contentDescription: String?) =
    Image(painterResource(id), contentDescription, modifier)

/** A remote image (Coil) with placeholder and error painters. */
@Composable
fun ImageHolder(
    model: Any?,
    contentDescription: String?,
    placeholder: Painter?,
    error: Painter?,
    contentScale: ContentScale,
    modifier: Modifier,
) = AsyncImage(model = model, contentDescription = contentDescription, modifier = modifier, placeholder = placeholder, error = error, contentScale = contentScale)
