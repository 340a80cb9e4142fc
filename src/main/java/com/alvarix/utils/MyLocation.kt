package com.alvarix.utils

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationManager
import androidx.core.content.ContextCompat
import androidx.core.location.LocationManagerCompat
import com.alvarix.ui.common_widget.toNonNullString

/** One-shot current location lookup. */
class MyLocation {
    /** Receives the location fix, or null when there is none. */
    abstract class LocationResult {
        abstract fun gotLocation(location: Location?)
    }

    /** Finds the current location and hands it to [result] (the caller holds the location permission). */
    @SuppressLint("MissingPermission")
    fun getLocation(context: Context, result: LocationResult) {
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        LocationManagerCompat.getCurrentLocation(
            locationManager, LocationManager.GPS_PROVIDER, null as android.os.CancellationSignal?,
            ContextCompat.getMainExecutor(context)
        ) { location -> result.gotLocation(location) }
    }

    /** Passes the first address line and the postcode of the current location to [callBack]. */
    fun getLocation(context: Context, callBack: (String?, String?) -> Unit) {
        getLocation(context, object : LocationResult() {
            override fun gotLocation(location: Location?) {
                val address = location?.let { context.getAddressByLocation(it.latitude, it.longitude) }
                callBack(address?.getAddressLine(0), address?.postalCode)
            }
        })
    }

    /** Passes the postcode of the current location to [callBack], once a location is found. */
    fun getLocation(context: Context, callBack: (String) -> Unit) {
        getLocation(context, object : LocationResult() {
            override fun gotLocation(location: Location?) {
                if (location != null) {
                    callBack(context.getAddressByLocation(location.latitude, location.longitude)?.postalCode.toNonNullString())
                }
            }
        })
    }
}
