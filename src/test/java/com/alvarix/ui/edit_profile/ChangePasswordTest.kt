/*
 * Opens the change-password dialog from Edit Profile and saves it twice: first with a wrong
 * current password, which must produce the server's message in a toast, then with only the current
 * field corrected. It then signs out and signs back in with the new password, checking the stored
 * user. From the dialog's opening until it closes the Compose clock is manual, so advance() stands
 * in for waitForText there. waitForText is used again only after autoAdvance is back on.
 */
package com.alvarix.ui.edit_profile

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import com.alvarix.AppHost
import com.alvarix.base.MainActivity
import com.alvarix.base.MyApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/** Profile → Edit Profile → Change Password: a wrong current password is refused with the server's message, the new one signs in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class ChangePasswordTest {

    private val rule = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val chain: RuleChain = RuleChain.outerRule(AppHost.backend()).around(AppHost.returning()).around(rule)

    /** Runs the clock and the main looper for about three seconds, time for the stand-in to answer. */
    private fun advance() = repeat(30) {
        // Each of the 30 rounds moves the Compose clock 100 ms, runs the main looper's due tasks,
        // and sleeps 20 ms of real time so work on other threads, such as a network reply, can
        // post back: 3 s of clock time in about 0.6 s of wall time.
        rule.mainClock.advanceTimeBy(100)
        ShadowLooper.idleMainLooper()
        Thread.sleep(20)
    }

    @Test
    fun changingThePasswordNeedsTheCurrentOneAndTheNewOneSignsIn() {
        AppHost.tab(rule, 3).performClick()
        AppHost.waitForText(rule, "Edit Profile")
        rule.onNodeWithText("Edit Profile").performClick()
        AppHost.waitForText(rule, "Change Password")
        // Robolectric's dialog window focuses the first field at once and its blinking cursor never lets Compose go
        // idle: the clock is advanced by hand while the dialog is open
        rule.mainClock.autoAdvance = false
        rule.onNodeWithText("Change Password").performClick()
        advance()
        rule.onNodeWithText("Current password").performTextInput("wrong-one")
        rule.onNodeWithText("New password").performTextInput("newpass99")
        rule.onNodeWithText("Confirm password").performTextInput("newpass99")
        rule.onNodeWithText("Save").performClick()
        advance()
        // ShadowToast records toasts shown under Robolectric, so the message can be read without
        // waiting on screen.
        assertEquals("The current password is incorrect.", ShadowToast.getTextOfLatestToast())

        // The field is found by the text typed into it; the new and confirm fields keep
        // "newpass99".
        rule.onNodeWithText("wrong-one").performTextReplacement("demo1234")
        rule.onNodeWithText("Save").performClick()
        advance()
        // The dialog has closed once its "Current password" label is gone, the sign that the
        // second save succeeded.
        assertTrue(AppHost.screenText(rule).none { it == "Current password" })
        rule.mainClock.autoAdvance = true

        // Back leaves the password screen for the profile, whose list holds Logout.
        rule.activity.onBackPressedDispatcher.onBackPressed()
        AppHost.waitForText(rule, "Edit Profile")
        rule.onNode(hasScrollAction()).performScrollToNode(hasText("Logout"))
        // The first tap only opens a confirmation, which the settle lets appear.
        rule.onNodeWithText("Logout").performClick()
        AppHost.settle(rule, 1000)
        // The confirmation's button is the last node reading "Logout", after the list entry.
        rule.onAllNodesWithText("Logout").onLast().performClick()
        AppHost.waitForText(rule, "Enter password")
        rule.onNodeWithText("Enter email address").performTextInput("demo@example.com")
        rule.onNodeWithText("Enter password").performTextInput("newpass99")
        // Requiring a click action picks the button, not any other "Sign in" text on the page.
        rule.onNode(hasText("Sign in") and hasClickAction()).performClick()
        AppHost.settle(rule)
        // The stored user's username is the email used to sign in.
        assertEquals("demo@example.com", MyApp.ourInstance.myPreferences.loggedInUser?.username)
    }
}
