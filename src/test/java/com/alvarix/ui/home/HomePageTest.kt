/*
 * Starts as a guest, since returning { null } is given no user, and waits for the homepage's
 * restaurant list. One test checks that both listed restaurants appear. The others open the Sort &
 * Filter sheet, choose chips or a sort, apply it, and read the cards' distance labels to tell
 * which restaurants remain and in what order. Each apply is followed by a one-second settle so the
 * list has redrawn before it is read.
 */
package com.alvarix.ui.home

import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.alvarix.AppHost
import com.alvarix.base.MainActivity
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** A guest who skipped sign-in and chose a postcode goes from the splash to the homepage's restaurants. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class HomePageTest {

    private val rule = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val chain: RuleChain = RuleChain.outerRule(AppHost.backend()).around(AppHost.returning { null }).around(rule)

    @Test
    fun showsTheRestaurantsTheServerListsForThePostcode() {
        AppHost.waitForText(rule, "Napoli Corner")
        assertTrue(rule.onAllNodesWithText("Spice Route").fetchSemanticsNodes().isNotEmpty())
    }

    /** The list's cards show each restaurant's distance: Napoli Corner 0.5 miles away, Spice Route 1.4 (vegan). */
    @Test
    fun sortAndFilterKeepsOnlyTheRestaurantsThatMatch() {
        AppHost.waitForText(rule, "Napoli Corner")
        // Opens the sheet, taps each chip in the order given, applies, and settles.
        fun filter(vararg chips: String) {
            rule.onNodeWithText("Sort & Filter").performClick()
            AppHost.waitForText(rule, "Apply")
            chips.forEach { rule.onAllNodes(hasText(it) and isSelectable()).onLast().performClick() } // the sheet's chip, after the cuisine bar's
            rule.onNodeWithText("Apply").performClick()
            AppHost.settle(rule, 1000)
        }
        filter("Vegan")
        AppHost.waitForText(rule, "1.4 miles")
        // The message prints every text on screen if the 0.5-mile restaurant is still listed.
        assertFalse(AppHost.screenText(rule).toString(), "0.5 miles" in AppHost.screenText(rule))

        // Both chips are tapped on this second opening of the sheet.
        filter("Vegan", "1 Mile")
        AppHost.waitForText(rule, "0.5 miles")
        assertFalse("1.4 miles" in AppHost.screenText(rule))
    }

    /** Spice Route (1.4 miles) delivers for 1.99, Napoli Corner (0.5 miles) for 2.50. */
    @Test
    fun cheapestDeliveryPutsTheLowestDeliveryChargeFirst() {
        AppHost.waitForText(rule, "0.5 miles")
        rule.onNodeWithText("Sort & Filter").performClick()
        AppHost.waitForText(rule, "Apply")
        rule.onNodeWithText("Cheapest Delivery", substring = true).performClick()
        rule.onNodeWithText("Apply").performClick()
        AppHost.settle(rule, 1000)
        val shown = AppHost.screenText(rule)
        // indexOf gives -1 for a missing text: with 1.4 at 3 and 0.5 at 7 the check is 3 in 0..6
        // and passes, while a missing 0.5 gives 0 until -1, an empty range, and fails.
        assertTrue(shown.toString(), shown.indexOf("1.4 miles") in 0 until shown.indexOf("0.5 miles"))
    }
}
