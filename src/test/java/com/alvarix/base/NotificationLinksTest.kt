/*
 * Launches MainActivity with a notification's destination and order_id extras and checks the
 * screen it lands on. It runs against the stub server with a returning, signed-in user. Orders are
 * fetched from the stub through the repository the app itself uses, so the ids and order numbers
 * in the extras match what the app loads. The tracking test also sends the pushNotification local
 * broadcast and checks that the tracked order state is replaced.
 */
package com.alvarix.base

import android.content.Intent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.alvarix.AppHost
import com.alvarix.di.NetworkModule
import com.alvarix.model.OrderHistory
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertNotSame
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** A notification's extras open the screen they name: an order's receipt, its tracking. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class NotificationLinksTest {

    /**
     * An empty rule is used because each test launches its own activity through ActivityScenario
     * with the extras set.
     */
    private val rule = createEmptyComposeRule()

    /**
     * The order matters: the stub server starts first, then the returning user is saved in
     * preferences, and only then does the compose rule run.
     */
    @get:Rule
    val chain: RuleChain = RuleChain.outerRule(AppHost.backend()).around(AppHost.returning()).around(rule)

    /**
     * Takes the first order on page one (ten per page, customer "1") whose finished state matches
     * running, and which has exactly two cart items. Any status other than delivered or collected
     * counts as running. The call throws if there is no such order.
     */
    private fun order(running: Boolean): OrderHistory =
        runBlocking { NetworkModule.provideUserManagementRepo().callGetLastOrders("10", "1", "1") }.data!!.orderhistory
            .first { (it.status != "delivered" && it.status != "collected") == running && it.cart_view!!.size == 2 }

    private fun open(destination: String, orderId: Int): ActivityScenario<MainActivity> = ActivityScenario.launch(
        Intent(ApplicationProvider.getApplicationContext(), MainActivity::class.java).putExtra("destination", destination).putExtra("order_id", "$orderId")
    )

    @Test
    fun orderViewOpensTheOrdersReceipt() {
        val order = order(running = false)
        open("orderView", order.id)
        AppHost.waitForText(rule, "Order #${order.order_number}")
        AppHost.waitForText(rule, "Receipt")
    }

    @Test
    fun trackOrderOpensTheTrackingWhichAPushNotificationRefreshes() {
        val scenario = open("trackOrder", order(running = true).id)
        AppHost.waitForText(rule, "Preparing Order")
        lateinit var before: Any
        scenario.onActivity { before = ViewModelProvider(it)[BaseViewModel::class.java].trackOrder.value!! }
        scenario.onActivity { LocalBroadcastManager.getInstance(it).sendBroadcast(Intent("pushNotification")) }
        AppHost.settle(rule, 2000)
        // assertNotSame compares identity, so it passes once the refresh stores any new object,
        // even one equal to the old value.
        scenario.onActivity { assertNotSame(before, ViewModelProvider(it)[BaseViewModel::class.java].trackOrder.value) }
    }

    /** English (Ireland) writes AM/PM as "a.m."/"p.m.": the server's "hh:mm PM" preparation time no longer stops the tracking. */
    @Test
    @Config(qualifiers = "en-rIE-w411dp-h891dp-xxhdpi")
    fun trackingOpensInADeviceLanguageWithOtherAmPmMarkers() {
        open("trackOrder", order(running = true).id)
        AppHost.waitForText(rule, "Preparing Order")
    }
}
