/*
 * Takes the demo user from a Lemonade basket at Napoli Corner through checkout: the minimum-order
 * dialog, collection with cash and a tip, delivery-address checks, card payment answered as Stripe
 * would, wallet credit, and vouchers. The chain brings up AppHost.backend(), then the returning
 * user, then emptyCart(), so Room's basket table is cleared before the activity starts. Most tests
 * begin with checkoutSevenLemonadesForCollection and then choose or pay a method. pay goes through
 * choose and then taps Place order, so a refusal can be checked on the still-open checkout screen.
 */
package com.alvarix.ui.online_basket

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import org.robolectric.shadows.ShadowToast
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import com.alvarix.AppHost
import com.alvarix.base.MainActivity
import com.alvarix.di.NetworkModule
import android.content.Intent
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The demo user goes from the basket to checkout and places a cash order for collection. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class CheckoutTest {

    private val rule = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val chain: RuleChain = RuleChain.outerRule(AppHost.backend()).around(AppHost.returning()).around(emptyCart()).around(rule)

    /**
     * Re-reads the screen on each call. The result is a list of the screen's texts, used with in,
     * count, any and indexOf.
     */
    private fun text() = AppHost.screenText(rule)

    @Test
    fun aBasketUnderTheMinimumOrderGetsTheDialogNotTheCheckout() {
        // One Lemonade at £1.50 is below the £10.00 minimum that the dialog states.
        openBasketWithLemonade(rule, 1)
        AppHost.waitForText(rule, "£1.50")
        rule.onNodeWithText("Checkout").performClick()
        AppHost.waitForText(rule, "The minimum order is £10.00.")
        // Place order is absent, so the checkout screen never opened.
        assertTrue(text().toString(), "Place order" !in text())
    }

    /** Seven Lemonades (10.50, over the minimum) for collection or delivery, at checkout. */
    private fun checkoutSevenLemonadesForCollection(collection: Boolean = true) {
        openBasketWithLemonade(rule, 1)
        AppHost.waitForText(rule, "Lemonade")
        repeat(6) { i ->
            rule.onNodeWithText("+").performClick()
            // The expected amount is the running total. For i = 0 the second Lemonade gives 1.5 ×
            // 2 = £3.00; for i = 5, 1.5 × 7 = £10.50. Each wait needs the amount twice, in the row
            // and in the sub-total, before the next tap is made.
            val amount = "£" + "%.2f".format(1.5 * (i + 2))
            rule.waitUntil(10000) { text().count { it == amount } >= 2 } // the row and the sub-total
        }
        // Collection drops the delivery charge, so the total falls back to the items' £10.50. The
        // delivery path keeps the charge and leaves the address choice to the checkout screen.
        if (collection) {
            rule.onNodeWithText("Collection").performClick()
            AppHost.waitForText(rule, "£10.50")
            rule.waitUntil(10000) { "Delivery charge" !in text() }
        }
        rule.onNodeWithText("Checkout").performClick()
        AppHost.waitForText(rule, "Place order")
    }

    @Test
    fun aCashCollectionOrderIsPlacedAndItsReceiptShown() {
        checkoutSevenLemonadesForCollection()
        choose("Cash")
        rule.onNodeWithText("Choose a time").performClick()
        AppHost.waitForText(rule, "Select Date & Time")
        // After Confirm, the chosen time reads Today at or Tomorrow at, depending on the clock, so
        // either prefix is accepted.
        rule.onNodeWithText("Confirm").performClick() // the first slot the stand-in gives
        rule.waitUntil(10000) { text().any { it.startsWith("Today at ") || it.startsWith("Tomorrow at ") } }
        assertTrue(text().toString(), "Pizzas are baked to order; allow 20 minutes." in text()) // the restaurant's checkout message
        rule.onNodeWithText("£ 1").performClick() // a tip
        // A £1 tip on £10.50 gives £11.50.
        AppHost.waitForText(rule, "£11.50")
        rule.onNodeWithText("Place order").performClick()
        // the new order's receipt, and an empty basket
        AppHost.waitForText(rule, "View 7 items")
        assertTrue(text().toString(), "Napoli Corner" in text() && "£11.50" in text() && "Cash on delivery" in text())
        assertTrue(cart().isEmpty())
        // back on the homepage, the order's card goes once its removal is confirmed; a new basket
        // (uploaded to the stand-in when opened) stays, with its restaurant
        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        AppHost.waitForText(rule, "Your last order")
        openBasketWithLemonade(rule, 1)
        // Two Backs, each followed by a half-second settle, leave the basket and the menu page for
        // the homepage. There the new basket's card reads 1 items · Napoli Corner.
        repeat(2) { rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }; AppHost.settle(rule, 500) }
        AppHost.waitForText(rule, "1 items · Napoli Corner")
        // Both the order card and the basket card may offer Remove. The first one found is the
        // last order's, and the dialog's confirm is the last Remove.
        rule.onAllNodesWithText("Remove").onFirst().performClick() // the last order's card
        AppHost.waitForText(rule, "Are you sure you want to remove this order?")
        rule.onAllNodesWithText("Remove").onLast().performClick()
        rule.waitUntil(20000) { "Your last order" !in text() }
        // Once the order card is gone, the basket card must still be there.
        AppHost.waitForText(rule, "1 items · Napoli Corner")
    }

    @Test
    fun aNegativeOtherTipLeavesTheTotalAlone() {
        checkoutSevenLemonadesForCollection()
        choose("Cash")
        rule.onNodeWithText("Other").performClick()
        rule.onNode(hasSetTextAction()).performTextInput("-5")
        AppHost.waitForText(rule, "-5")
        // The text right after Total must still be £10.50, so the -5 tip changed nothing.
        assertEquals(text().toString(), "£10.50", text()[text().indexOf("Total") + 1])
    }

    /**
     * Resets Robolectric's toast record after reading, so a later call cannot return this same
     * toast.
     */
    private fun latestToast(): String? = AppHost.waitForToast(rule).also { ShadowToast.reset() }

    @Test
    fun aDeliveryAddressIsCheckedWhenChosenAndOneAddedAtCheckoutIsOrderedTo() {
        // signIn is used here only for the demo user's id, so that a Manchester address can be
        // saved for that user before checkout.
        val userId = AppHost.signIn("demo@example.com", "demo1234")!!.id.toString()
        runBlocking { NetworkModule.provideUserManagementRepo().callSaveAddressApi("Piccadilly", userId, "1", "Work", "M1 1AE", "", "") }
        // Delivery mode keeps the saved addresses on the checkout screen; choosing one triggers
        // the postcode check.
        checkoutSevenLemonadesForCollection(collection = false)
        AppHost.waitForText(rule, "1, Piccadilly, M1 1AE")
        rule.onNodeWithText("1, Piccadilly, M1 1AE").performClick() // Napoli Corner does not deliver to Manchester
        assertEquals("Napoli Corner does not deliver to M1 1AE.", latestToast())
        rule.onNodeWithText("Add New Address").performClick()
        AppHost.waitForText(rule, "New Address")
        rule.onNodeWithText("Enter Post Code").performTextInput("SW1A 1AA")
        rule.onNodeWithText("Enter House No./Name").performTextInput("10")
        rule.onNodeWithText("Enter Address").performTextInput("x")
        rule.onNodeWithText("Save Address").performScrollTo().performClick()
        AppHost.waitForText(rule, "10, The Mall,Westminster,London, SW1A 1AA")
        pay("Cash")
        AppHost.waitForText(rule, "View 7 items")
        // £13.00 is the delivered order: £10.50 of Lemonade plus the £2.50 delivery charge.
        assertTrue(text().toString(), "10, The Mall,Westminster,London, SW1A 1AA" in text() && "£13.00" in text())
    }

    /**
     * Both are getters, so every use fetches the repo again, and every use of demoId signs in
     * again.
     */
    private val repo get() = NetworkModule.provideUserManagementRepo()
    private val demoId get() = AppHost.signIn("demo@example.com", "demo1234")!!.id.toString()

    /** Chooses [method] as the checkout's payment method. */
    private fun choose(method: String) {
        rule.onNodeWithText("Choose a payment method").performClick()
        AppHost.waitForText(rule, method)
        rule.onNodeWithText(method).performClick()
        // Pay closes the method sheet, and the wait for Place order confirms the checkout screen
        // is back.
        rule.onNodeWithText("Pay").performClick()
        AppHost.waitForText(rule, "Place order")
    }

    private fun pay(method: String) {
        choose(method)
        rule.onNodeWithText("Place order").performClick()
    }

    /** Place order → the saved card → the stand-in's payment intent → Stripe's confirm, started in the SDK's activity. */
    private fun confirmWithTheSavedCard(): Intent {
        AppHost.waitForText(rule, "\u2022\u2022\u2022\u2022 4242")
        rule.onNodeWithText("\u2022\u2022\u2022\u2022 4242").performClick()
        // Hands the started Intent to the caller, which answers it through AppHost.stripeFails or
        // AppHost.stripeCompleted.
        return AppHost.startedForResult(rule)
    }

    @Test
    fun aCardPaymentThatStripeFailsPlacesNoOrderAndACompletedOnePlacesIt() {
        // Saves a card for the demo user before checkout, so the card ending 4242 is offered.
        runBlocking { repo.callSaveCard(hashMapOf("customer_id" to demoId, "stripe_customer_id" to "", "stripe_token_id" to "tok_visa_4242")) }
        checkoutSevenLemonadesForCollection()
        pay("Card")
        var started = confirmWithTheSavedCard()
        AppHost.stripeFails(rule, started)
        AppHost.settle(rule, 1000)
        assertEquals("Card authentication failed, Please retry", ShadowToast.getTextOfLatestToast())
        // After the failed answer the checkout stays open, the basket is intact, and the failure
        // toast is shown.
        assertTrue(text().toString(), "Place order" in text() && cart().isNotEmpty())
        // Stripe's Completed answer, handed to the launcher's callback, places the order.
        rule.onNodeWithText("Place order").performClick()
        started = confirmWithTheSavedCard()
        AppHost.stripeCompleted(rule, started, 1050L)
        AppHost.waitForText(rule, "View 7 items")
        assertTrue(text().toString(), "Credit/Debit Card" in text() && "£10.50" in text())
    }

    @Test
    fun walletCreditPaysWhenTheBalanceCoversTheTotal() {
        checkoutSevenLemonadesForCollection()
        pay("Wallet credit")
        // With the wallet at 0.0, the toast names both the balance and the 10.5 total. The
        // checkout stays open, so Place order can be tapped again after topping up 15.
        assertEquals("Your wallet balance 0.0 does not cover 10.5.", latestToast())
        runBlocking { repo.callAddFund(demoId, "15") }
        rule.onNodeWithText("Place order").performClick()
        AppHost.waitForText(rule, "View 7 items")
        assertTrue(text().toString(), "Credit" in text() && "£10.50" in text())
        // Adds Credited amounts and subtracts all others from the wallet history: 15 added less
        // 10.50 paid leaves 4.5, within 0.001.
        assertEquals(4.5, runBlocking { repo.callGetWalletHistory(demoId, "1") }.data!!.sumOf { if (it.transaction_type == "Credited") it.amount.toDouble() else -it.amount.toDouble() }, 0.001)
    }

    /** The sheet's Apply, again until its confirmation shows: the keyboard that typing opens may move it under the first tap. */
    private fun applyTypedCode() {
        val end = System.currentTimeMillis() + 20000
        // Gives up silently after 20 seconds. If the confirmation never came, the following Redeem
        // Voucher click then fails.
        while ("Redeem Voucher" !in text() && System.currentTimeMillis() < end) {
            rule.onNodeWithText("Apply").performClick()
            AppHost.settle(rule, 500)
        }
    }

    @Test
    fun aSeedVoucherLowersTheTotalAndAnUnknownCodeGetsTheServersMessage() {
        checkoutSevenLemonadesForCollection()
        rule.onNodeWithText("Apply a voucher").performClick()
        AppHost.waitForText(rule, "Available coupons")
        rule.onNode(hasSetTextAction()).performTextInput("NOPE")
        applyTypedCode()
        rule.onAllNodesWithText("Redeem Voucher").onLast().performClick()
        assertEquals("The voucher code NOPE is not valid.", AppHost.waitForToast(rule))
        // Clears NOPE first, so that SLICE10 is not appended to it.
        rule.onNode(hasSetTextAction()).performTextClearance()
        rule.onNode(hasSetTextAction()).performTextInput("SLICE10")
        applyTypedCode()
        rule.onAllNodesWithText("Redeem Voucher").onLast().performClick()
        // 10% of £10.50 is £1.05, so the total drops to £9.45.
        AppHost.waitForText(rule, "£9.45") // 10.50 less 10% for collection
        assertTrue(text().toString(), "SLICE10" in text() && "-£1.05" in text())
    }
}
