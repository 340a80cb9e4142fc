/*
 * Tests the wallet's Credits screen, the card sheet behind its Add button, and the separate Add a
 * card sheet. Several tests seed data with direct repository calls in runBlocking: a saved card
 * token, or a fund. They then drive the UI and check the outcome both on screen and through the
 * repository. Stripe's answers are produced in two ways: AppHost.stripeFails and
 * AppHost.stripeCompleted handle the result of the started activity, and one test calls the app's
 * save-card onSuccess callback directly. Amounts pass to the payment helper in pence, 100 per unit
 * of the amount buttons.
 */
package com.alvarix.ui.credit

import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModelProvider
import com.alvarix.base.BaseViewModel
import com.alvarix.base.MyApp
import com.alvarix.ui.payment.AddPaymentCardSaveCard
import com.stripe.android.model.PaymentMethod
import com.alvarix.AppHost
import org.robolectric.annotation.Config
import com.alvarix.base.MainActivity
import com.alvarix.di.NetworkModule
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** The wallet's Credits screen, its top-up chain and the saved-card sheet it opens. */
@RunWith(RobolectricTestRunner::class)
class CreditScreenTest {

    private val rule = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val chain: RuleChain = RuleChain.outerRule(AppHost.backend()).around(AppHost.returning()).around(rule)

    /**
     * A getter, so each use asks NetworkModule for the repository again.
     */
    private val repo get() = NetworkModule.provideUserManagementRepo()
    /**
     * Each read calls AppHost.signIn again, and !! throws if that returns null.
     */
    private val userId get() = AppHost.signIn("demo@example.com", "demo1234")!!.id.toString()

    /**
     * Waiting for the amount option Other confirms that the Credits screen has loaded.
     */
    private fun openCredits() {
        AppHost.waitForText(rule, "Napoli Corner")
        AppHost.tab(rule, 3).performClick()
        AppHost.waitForText(rule, "Edit Profile")
        rule.onNode(hasScrollAction()).performScrollToNode(hasText("Credits"))
        rule.onNodeWithText("Credits").performClick()
        AppHost.waitForText(rule, "Other")
    }

    /**
     * amount must be the text of one of the amount buttons; tapping it and then Add opens the card
     * sheet.
     */
    private fun openCards(amount: String = "20") {
        openCredits()
        rule.onNodeWithText(amount).performClick()
        rule.onNodeWithText("Add").performClick()
        AppHost.waitForText(rule, "Add new card")
    }

    /**
     * Saves a card through the repository on the test thread, outside the UI. stripe_customer_id
     * is sent empty.
     */
    private fun saveCard(token: String) = runBlocking {
        repo.callSaveCard(hashMapOf("customer_id" to userId, "stripe_customer_id" to "", "stripe_token_id" to token))
    }

    @Test
    fun creditsShowTheWalletHistory() {
        // A fund of 15 is added before the screen opens, so the history should list it.
        runBlocking { repo.callAddFund(userId, "15") }
        openCredits()
        AppHost.waitForText(rule, "Wallet top-up")
        val text = AppHost.screenText(rule)
        // An entry must start with + and end with 15.00, and the history must also show "Added by
        // card".
        assertTrue(text.toString(), text.any { it.startsWith("+") && it.endsWith("15.00") } && "Added by card" in text)
    }

