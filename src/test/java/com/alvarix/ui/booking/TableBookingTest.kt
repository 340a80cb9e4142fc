/*
 * Books a table in the running app against the stub server for a returning, signed-in user. It
 * opens Napoli Corner, keeps the default guests, picks a date through the platform date dialog and
 * a 01:00 PM slot, then confirms. Other tests cover a deposit paid with a saved card, whose Stripe
 * confirm AppHost either lets fail in the SDK's activity or answers as Completed. They also cover
 * a day the restaurant is closed, a locale with other AM/PM markers, and a cleared phone number
 * refused with a toast. Dates are counted from today, so the tests hold whatever day they run.
 */
package com.alvarix.ui.booking

import android.app.DatePickerDialog
import android.content.DialogInterface
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import android.content.Intent
import com.alvarix.AppHost
import com.alvarix.di.NetworkModule
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import com.alvarix.base.MainActivity
import com.alvarix.utils.currentDate
import java.util.Calendar
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Booking a table from a restaurant's page: guests, a date and a time, contact details, confirm. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class TableBookingTest {

    private val rule = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val chain: RuleChain = RuleChain.outerRule(AppHost.backend()).around(AppHost.returning()).around(rule)

    /** Opens Napoli Corner's booking sheet (which takes bookings from noon, closed on Mondays) and goes on to the date page on [day]. */
    private fun openDatePage(day: Calendar) {
        AppHost.waitForText(rule, "Napoli Corner")
        // The name can show more than once on the home page, so the first match is opened.
        rule.onAllNodesWithText("Napoli Corner").onFirst().performClick()
        AppHost.waitForText(rule, "Margherita")
        rule.onNodeWithContentDescription("Book a table").performClick()
        AppHost.waitForText(rule, "Number of guests")
        rule.onNodeWithText("Continue").performClick()
        // The date page starts on today's date in dd-MMM-yyyy form, and tapping that date opens
        // the date dialog.
        AppHost.waitForText(rule, currentDate("dd-MMM-yyyy"))
        rule.onNodeWithText(currentDate("dd-MMM-yyyy")).performClick()
        AppHost.settle(rule, 300)
        // The last DatePickerDialog shown is the one just opened. Setting its date and pressing
        // its positive button acts as the user's choice.
        val picker = ShadowDialog.getShownDialogs().filterIsInstance<DatePickerDialog>().last()
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH))
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    /**
     * Gives the date n days from now, then moves it forward a day at a time while it falls on
     * notOn, or, when on is given, until it falls on on. Example: daysAhead(2, notOn = MONDAY) run
     * on a Saturday reaches Monday and moves on to Tuesday.
     */
    private fun daysAhead(n: Int, notOn: Int? = null, on: Int? = null) = Calendar.getInstance().apply {
        add(Calendar.DATE, n)
        while (get(Calendar.DAY_OF_WEEK) == notOn || (on != null && get(Calendar.DAY_OF_WEEK) != on)) add(Calendar.DATE, 1)
    }

    @Test
    fun aBookedTableIsListedInTheReservations() {
        // Two days ahead, skipping Mondays, lands on a day the restaurant takes bookings, so lunch
        // slots are offered.
        openDatePage(daysAhead(2, notOn = Calendar.MONDAY))
        AppHost.waitForText(rule, "Lunch")
        rule.onNodeWithText("01:00 PM").performClick()
        // More than one Continue is on screen, and the last one matched is the one that moves on
        // from the slot.
        rule.onAllNodesWithText("Continue").onLast().performClick()
        AppHost.waitForText(rule, "Confirm booking")
        rule.onNodeWithText("Confirm booking").performClick()
        AppHost.waitForText(rule, "has been sent")
        rule.onNodeWithText("View reservations").performClick()
        // The new booking is listed with the two guests left unchanged and a Pending status.
        AppHost.waitForText(rule, "2 guests · Pending")
    }

    /** A booking with a deposit, paid with a saved card: the intent that starts Stripe's confirm in the SDK's activity. */
    private fun payDepositWithTheSavedCard(): Intent {
        // The demo user's id is needed to save a card for that customer on the server before the
        // booking starts.
        val me = AppHost.signIn("demo@example.com", "demo1234")!!.id.toString()
        // The card is saved through the repository first, so it is offered as a saved card when
        // the deposit is paid.
        runBlocking { NetworkModule.provideUserManagementRepo().callSaveCard(hashMapOf("customer_id" to me, "stripe_customer_id" to "", "stripe_token_id" to "tok_visa_4242")) }
        openDatePage(daysAhead(2, notOn = Calendar.MONDAY))
        AppHost.waitForText(rule, "Lunch")
        rule.onNodeWithText("01:00 PM").performClick()
        rule.onAllNodesWithText("Continue").onLast().performClick()
        AppHost.waitForText(rule, "Confirm booking")
        rule.onNodeWithText("Confirm booking").performClick()
        AppHost.waitForText(rule, "Pay deposit")
        // The button's text holds more than the words Pay deposit, so a substring match is used.
        rule.onNode(hasText("Pay deposit", substring = true)).performClick()
        AppHost.waitForText(rule, "\u2022\u2022\u2022\u2022 4242")
        rule.onNodeWithText("\u2022\u2022\u2022\u2022 4242").performClick()
        // Tapping the saved card starts Stripe's confirm for a result. Its intent is returned so
        // each test can answer it.
        return AppHost.startedForResult(rule)
    }

    @Test
    fun aDepositGoesToStripeWhoseFailureIsShownAndTheBookingStaysPending() {
        // The stand-in makes the payment intent; Stripe's confirm runs in the SDK's own activity and fails here.
        val started = payDepositWithTheSavedCard()
        AppHost.stripeFails(rule, started)
        AppHost.settle(rule, 1000)
        // After the failed confirm this toast is shown, and the Pay deposit button stays on
        // screen.
        assertEquals("Card authentication failed, Please retry", ShadowToast.getTextOfLatestToast())
        assertTrue(AppHost.screenText(rule).any { "Pay deposit" in it })
    }

    @Test
    fun aCompletedDepositConfirmsTheBooking() {
        val started = payDepositWithTheSavedCard()
        // The launcher's callback is handed Stripe's Completed answer.
        AppHost.stripeCompleted(rule, started, 500L)
        AppHost.settle(rule, 1000)
        // Once the Completed answer is handled, the Pay deposit button is gone and the reservation
        // is listed as Confirmed.
        assertTrue(AppHost.screenText(rule).none { "Pay deposit" in it })
        rule.onNodeWithText("View reservations").performClick()
        AppHost.waitForText(rule, "2 guests · Confirmed")
    }

    /** English (Ireland) writes AM/PM as "a.m."/"p.m." (and its dates as the server reads them): the server's "01:00 PM" slots still show. */
    @Test
    @Config(qualifiers = "en-rIE-w411dp-h891dp-xxhdpi")
    fun slotsAreGroupedInADeviceLanguageWithOtherAmPmMarkers() {
        openDatePage(daysAhead(2, notOn = Calendar.MONDAY))
        AppHost.waitForText(rule, "Lunch")
        AppHost.waitForText(rule, "01:00 PM")
    }

    @Test
    fun aDayWithoutBookingsShowsTheRestaurantsMessage() {
        // One day ahead, moved forward until it is a Monday, the day Napoli Corner is closed.
        openDatePage(daysAhead(1, on = Calendar.MONDAY))
        AppHost.waitForText(rule, "Napoli Corner takes no bookings for")
    }

    @Test
    fun aMissingPhoneNumberIsRefused() {
        openDatePage(daysAhead(2, notOn = Calendar.MONDAY))
        AppHost.waitForText(rule, "Lunch")
        rule.onNodeWithText("01:00 PM").performClick()
        rule.onAllNodesWithText("Continue").onLast().performClick()
        AppHost.waitForText(rule, "Confirm booking")
        // The contact form is filled in beforehand with 07700900001. Clearing that field leaves
        // the phone number empty, and confirming is then refused with a toast.
        rule.onNode(hasSetTextAction() and hasText("07700900001")).performTextClearance()
        rule.onNodeWithText("Confirm booking").performClick()
        AppHost.settle(rule, 500)
        assertEquals("Please enter your phone number", ShadowToast.getTextOfLatestToast())
    }
}
