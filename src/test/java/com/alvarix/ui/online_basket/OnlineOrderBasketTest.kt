/*
 * Covers the basket screen for a signed-in user: quantity edits and swipe-removal checked against
 * Room's cart table, a switch to collection with a delivery-only dish, an offer's free-product
 * picker, and clearing the basket from the homepage card. Each test fills the basket through
 * openBasketWithLemonade or openBasketWith, then checks both the screen text and cart() rows.
 * emptyCart() sits before the activity rule in the chain, so each test starts with no rows.
 */
package com.alvarix.ui.online_basket

import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.swipe
import com.alvarix.AppHost
import com.alvarix.base.MainActivity
import com.alvarix.base.MyApp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** A signed-in user fills the basket from Napoli Corner's menu and opens it from the basket bar. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class OnlineOrderBasketTest {

    private val rule = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val chain: RuleChain = RuleChain.outerRule(AppHost.backend()).around(AppHost.returning()).around(emptyCart()).around(rule)

    private fun text() = AppHost.screenText(rule)

    @Test
    fun theBasketShowsTheDishesAndTheirTotalsAndPlusMinusAndSwipeEditThem() {
        openBasketWithLemonade(rule, 2)
        assertTrue(text().toString(), "Lemonade" in text() && "Can" in text())
        // Two Lemonades come to £3.00, so the £5.50 total includes a £2.50 delivery charge.
        AppHost.waitForText(rule, "£5.50") // the total: 3.00 and the delivery charge
        rule.onNodeWithText("+").performClick()
        // A third Lemonade makes the items 3 × 1.50 = £4.50, and the single Room row's quantity
        // becomes 3.
        AppHost.waitForText(rule, "£4.50")
        assertEquals(3, cart().single().quantity)
        rule.onNodeWithText("−").performClick()
        // Minus brings it back to two, so £4.50 leaves the screen and the row's quantity returns
        // to 2.
        rule.waitUntil(10000) { "£4.50" !in text() }
        assertEquals(2, cart().single().quantity)
        // Swipes 600 px left from the row's centre over 300 ms to uncover the remove button.
        // waitForIdle lets the swipe settle before the button is looked up.
        rule.onNodeWithText("Lemonade").performTouchInput { swipe(center, center - Offset(600f, 0f), 300) }
        rule.waitForIdle()
        rule.onAllNodesWithContentDescription("Remove Lemonade").onLast().performClick() // the end a left swipe uncovers
        AppHost.waitForText(rule, "Your basket is empty")
        assertTrue(cart().isEmpty())
    }

    @Test
    fun switchingToCollectionOffersTheDeliveryOnlyDishForRemoval() {
        // Adds Spice Route's menu items 203, then 202. The basket bar must count each one before
        // the next is tapped.
        openBasketWith(rule, "Spice Route", "Family Curry Box", 203, 202)
        rule.onNodeWithText("Collection").performClick()
        AppHost.waitForText(rule, "Remove items?")
        // Only Family Curry Box is offered for removal, so the text naming it must not also name
        // Chana Dal.
        assertTrue(text().toString(), text().any { "Family Curry Box" in it && "Chana Dal" !in it })
        rule.onNodeWithText("Remove").performClick()
        rule.waitUntil(10000) { "Family Curry Box" !in text() && "Delivery charge" !in text() }
        // After Remove, Chana Dal is the only row left in Room, and the delivery charge is gone
        // from the screen.
        assertEquals(listOf("Chana Dal"), cart().map { it.menu_name })
    }

    @Test
    fun anOfferAsksForItsFreeProductsUpToItsQuantityBeforeCheckout() {
        openBasketWith(rule, "Spice Route", "Family Curry Box", 203, 202) // 32.50: Spice Route gives one free product over 30.00
        // Taps Checkout repeatedly, for up to 20 seconds, until the picker shows Selected 0 of 1.
        val end = System.currentTimeMillis() + 20000
        while ("Selected 0 of 1" !in text() && System.currentTimeMillis() < end) {
            rule.onNodeWithText("Checkout").performClick() // the first tap may only fetch the offer check
            AppHost.settle(rule, 1000)
        }
        // Only + buttons inside the dialog are matched, so the basket's own + is never tapped.
        val plus = rule.onAllNodes(hasText("+") and hasAnyAncestor(isDialog()))
        plus[0].performClick()
        AppHost.waitForText(rule, "Selected 1 of 1")
        plus[1].performClick()
        // A second pick beyond the offer's quantity of 1 is refused with this toast.
        rule.waitUntil(10000) { ShadowToast.getTextOfLatestToast() == "You can select only 1 products" }
        rule.onNodeWithText("Continue").performClick()
        AppHost.waitForText(rule, "Place order")
        // Either dish may be the free one, since the order of the dialog's rows is not assumed.
        assertTrue(text().toString(), "1 x Family Curry Box" in text() || "1 x Chana Dal" in text())
    }

    @Test
    fun theHomepagesBasketCardClearsTheBasketAfterAsking() {
        openBasketWithLemonade(rule, 1)
        // Two Backs, each followed by a half-second settle, leave the basket and the menu page for
        // the homepage's basket card.
        repeat(2) { rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }; AppHost.settle(rule, 500) }
        AppHost.waitForText(rule, "1 items · Napoli Corner")
        rule.onNodeWithText("Remove").performClick()
        AppHost.waitForText(rule, "Are you sure you want to clear your basket?")
        rule.onAllNodesWithText("Remove").onLast().performClick()
        // Waits until no text holds Your basket, meaning the card is gone, then checks that Room's
        // table is empty too.
        rule.waitUntil(20000) { "Your basket" !in text() }
        assertTrue(cart().isEmpty())
    }
}
