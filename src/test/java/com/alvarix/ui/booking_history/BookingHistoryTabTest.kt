/*
 * Robolectric UI tests for the reservations list, run on a fixed 411 by 891 dp xxhdpi screen and
 * split into three classes. The first class reaches the list through the profile tab's
 * Reservations row. The other two launch MainActivity with a "destination" extra of
 * "reservation_history" and land on the list directly. Every class chains AppHost.backend(), then
 * AppHost.returning(), then its activity rule. The tests drive the screen through AppHost's wait,
 * settle and screen-text helpers. Where the app's answer arrives asynchronously, they poll against
 * a 20-second wall-clock deadline.
 */
package com.alvarix.ui.booking_history

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.rules.ActivityScenarioRule
import com.alvarix.AppHost
import com.alvarix.base.MainActivity
import com.alvarix.utils.currentDate
import java.util.Calendar
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** The demo user's reservations, opened from the profile menu. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class BookingHistoryTabTest {

    /**
     * createAndroidComposeRule starts MainActivity with its default intent, so this class begins
     * on the normal first screen and has to navigate to the reservations itself.
     */
    private val rule = createAndroidComposeRule<MainActivity>()

    /**
     * RuleChain runs setup from the outer rule inwards and teardown in reverse, so both AppHost
     * rules have done their setup before the activity rule launches MainActivity.
     */
    @get:Rule
    val chain: RuleChain = RuleChain.outerRule(AppHost.backend()).around(AppHost.returning()).around(rule)

    @Test
    fun theProfileRowListsUpcomingAndPreviousReservations() {
        // Waiting for a restaurant name from the first screen makes sure that screen has loaded
        // before the tab at index 3 is tapped.
        AppHost.waitForText(rule, "Napoli Corner")
        AppHost.tab(rule, 3).performClick()
        AppHost.profileRow(rule, "Reservations").performClick()
        // Both names have to appear in the default upcoming list before the test switches to
        // Previous.
        AppHost.waitForText(rule, "Spice Route")
        AppHost.waitForText(rule, "Northern Grill")
        rule.onNodeWithText("Previous").performClick()
        // A Rebook button and the "3 guests · Completed" line show only among the Previous
        // entries, which proves the tab switch took effect.
        AppHost.waitForText(rule, "Rebook")
        AppHost.waitForText(rule, "3 guests · Completed")
    }
}

