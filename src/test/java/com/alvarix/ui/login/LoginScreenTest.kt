/*
 * Signs in through the email form with the demo credentials and checks that the user was saved in
 * MyApp's preferences. It also checks that the "Forgot password?" link is gone, which shows the
 * app left the sign-in screen. The backend rule wraps the activity rule, so it is running before
 * MainActivity launches.
 */
package com.alvarix.ui.login

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.alvarix.AppHost
import com.alvarix.base.MainActivity
import com.alvarix.base.MyApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Signing in from the start flow with the stand-in's demo account. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi") // a phone-sized screen, so the button is on it
class LoginScreenTest {

    private val rule = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val chain: RuleChain = RuleChain.outerRule(AppHost.backend()).around(rule)

    @Test
    fun signingInKeepsTheUserAndLeavesTheSignInScreen() {
        // The start flow shows the form only after loading, so the test waits for the email
        // placeholder before typing.
        AppHost.waitForText(rule, "Enter email address")
        rule.onNodeWithText("Enter email address").performTextInput("demo@example.com")
        rule.onNodeWithText("Enter password").performTextInput("demo1234")
        // Requiring a click action picks the button over any other node labelled "Sign in".
        rule.onNode(hasText("Sign in") and hasClickAction()).performClick()
        // Lets the sign-in request and the navigation that follows finish before the assertions.
        AppHost.settle(rule)

        assertEquals("demo@example.com", MyApp.ourInstance.myPreferences.loggedInUser?.username)
        assertFalse("Forgot password?" in AppHost.screenText(rule))
    }
}
