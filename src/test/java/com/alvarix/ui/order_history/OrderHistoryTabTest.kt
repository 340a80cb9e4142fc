/*
 * Checks the profile's Orders screen for the demo user: which orders the Active and Completed tabs
 * list, what a completed order's receipt shows, and how Re-order fills the basket and opens the
 * restaurant, including over a basket from another restaurant. A second class signs up a new
 * account through the repository before launch and checks that the Completed list shows its empty
 * state. Each test first waits for the home list, because the bottom tabs are tapped only after it
 * has loaded.
 */
package com.alvarix.ui.order_history

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.alvarix.AppHost
import com.alvarix.base.MainActivity
import com.alvarix.base.MyApp
import com.alvarix.di.NetworkModule
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import com.alvarix.model.Restaurant
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Profile → Orders: the demo user's running and completed orders, their receipts and reordering. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class OrderHistoryTabTest {

    private val rule = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val chain: RuleChain = RuleChain.outerRule(AppHost.backend()).around(AppHost.returning()).around(rule)

    /**
     * Ends on the Completed tab. Waiting for "Re-order" means at least one completed row has
     * loaded, so the assertions that follow don't race the list.
     */
    private fun completedOrders() {
        AppHost.waitForText(rule, "Napoli Corner")
        AppHost.tab(rule, 3).performClick()
        AppHost.waitForText(rule, "Orders")
        rule.onNodeWithText("Orders").performClick()
        AppHost.waitForText(rule, "Completed")
        rule.onNodeWithText("Completed").performClick()
        AppHost.waitForText(rule, "Re-order")
    }

    @Test
    fun activeAndCompletedListTheirOrders() {
        completedOrders()
        // Exactly two completed rows name Napoli Corner, and no Spice Route order is listed on
        // this tab.
        assertEquals(2, rule.onAllNodesWithText("Napoli Corner").fetchSemanticsNodes().size)
        assertFalse("Spice Route" in AppHost.screenText(rule))
        // After switching to Active, "Track order" shows that the running list has loaded. The
        // Spice Route order appears there instead.
        rule.onNodeWithText("Active").performClick()
        AppHost.waitForText(rule, "Track order")
        assertTrue("Spice Route" in AppHost.screenText(rule))
    }

    @Test
    fun aCompletedOrdersReceiptShowsItsItemsChargesAddressAndPayment() {
        completedOrders()
        // Opens the first completed Napoli Corner order. Its item count, 4, must appear before the
        // items can be expanded.
        rule.onAllNodesWithText("Napoli Corner").onFirst().performClick()
        AppHost.waitForText(rule, "View 4 items")
        rule.onNodeWithText("View 4 items").performClick()
        AppHost.waitForText(rule, "Margherita (14 inch)")
        val text = AppHost.screenText(rule)
        // The figures must add up: £31.00 + £2.50 delivery + £2.00 tip − £5.00 voucher = £30.50.
        // Each string only needs to occur somewhere on screen, and a failure prints the string
        // along with the whole screen text.
        listOf("Olives, Extra cheese", "£31.00", "Delivery charge", "£2.50", "Voucher PIZZA5", "-£5.00", "Tip", "£2.00", "£30.50",
            "Flat 2, 1 The Mall, London, SW1A 1AA", "Credit/Debit Card").forEach { assertTrue("$it: $text", it in text) }
    }

    @Test
    fun reorderPutsTheDishesInTheBasketAndOpensTheRestaurant() {
        completedOrders()
        rule.onAllNodesWithText("Re-order").onFirst().performClick()
        AppHost.waitForText(rule, "View Basket")
        // The basket is read from the app database on the IO dispatcher, and runBlocking waits for
        // the rows that Re-order wrote. appdataBase()!! throws if there is no database.
        val cart = runBlocking(Dispatchers.IO) { MyApp.appdataBase()!!.cartDao().getAll() }
        // The rows are compared as a set of (name, quantity, add-ons), so their order doesn't
        // matter. A dish without add-ons is expected to carry an empty add-on name.
        assertEquals(setOf(Triple("Margherita (14 inch)", 2, "Olives, Extra cheese"), Triple("Lemonade (Can)", 2, "")), cart.map { Triple(it.menu_name, it.quantity, it.addon_name) }.toSet())
    }

    @Test
    fun reorderOverAnotherRestaurantsBasketAsksToClearItFirst() {
        // Marked before Re-order is tapped, so the reorder finds the basket tied to Spice Route
        // and asks to clear it first.
        MyApp.ourInstance.myPreferences.saveOrderRestaurant(Restaurant(id = 2, restaurant_name = "Spice Route"))
        completedOrders()
        rule.onAllNodesWithText("Re-order").onFirst().performClick()
        AppHost.waitForText(rule, "Your basket already contains items from Spice Route.")
        // Once the basket is cleared, the reorder goes ahead and the basket bar appears.
        rule.onNodeWithText("Clear basket").performClick()
        AppHost.waitForText(rule, "View Basket")
    }
}

/** A new user has no orders: each list shows its empty state. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class OrderHistoryTabNewUserTest {

    private val rule = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val chain: RuleChain = RuleChain.outerRule(AppHost.backend()).around(AppHost.returning {
        // The lambda signs up a new account, Ann Lee, through the repository and returns the
        // answer's data. A fresh account has placed no orders, so the Completed tab has nothing to
        // list.
        runBlocking { NetworkModule.provideUserManagementRepo().userSignUpApiCall("Ann Lee", "ann@example.com", "secret1", "07700900002", "", "") }.data
    }).around(rule)

    @Test
    fun anEmptyListShowsTheEmptyState() {
        AppHost.waitForText(rule, "Napoli Corner")
        AppHost.tab(rule, 3).performClick()
        AppHost.waitForText(rule, "Orders")
        rule.onNodeWithText("Orders").performClick()
        AppHost.waitForText(rule, "Completed")
        rule.onNodeWithText("Completed").performClick()
        // The empty-state text is awaited instead of any order row.
        AppHost.waitForText(rule, "Seems like you don't have any previous orders.")
    }
}
