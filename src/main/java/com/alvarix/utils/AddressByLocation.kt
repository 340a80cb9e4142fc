package com.alvarix.utils

import android.content.Context
import android.location.Address
import android.location.Geocoder
import java.io.IOException

/** The first address that Android's Geocoder gives for a point, or null. */
fun Context.getAddressByLocation(latitude: Double, longitude: Double): Address? =
    try {
        Geocoder(this).getFromLocation(latitude, longitude, 1)?.firstOrNull()
    } catch (e: IOException) {
        null
    }

/** The same lookup, with the context as an argument. */
@JvmName("getAddressByLocationOf")
fun getAddressByLocation(context: Context, latitude: Double, longitude: Double): Address? =
    context.getAddressByLocation(latitude, longitude)
