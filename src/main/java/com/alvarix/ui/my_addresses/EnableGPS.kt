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