/** The reservations as a "reservation_history" notification opens them: cancel, rebook, favourite. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class ReservationActionsTest {

    /**
     * The rule is assembled by hand so the activity starts from an intent that carries the
     * destination extra. The lambda is the activity provider the compose rule uses for
     * rule.activity: it captures the running activity through onActivity, and its !! fails the
     * test if none was captured.
     */
    private val rule = AndroidComposeTestRule(
        ActivityScenarioRule<MainActivity>(
            Intent(ApplicationProvider.getApplicationContext(), MainActivity::class.java).putExtra("destination", "reservation_history")
        )
    ) { scenarioRule -> var activity: MainActivity? = null; scenarioRule.scenario.onActivity { activity = it }; activity!! }

    /**
     * The order matches the first class: backend, then returning, then the activity launched with
     * the extra.
     */
    @get:Rule
    val chain: RuleChain = RuleChain.outerRule(AppHost.backend()).around(AppHost.returning()).around(rule)

    @Test
    fun aCancelledReservationMovesToPrevious() {
        AppHost.waitForText(rule, "Spice Route")
        // When several upcoming reservations each show a Cancel button, onFirst takes the topmost
        // one.
        rule.onAllNodesWithText("Cancel").onFirst().performClick()
        // Keep it is the dialog's other choice, so its appearance shows that the confirm dialog is
        // open.
        AppHost.waitForText(rule, "Keep it")
        // The click-action matcher restricts the match to a clickable node carrying this text, so
        // that is the node that gets tapped.
        rule.onNode(hasText("Cancel reservation") and hasClickAction()).performClick()
        // The 20-second deadline is measured in wall-clock time. Each pass settles for 200 ms, so
        // roughly 100 checks run before the AssertionError, which reports the current screen text.
        val end = System.currentTimeMillis() + 20000
        while ("Spice Route" in AppHost.screenText(rule)) {
            if (System.currentTimeMillis() > end) throw AssertionError("still upcoming: ${AppHost.screenText(rule)}")
            AppHost.settle(rule, 200)
        }
        // The restaurant has left the upcoming list, so the test looks for it under Previous with
        // the Cancelled status.
        rule.onNodeWithText("Previous").performClick()
        AppHost.waitForText(rule, "2 guests · Cancelled")
    }

    @Test
    fun rebookOpensTheBookingForThatRestaurant() {
        AppHost.waitForText(rule, "Spice Route")
        rule.onNodeWithText("Previous").performClick()
        AppHost.waitForText(rule, "Rebook")
        rule.onNodeWithText("Rebook").performClick()
        // The guest-count step opens first, and Continue accepts its preset count.
        AppHost.waitForText(rule, "Number of guests")
        rule.onNodeWithText("Continue").performClick()
        // a day with lunch slots whatever the hour now: two days on, not a Monday (closed)
        AppHost.waitForText(rule, currentDate("dd-MMM-yyyy"))
        rule.onNodeWithText(currentDate("dd-MMM-yyyy")).performClick()
        // The short settle lets the dialog reach ShadowDialog's list of shown dialogs before that
        // list is read.
        AppHost.settle(rule, 300)
        // Worked case: if today is a Saturday, two days on is a Monday, so one more day moves the
        // pick to Tuesday; any other weekday stays two days ahead.
        val day = Calendar.getInstance().apply { add(Calendar.DATE, 2); if (get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY) add(Calendar.DATE, 1) }
        // last() picks the most recently shown DatePickerDialog and throws if none was shown.
        val picker = ShadowDialog.getShownDialogs().filterIsInstance<DatePickerDialog>().last()
        // Calendar.MONTH is zero-based, which matches what updateDate expects, so the month is
        // passed through unchanged.
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH))
        // Pressing the positive button confirms the date, the same way a person tapping OK would.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppHost.waitForText(rule, "Lunch")
    }

    @Test
    fun theHeartAddsTheRestaurantToTheFavourites() {
        AppHost.waitForText(rule, "Spice Route")
        // The heart's content description names the restaurant and switches from Add to Remove
        // once the favourite is stored. That switch is what the loop below waits for.
        rule.onNodeWithContentDescription("Add Spice Route to favourites").performClick()
        val end = System.currentTimeMillis() + 20000
        // An empty result means the Remove description is not on screen yet, so the loop settles
        // and checks again until the deadline.
        while (rule.onAllNodesWithContentDescription("Remove Spice Route from favourites").fetchSemanticsNodes().isEmpty()) {
            if (System.currentTimeMillis() > end) throw AssertionError("the heart did not fill")
            AppHost.settle(rule, 200)
        }
    }

    @Test
    fun aSecondTapOnTheHeartTakesTheRestaurantOutAgain() {
        // This local helper polls for a heart description with the same 20-second deadline and 200
        // ms settles, and it serves both directions of the toggle.
        fun waitForHeart(description: String) {
            val end = System.currentTimeMillis() + 20000
            while (rule.onAllNodesWithContentDescription(description).fetchSemanticsNodes().isEmpty()) {
                if (System.currentTimeMillis() > end) throw AssertionError("no heart \"$description\"")
                AppHost.settle(rule, 200)
            }
        }
        AppHost.waitForText(rule, "Spice Route")
        rule.onNodeWithContentDescription("Add Spice Route to favourites").performClick()
        waitForHeart("Remove Spice Route from favourites")
        // The second tap should turn the description back to Add, which shows the restaurant was
        // taken out of the favourites.
        rule.onNodeWithContentDescription("Remove Spice Route from favourites").performClick()
        waitForHeart("Add Spice Route to favourites")
    }
}

/** A user who has booked nothing sees the empty view. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class NoReservationsTest {

    /**
     * This rule is built the same way as in ReservationActionsTest, so the account here also lands
     * directly on the reservations list.
     */
    private val rule = AndroidComposeTestRule(
        ActivityScenarioRule<MainActivity>(
            Intent(ApplicationProvider.getApplicationContext(), MainActivity::class.java).putExtra("destination", "reservation_history")
        )
    ) { scenarioRule -> var activity: MainActivity? = null; scenarioRule.scenario.onActivity { activity = it }; activity!! }

    /**
     * Here AppHost.returning is given a block that calls AppHost.signIn for a different account
     * from the other classes. The expected empty view belongs to that account.
     */
    @get:Rule
    val chain: RuleChain = RuleChain.outerRule(AppHost.backend()).around(AppHost.returning { AppHost.signIn("new@example.com", "new12345") }).around(rule)

    @Test
    fun aUserWithoutBookingsSeesTheEmptyView() {
        AppHost.waitForText(rule, "No reservations yet")
    }
}
