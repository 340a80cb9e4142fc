/*
 * Walks the demo user from the home list through Profile, Help and "Help with an order" to the
 * help form for their first order, sends a message, and checks that the message is shown above the
 * restaurant's answer. The rule chain starts AppHost's backend and returning-user rules before the
 * activity rule, so both are set up before the app launches.
 */
package com.alvarix.ui.order_help

import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import com.alvarix.AppHost
import com.alvarix.base.MainActivity
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Profile → Help → "Help with an order": pick one of the demo user's orders and write to its restaurant. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class HelpWithOrderListScreenTest {

    private val rule = createAndroidComposeRule<MainActivity>()

    /**
     * RuleChain runs rules from the outside in. The backend rule is set up first, then the
     * returning-user rule, then the activity rule, so the app starts only after both are in place
     * and is closed before either tears down.
     */
    @get:Rule
    val chain: RuleChain = RuleChain.outerRule(AppHost.backend()).around(AppHost.returning()).around(rule)

    @Test
    fun aMessageAboutAnOrderShowsInItsThreadWithTheAnswer() {
        AppHost.waitForText(rule, "Napoli Corner")
        // Tab index 3 opens the profile. Its "Edit Profile" row is awaited before scrolling.
        AppHost.tab(rule, 3).performClick()
        AppHost.waitForText(rule, "Edit Profile")
        // The Help row can sit below the fold, so the scrollable menu is scrolled to it before the
        // click.
        rule.onNode(hasScrollAction()).performScrollToNode(hasText("Help"))
        rule.onNodeWithText("Help").performClick()
        AppHost.waitForText(rule, "Help with an order")
        rule.onNodeWithText("Help with an order").performClick()
        AppHost.waitForText(rule, "Help with this order")
        // Each order row has its own "Help with this order" button. The first one is used, and the
        // form that opens names that order's restaurant.
        rule.onAllNodesWithText("Help with this order").onFirst().performClick()
        AppHost.waitForText(rule, "Spice Route · Tell us what went wrong")
        rule.onNode(hasSetTextAction()).performTextInput("The naan was cold")
        rule.onNodeWithText("Send").performClick()
        // The order number after "ORD" is not fixed, so only the fixed start of the answer is
        // awaited.
        AppHost.waitForText(rule, "Spice Route has your message about order ORD")
        val text = AppHost.screenText(rule)
        // indexOf gives -1 for a missing entry, which lies outside 0 until the index of the
        // answer. The check therefore passes only when the sent text is on screen and comes before
        // the answer. If no answer line is found, indexOfFirst gives -1 and the range is empty.
        assertTrue(text.toString(), text.indexOf("The naan was cold") in 0 until text.indexOfFirst { it.startsWith("Spice Route has your message") })
    }
}
