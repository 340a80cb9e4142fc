package com.alvarix.utils

import android.annotation.SuppressLint
import android.content.Context
import android.location.Geocoder
import android.location.LocationManager
import androidx.core.content.ContextCompat
import androidx.core.location.LocationManagerCompat
import com.alvarix.ui.common_widget.toNonNullString

/** One-shot current location lookup. */
class MyLocation {
    /** Finds the current location and passes its postcode to [callBack] (the caller holds the location permission). */
    @SuppressLint("MissingPermission")
    fun getLocation(context: Context, callBack: (String) -> Unit) {
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        LocationManagerCompat.getCurrentLocation(
            locationManager, LocationManager.GPS_PROVIDER, null as android.os.CancellationSignal?,
            ContextCompat.getMainExecutor(context)
        ) { location ->
            if (location != null) {
                val address = Geocoder(context).getFromLocation(location.latitude, location.longitude, 1)?.firstOrNull()
                callBack(address?.postalCode.toNonNullString())
            }
        }
    }
}
