/*
 * Drives the app's offline notice through Robolectric's ConnectivityManager shadow. The rule chain
 * starts AppHost.backend() and then AppHost.returning { null } before the activity rule launches
 * MainActivity, and stops them in the reverse order. network() changes what the shadow reports and
 * tells every registered callback about it. The single test goes offline, checks that Retry leaves
 * the notice in place, then comes back online and checks that Retry leads to the "All Restaurants"
 * homepage.
 */
package com.alvarix.ui.internet_connection

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.alvarix.AppHost
import com.alvarix.base.MainActivity
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowNetworkInfo

/** Losing the network shows the offline notice; "Retry" stays there while offline and returns home once back. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class InternetConnectionScreenTest {

    private val rule = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val chain: RuleChain = RuleChain.outerRule(AppHost.backend()).around(AppHost.returning { null }).around(rule)

    /**
     * Simulates a connectivity change: info becomes the active network (null means none), and lost
     * picks onLost or onAvailable.
     */
    private fun network(info: NetworkInfo?, lost: Boolean) {
        val cm = shadowOf(rule.activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
        // The active info is set before the callbacks fire, so a callback that reads it sees the
        // new state and not the old one.
        cm.setActiveNetworkInfo(info)
        // Loss and return both use a network built with id 1, and each callback registered with
        // the shadow receives the event.
        cm.networkCallbacks.forEach { if (lost) it.onLost(ShadowNetwork.newInstance(1)) else it.onAvailable(ShadowNetwork.newInstance(1)) }
    }

    @Test
    fun theNoticeShowsOfflineAndRetryReturnsWhenBack() {
        AppHost.waitForText(rule, "All Restaurants")
        network(null, lost = true)
        AppHost.waitForText(rule, "No internet connection")

        rule.onNodeWithText("Retry").performClick()
        // A fixed wait rather than waitForText, because the test checks that the text stays
        // instead of waiting for it to appear.
        AppHost.settle(rule, 500)
        assertTrue("No internet connection" in AppHost.screenText(rule))

        // Builds a connected Wi-Fi NetworkInfo with subtype 0 that is marked available, then fires
        // onAvailable.
        network(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED), lost = false)
        rule.onNodeWithText("Retry").performClick()
        AppHost.waitForText(rule, "All Restaurants")
    }
}