    /** The wallet's Add a card sheet, filled with a Visa test card expiring [expiry], saved: gives the toast that follows. */
    private fun saveAWalletCard(expiry: String): String? {
        openCredits()
        rule.onNodeWithText("Add a card").performClick()
        AppHost.waitForText(rule, "Postcode")
        // Values are typed into the set-text fields by position: number, name, expiry, security
        // code and postcode. The sheet's field order has to match this list.
        listOf("4242424242424242", "Demo User", expiry, "123", "SW1A 1AA").forEachIndexed { i, v ->
            rule.onAllNodes(hasSetTextAction())[i].performTextInput(v)
        }
        rule.onNodeWithText("Save card").performClick()
        // The wait lasts up to 30000 ms because the toast comes only after the Stripe request
        // fails.
        return AppHost.waitForToast(rule, 30000)
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp") // the five fields and the button fit on a common phone's screen
    fun theWalletsAddCardSheetSendsTheCardToStripeAndShowsItsError() {
        saveAWalletCard("1230")
        // Expected toast: the SDK's IOException for the token request, because the card goes to
        // Stripe.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("IOException during API request to Stripe (https://api.stripe.com/v1/tokens)"))
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    fun anExpiryWithANonDigitGoesToStripeToo() {
        val toast = saveAWalletCard("12/3") // four characters: its year part "/3" is no number
        assertTrue(toast, toast!!.startsWith("IOException during API request to Stripe (https://api.stripe.com/v1/tokens)"))
    }

    @Test
    fun aTopUpByCardEndsInStripesFailureAndAddsNoFund() {
        // The token is saved up front so the card sheet lists a card to pay with.
        saveCard("tok_visa_4242")
        openCards()
        AppHost.waitForText(rule, "\u2022\u2022\u2022\u2022 4242")
        rule.onNodeWithText("\u2022\u2022\u2022\u2022 4242").performClick()
        // The app's intent went to the stand-in; Stripe's confirm runs in the SDK's own activity.
        val started = AppHost.startedForResult(rule)
        // AppHost.stripeFails hands the started activity a failed Stripe result.
        AppHost.stripeFails(rule, started)
        AppHost.settle(rule, 1000)
        // The app's retry toast must be the latest toast.
        assertEquals("Card authentication failed, Please retry", ShadowToast.getTextOfLatestToast())
        // Wallet history page "1" stays empty, so a failed payment added no fund.
        assertTrue(runBlocking { repo.callGetWalletHistory(userId, "1") }.data!!.isEmpty())
    }

    /** The saved Visa paying the top-up of [pence] in the open card sheet: the launcher's callback is handed Stripe's Completed answer for the intent the stand-in created. */
    private fun payWithTheSavedCard(pence: Long) {
        AppHost.waitForText(rule, "\u2022\u2022\u2022\u2022 4242")
        rule.onNodeWithText("\u2022\u2022\u2022\u2022 4242").performClick()
        // The intent is read from the activity that was started for its result, and it is
        // completed for the given amount in pence.
        AppHost.stripeCompleted(rule, AppHost.startedForResult(rule), pence)
    }

    @Test
    fun aCompletedTopUpAddsTheFundAndShowsItInTheHistory() {
        saveCard("tok_visa_4242")
        openCards()
        // 2000 pence matches the preset "20" that openCards taps: 20 × 100.
        payWithTheSavedCard(2000L)
        // The long settle gives the fund call and the history reload time to finish.
        AppHost.settle(rule, 2000)
        assertEquals("Payment successful", ShadowToast.getTextOfLatestToast())
        // Exactly one history entry exists, the fund from this payment.
        assertEquals(1, runBlocking { repo.callGetWalletHistory(userId, "1") }.data!!.size)
        AppHost.waitForText(rule, "Wallet top-up")
        assertTrue(AppHost.screenText(rule).toString(), AppHost.screenText(rule).any { it.startsWith("+") && it.endsWith("20.00") })
    }

    @Test
    fun aSecondCompletedTopUpOnTheSameVisitIsAddedToo() {
        saveCard("tok_visa_4242")
        openCards("20")
        payWithTheSavedCard(2000L)
        AppHost.waitForText(rule, "Wallet top-up")
        // After the first payment the screen is back on Credits, so the "10" amount and Add can be
        // tapped again.
        rule.onNodeWithText("10").performClick()
        rule.onNodeWithText("Add").performClick()
        // 10 × 100 = 1000 pence.
        payWithTheSavedCard(1000L)
        // waitUntil polls for up to 20000 ms until a +10.00 entry shows.
        rule.waitUntil(20000) { AppHost.screenText(rule).any { it.startsWith("+") && it.endsWith("10.00") } }
        // The earlier 20.00 entry must still be listed next to the new one.
        assertTrue(AppHost.screenText(rule).toString(), AppHost.screenText(rule).any { it.startsWith("+") && it.endsWith("20.00") })
    }

    @Test
    fun aCardThatStripeAcceptsIsSavedAndListed() {
        openCredits()
        // ViewModelProvider scoped to the activity returns that activity's BaseViewModel.
        val vm = ViewModelProvider(rule.activity)[BaseViewModel::class.java]
        val user = MyApp.ourInstance.myPreferences.getLoggedInUser()
        // The app's own success callback is handed the payment method that Stripe would answer.
        rule.runOnUiThread {
            // onSuccess receives a card PaymentMethod built in the test, so the save path runs
            // without any Stripe call.
            AddPaymentCardSaveCard(rule.activity, mutableStateOf(true), user, vm, mutableStateOf("Demo User"), mutableStateOf(false))
                .onSuccess(PaymentMethod(id = "pm_card_4242", created = 0L, liveMode = false, code = "card", type = PaymentMethod.Type.Card))
        }
        // After the settle, the card sheet is opened to find the saved card.
        AppHost.settle(rule, 1000)
        rule.onNodeWithText("20").performClick()
        rule.onNodeWithText("Add").performClick()
        AppHost.waitForText(rule, "\u2022\u2022\u2022\u2022 4242")
    }

    @Test
    fun theCardSheetListsTheSavedCardsAndDeletesOne() {
        saveCard("tok_visa_4242")
        openCards()
        AppHost.waitForText(rule, "\u2022\u2022\u2022\u2022 4242")
        // The only saved card's Delete button is tapped.
        rule.onNodeWithText("Delete").performClick()
        // Waits up to 20000 ms for the masked label to disappear.
        rule.waitUntil(20000) { rule.onAllNodesWithText("\u2022\u2022\u2022\u2022 4242").fetchSemanticsNodes().isEmpty() }
        // The repository's first card page is empty, so the deletion reached the server.
        assertEquals(0, runBlocking { repo.callGetCards(userId, "1") }.data!!.size)
    }

    @Test
    fun anEmptyCardIsRefusedAndAFilledOneEndsInStripesError() {
        openCards()
        rule.onNodeWithText("Add new card").performClick()
        AppHost.waitForText(rule, "Add a new card")
        // Pressing Add card on the empty form must not produce a toast.
        rule.onNodeWithText("Add card").performClick()
        AppHost.settle(rule, 1000)
        // getTextOfLatestToast is null here because no toast has appeared during this test.
        assertNull(ShadowToast.getTextOfLatestToast())
        // Four fields by position: number, name, expiry and security code. This sheet has no
        // postcode.
        listOf("4242424242424242", "Demo User", "1230", "123").forEachIndexed { i, v ->
            rule.onAllNodes(hasSetTextAction())[i].performTextInput(v)
        }
        rule.onNodeWithText("Add card").performClick()
        // Stripe's server can't be reached: the SDK's error is the toast.
        AppHost.waitForToast(rule, 30000)
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("IOException during API request to Stripe"))
        // No card was stored after Stripe's error.
        assertEquals(0, runBlocking { repo.callGetCards(userId, "1") }.data!!.size)
    }
}
