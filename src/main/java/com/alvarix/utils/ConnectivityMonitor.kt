package com.alvarix.utils

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Network
import androidx.localbroadcastmanager.content.LocalBroadcastManager

/**
 * Watches the default network and tells the app through the local broadcast "INTERNET_RECEIVER"
 * (extra "isInternetConnected"), which MainActivity turns into the offline notice.
 */
class ConnectivityMonitor(private val context: Context) : ConnectivityManager.NetworkCallback() {

    fun start() {
        (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).registerDefaultNetworkCallback(this)
    }

    override fun onAvailable(network: Network) = send(true)

    override fun onLost(network: Network) = send(false)

    private fun send(connected: Boolean) {
        LocalBroadcastManager.getInstance(context)
            .sendBroadcast(Intent("INTERNET_RECEIVER").putExtra("isInternetConnected", connected))
    }

    companion object {
        /** Whether the device has a connected network now. */
        fun isConnected(context: Context): Boolean =
            (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo?.isConnected == true
    }
}
