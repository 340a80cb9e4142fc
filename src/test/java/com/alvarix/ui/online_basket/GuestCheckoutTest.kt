/*
 * Runs as a guest: the chain's AppHost.returning gets a lambda yielding null instead of a user,
 * and emptyCart() clears Room's basket before the activity starts. One test opens the empty basket
 * from the tab bar and follows its back arrow home. The other fills a basket and checks that
 * Checkout leads to sign-in rather than to the checkout screen.
 */
package com.alvarix.ui.online_basket

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.onNodeWithContentDescription
import com.alvarix.AppHost
import com.alvarix.base.MainActivity
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** A guest's basket: the bottom bar's tab shows it empty; its checkout asks for sign-in first. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class GuestCheckoutTest {

    private val rule = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val chain: RuleChain = RuleChain.outerRule(AppHost.backend()).around(AppHost.returning { null }).around(emptyCart()).around(rule)

    @Test
    fun theBasketTabShowsAnEmptyBasketWhoseBackArrowLeadsHome() {
        AppHost.waitForText(rule, "Napoli Corner")
        AppHost.tab(rule, 2).performClick()
        AppHost.waitForText(rule, "Your basket is empty")
        // The back arrow must return to the homepage, shown by Napoli Corner reappearing.
        rule.onNodeWithContentDescription("Back").performClick()
        AppHost.waitForText(rule, "Napoli Corner")
    }

    @Test
    fun aGuestIsAskedToSignInAtCheckout() {
        openBasketWithLemonade(rule, 1)
        rule.onNodeWithText("Checkout").performClick()
        AppHost.waitForText(rule, "Sign In")
        // The missing Place order shows the checkout screen was not reached.
        assertTrue(AppHost.screenText(rule).toString(), "Place order" !in AppHost.screenText(rule))
    }
}
