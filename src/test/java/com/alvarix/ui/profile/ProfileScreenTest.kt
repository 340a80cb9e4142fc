/*
 * Checks the signed-in demo user's profile tab: the scrolling menu ends above the bottom bar, Help
 * shows a question and its answer as text, and Loyalty Points shows points worked out from the
 * user's own order totals. Before the loyalty screen is opened, orders are placed through the
 * repository: one for customer 1, and one under a second account that is signed in and then
 * swapped back. The second order must not count.
 */
package com.alvarix.ui.profile

import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import com.alvarix.AppHost
import com.alvarix.base.MyApp
import com.alvarix.base.MainActivity
import com.alvarix.di.NetworkModule
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The signed-in demo user's profile tab and the screens its rows open. */
@RunWith(RobolectricTestRunner::class)
class ProfileScreenTest {

    private val rule = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val chain: RuleChain = RuleChain.outerRule(AppHost.backend()).around(AppHost.returning()).around(rule)

    /**
     * Ends with the named row scrolled into view. "Edit Profile" showing means the profile has
     * opened.
     */
    private fun scrollToRow(name: String) {
        AppHost.waitForText(rule, "Napoli Corner")
        AppHost.tab(rule, 3).performClick()
        AppHost.waitForText(rule, "Edit Profile")
        rule.onNode(hasScrollAction()).performScrollToNode(hasText(name))
    }

    @Test
    fun theMenuEndsAboveTheBottomBar() {
        scrollToRow("Logout")
        val menu = rule.onNode(hasScrollAction()).fetchSemanticsNode().boundsInRoot
        // The bar is taken to be the bottom 60 dp of the root. For a root ending at 2000 px at
        // density 3, the menu must end at or above 1820 px.
        val bar = rule.onRoot().fetchSemanticsNode().boundsInRoot.bottom - 60 * rule.density.density
        assertTrue("the menu ends at ${menu.bottom}, the bar starts at $bar", menu.bottom <= bar)
    }

    @Test
    fun helpShowsEachQuestionAndItsAnswerAsText() {
        scrollToRow("Help")
        rule.onNodeWithText("Help").performClick()
        AppHost.waitForText(rule, "Orders")
        rule.onNodeWithText("Orders").performClick()
        AppHost.waitForText(rule, "Where is my order?")
        val text = AppHost.screenText(rule)
        // The question and its answer must both be on screen as text, not only the question.
        assertTrue(text.toString(), "Where is my order?" in text && "Open Orders, then Track to see its status." in text)
    }

    @Test
    fun loyaltyPointsShowWhatTheUsersOrdersEarned() {
        val order = runBlocking {
            NetworkModule.provideUserManagementRepo().callPlaceOrder(
                hashMapOf("customer_id" to "1", "order_type" to "pickup", "payment_method" to "cash", "carts" to """[{"menu_id": 101, "quantity": 2}]""")
            )
        }
        // Reads the answer's data as a map and its total as a Double. Any other shape makes the
        // casts throw.
        val placed = (order.data as Map<*, *>)["total"] as Double
        // Another account signs in on the stand-in and orders, from another phone.
        val prefs = MyApp.ourInstance.myPreferences
        // The demo session is kept so that it can be restored after the second account has
        // ordered.
        val demo = prefs.loggedInUser
        prefs.saveLoggedInUser(runBlocking { NetworkModule.provideUserManagementRepo().userSignUpApiCall("Bo Chen", "bo@example.com", "secret1", "07700900003", "", "") }.data)
        // No customer_id is sent, so this order counts for the account just signed up, not for the
        // demo user.
        runBlocking { NetworkModule.provideUserManagementRepo().callPlaceOrder(hashMapOf("order_type" to "pickup", "payment_method" to "cash", "carts" to """[{"menu_id": 101, "quantity": 1}]""")) }
        prefs.saveLoggedInUser(demo)
        // The demo user's earlier orders count too.
        val total = runBlocking { NetworkModule.provideUserManagementRepo().callGetLastOrders("50", "1", "1") }.data!!.orderhistory.sumOf { it.order_grand_total.toDouble() }
        assertTrue(total > placed)
        scrollToRow("Loyalty Points")
        rule.onNodeWithText("Loyalty Points").performClick()
        AppHost.waitForText(rule, " points (")
        // Expects one point per whole pound and one penny per point. For example, a total of 83.40
        // must read "83 points (£0.83)".
        assertEquals(true, "${total.toInt()} points (£${String.format("%.2f", total.toInt() * 0.01)})" in AppHost.screenText(rule))
    }
}
