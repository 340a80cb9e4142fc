/*
 * Opens a completed Napoli Corner order's receipt from the profile's Orders screen and rates it
 * through the rating sheet. The tests check that the restaurant's average on the home list takes
 * the new rating in, that a second rating of the same order is refused, and that Re-order over a
 * Spice Route basket first asks to clear it. The stars carry no text to find, so rate() locates
 * them by walking the semantics trees. openReceipt() assumes the bottom tabs are reachable, so
 * each test first waits for the home list.
 */
package com.alvarix.ui.order_receipt

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.alvarix.AppHost
import com.alvarix.base.MainActivity
import com.alvarix.base.MyApp
import com.alvarix.model.Restaurant
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** A completed order's receipt: rating it, what the restaurant's rating then shows, and re-ordering it. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class OrderReceiptScreenTest {

    private val rule = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val chain: RuleChain = RuleChain.outerRule(AppHost.backend()).around(AppHost.returning()).around(rule)

    /**
     * Assumes the receipt is open. stars is counted from 1 and must not exceed the number of stars
     * found, or the list index fails.
     */
    private fun rate(stars: Int, text: String) {
        rule.onNodeWithText("Rate order").performClick()
        AppHost.waitForText(rule, "Rate your order")
        // The sheet's window: its stars are its square clickable nodes, left to right.
        val sheet = rule.onAllNodes(isRoot(), useUnmergedTree = true).fetchSemanticsNodes().first { root ->
            fun texts(n: SemanticsNode): List<String> = n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + n.children.flatMap { texts(it) }
            "Rate your order" in texts(root)
        }
        // Collects, depth first, every node with a click action whose width equals its height. A
        // zero-sized node is left out, because 0 == 0 would otherwise pass the square test.
        fun clickable(n: SemanticsNode): List<SemanticsNode> =
            (if (SemanticsActions.OnClick in n.config && n.size.width == n.size.height && n.size.width > 0) listOf(n) else emptyList()) + n.children.flatMap { clickable(it) }
        // Sorting by left edge puts the stars in screen order. For stars = 3, index 2 is the third
        // star from the left.
        val star = clickable(sheet).sortedBy { it.boundsInRoot.left }[stars - 1]
        // The node's own click action is invoked on the UI thread, because no text or tag finder
        // can reach it. action!! throws if the node's click action has no handler.
        rule.runOnUiThread { star.config[SemanticsActions.OnClick].action!!.invoke() }
        // The sheet is expected to hold the only editable field. onNode fails if more than one
        // node matches.
        rule.onNode(hasSetTextAction()).performTextInput(text)
        rule.onNodeWithText("Send").performClick()
    }

    /**
     * Goes from the profile tab to the first completed Napoli Corner order and waits for its "Rate
     * order" button.
     */
    private fun openReceipt() {
        AppHost.tab(rule, 3).performClick()
        AppHost.waitForText(rule, "Orders")
        rule.onNodeWithText("Orders").performClick()
        AppHost.waitForText(rule, "Completed")
        rule.onNodeWithText("Completed").performClick()
        AppHost.waitForText(rule, "Re-order")
        rule.onAllNodesWithText("Napoli Corner").onFirst().performClick()
        AppHost.waitForText(rule, "Rate order")
    }

    @Test
    fun aRatingSentFromTheReceiptCountsInTheRestaurantsRating() {
        AppHost.waitForText(rule, "4.7") // Napoli Corner's reviews: 5, 4 and 5 stars
        openReceipt()
        rate(3, "Good, but late")
        // A fixed pause instead of a text wait: success is shown by the sheet going away, which
        // the next line asserts.
        AppHost.settle(rule, 2000)
        assertFalse(AppHost.screenText(rule).toString(), "Rate your order" in AppHost.screenText(rule))
        // Each back press gets its own settle so that the next press lands on the screen beneath.
        repeat(2) { rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }; AppHost.settle(rule, 500) } // to the profile
        // The home list rounds the average to one decimal. 17 / 4 = 4.25 shows as 4.3, as 14 / 3 ≈
        // 4.67 showed as 4.7.
        AppHost.tab(rule, 0).performClick()
        AppHost.waitForText(rule, "4.3") // (5 + 4 + 5 + 3) / 4
    }

    @Test
    fun anOrderIsRatedOnce() {
        AppHost.waitForText(rule, "Napoli Corner")
        openReceipt()
        rate(5, "Great")
        // Gives the first rating time to be accepted before the same order is rated again.
        AppHost.settle(rule, 2000)
        rate(4, "Again")
        AppHost.waitForText(rule, "You have already rated this order.")
    }

    @Test
    fun reorderOverAnotherRestaurantsBasketClearsItAndAddsTheOrder() {
        // Marked after launch but before Re-order is tapped, so the reorder finds a basket tied to
        // Spice Route.
        MyApp.ourInstance.myPreferences.saveOrderRestaurant(Restaurant(id = 2, restaurant_name = "Spice Route"))
        AppHost.waitForText(rule, "Napoli Corner")
        openReceipt()
        rule.onNodeWithText("Re-order").performClick()
        AppHost.waitForText(rule, "Your basket already contains items from Spice Route.")
        rule.onNodeWithText("Clear basket").performClick()
        AppHost.waitForText(rule, "View Basket") // the restaurant's menu, the order's dishes in the basket
    }
}
