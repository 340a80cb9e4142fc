/*
 * Checks the notification bell against BaseViewModel's isNewNotification flag. The homepage first
 * reports unread notifications. The inbox then lists both kinds, and the Reservation filter leaves
 * only the booking entry. After Back, the flag must read false. bellLit reads the instance that
 * ViewModelProvider returns for the test's activity.
 */
package com.alvarix.ui.notification

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.ViewModelProvider
import com.alvarix.AppHost
import com.alvarix.base.BaseViewModel
import com.alvarix.base.MainActivity
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The homepage's bell, lit by unread notifications, opens the inbox; opening it marks them read. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class NotificationListScreenTest {

    private val rule = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val chain: RuleChain = RuleChain.outerRule(AppHost.backend())
        .around(AppHost.returning()).around(rule)

    private fun bellLit() = ViewModelProvider(rule.activity)[BaseViewModel::class.java].isNewNotification.value

    @Test
    fun theBellOpensTheInboxWhichFiltersAndMarksRead() {
        AppHost.waitForText(rule, "All Restaurants")
        assertTrue(bellLit())
        rule.onNodeWithContentDescription("Notifications").performClick()
        AppHost.waitForText(rule, "Order delivered")
        assertTrue("Booking accepted" in AppHost.screenText(rule))

        rule.onNodeWithText("Reservation").performClick()
        AppHost.waitForText(rule, "Booking accepted")
        assertFalse("Order delivered" in AppHost.screenText(rule))

        // Back goes through the activity's own dispatcher inside onActivity, as a hardware Back
        // would.
        rule.activityRule.scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        AppHost.waitForText(rule, "All Restaurants")
        // Lets the app settle for one second after the homepage returns, and only then reads the
        // flag, which must have dropped once the inbox was opened.
        AppHost.settle(rule, 1000)
        assertFalse(bellLit())
    }
}
