package com.alvarix.ui.my_addresses

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.provider.Settings
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.activity.result.IntentSenderRequest
import androidx.core.location.LocationManagerCompat

/** Runs [onEnabled] when location is on; otherwise opens the location settings through [resolutionLauncher]. */
fun Context.enableGPS(
    resolutionLauncher: ManagedActivityResultLauncher<IntentSenderRequest, ActivityResult>,
    onEnabled: () -> Unit
) {
    if (LocationManagerCompat.isLocationEnabled(getSystemService(Context.LOCATION_SERVICE) as LocationManager)) {
        onEnabled()
    } else {
        val settings = PendingIntent.getActivity(
            this, 0, Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), PendingIntent.FLAG_IMMUTABLE
        )
        resolutionLauncher.launch(IntentSenderRequest.Builder(settings).build())
    }
}

/**
 * Tells whether location is on, for a screen that shows the current location: on it gives
 * (searching, fetch the location, fetch it only without a postcode look-up, ""); off it gives
 * (false, false, false, the text to show instead).
 */
fun Context.isEnableGPS(callBack: (Boolean, Boolean, Boolean, String) -> Unit) {
    if (LocationManagerCompat.isLocationEnabled(getSystemService(Context.LOCATION_SERVICE) as LocationManager)) {
        callBack(true, true, true, "")
    } else {
        callBack(false, false, false, "Location is not enabled")
    }
}

/** The text to show for the current location until it is found. */
fun Context.isEnableGPS(callBack: (String) -> Unit) {
    isEnableGPS { _, _, _, text -> callBack(text) }
}
