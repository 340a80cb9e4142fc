/*
 * Seeds two dine-in orders through the repository, then drives the app from the profile tab to the
 * dine-in history and checks that each order appears under only one of its two lists. The rule
 * chain sets the order of setup: the backend and returning rules first, then the orders resource,
 * then the compose rule, so both orders exist before MainActivity launches. The ids list is the
 * state these steps share: the resource fills it in order of placement, and the test reads the
 * order without payments at index 0 and the paid one at index 1.
 */
package com.alvarix.ui.dine_in_history

import android.Manifest
import android.app.Application
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.test.core.app.ApplicationProvider
import com.alvarix.AppHost
import com.alvarix.base.MainActivity
import com.alvarix.base.MyApp
import com.alvarix.di.NetworkModule
import com.alvarix.model.Order
import com.alvarix.model.OrderItem
import com.alvarix.model.OrderPayment
import com.alvarix.ui.dine_in.DineInSteps
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Profile → Dine In → the table code → the user's dine-in orders there, upcoming and past. */
@RunWith(RobolectricTestRunner::class)
class DineInHistoryScreenTest {

    private val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Filled by orders.before: index 0 is the order without payments, index 1 the one paid in
     * cash.
     */
    private val ids = ArrayList<String>()

    /** Two earlier orders at the table: one still open, one paid in full. */
    private val orders = object : ExternalResource() {
        override fun before() = runBlocking {
            val repo = NetworkModule.provideUserManagementRepo()
            // Needs a logged-in user from the outer rules, since getLoggedInUser()!! throws
            // without one; the call's result is not used.
            repo.fetchDienInDetails(MyApp.ourInstance.myPreferences.getLoggedInUser()!!.id.toString(), "TABLE501", "")
            val item = OrderItem(quantity = 1, multiplier = 1, product_id = "9003")
            // data!!.id!! makes setup throw, and the test fail before launch, if the server
            // returns no order or no id.
            ids += repo.placeDineOrderApi("501", Order(table_id = "1", order_items = arrayListOf(item))).data!!.id!!
            val paid = OrderPayment(paymentMethodId = "1", paymentMethodName = "Cash", amount = "12.10")
            // The cash amount of 12.10 equals the total the history shows for either order of this
            // one item, so this order is paid in full.
            ids += repo.placeDineOrderApi("501", Order(table_id = "2", order_items = arrayListOf(item), order_payments = arrayListOf(paid))).data!!.id!!
            // An assignment such as ids += … is not an expression, so runBlocking's block needs
            // this value to end on.
            Unit
        }
    }

    @get:Rule
    val chain: RuleChain = RuleChain.outerRule(AppHost.backend()).around(AppHost.returning()).around(orders).around(rule)

    @Test
    fun theProfilesDineInListsUpcomingAndPastOrders() {
        shadowOf(ApplicationProvider.getApplicationContext<Application>()).grantPermissions(Manifest.permission.CAMERA)
        // The restaurant name confirms the homepage has loaded before the tab is tapped.
        AppHost.waitForText(rule, "Napoli Corner")
        AppHost.tab(rule, 3).performClick()
        AppHost.waitForText(rule, "Edit Profile")
        // The Dine In entry can sit below the fold of the profile's scrolling list.
        rule.onNode(hasScrollAction()).performScrollToNode(hasText("Dine In"))
        rule.onNodeWithText("Dine In").performClick()
        AppHost.waitForText(rule, "Enter Code")
        DineInSteps.submitCode(rule, "TABLE501")
        AppHost.waitForText(rule, "Order #${ids[0]} · £12.10")
        // Matching "#id" as a substring anywhere on screen also catches the paid order in other
        // text, not only in its row.
        assertFalse(AppHost.screenText(rule).any { "#${ids[1]}" in it })
        rule.onNodeWithText("Past").performClick()
        AppHost.waitForText(rule, "Order #${ids[1]} · £12.10")
        assertFalse(AppHost.screenText(rule).any { "#${ids[0]}" in it })
    }
}
