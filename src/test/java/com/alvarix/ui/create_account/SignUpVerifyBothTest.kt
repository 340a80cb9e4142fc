/*
 * Signs a new user up while the site setting asks for both phone and email verification, so the
 * verify screen shows two sections. The bothAsked rule sets that setting after the backend rule
 * and before the activity rule. Codes are read from the backend's sentCodes map. sendPhoneCodeTo
 * advances the Compose clock past the resend wait, rewrites the phone field and polls until a code
 * for the new number is recorded.
 */
package com.alvarix.ui.create_account

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import com.alvarix.AppHost
import com.alvarix.base.MainActivity
import com.alvarix.base.MyApp
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Sign-up where the site asks for both verifications: the phone's code and the mail's code, each on its own. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class SignUpVerifyBothTest {

    private val rule = createAndroidComposeRule<MainActivity>()
    private val backend = AppHost.backend()
    /**
     * before() changes the site setting on the backend's stub, so it has to run after the backend
     * rule and before the app starts.
     */
    private val bothAsked = object : ExternalResource() {
        override fun before() = backend.stub.setSiteSetting("signup_verify_type", "both")
    }

    /**
     * The chain order is backend, then the setting, then the activity, so the app reads the
     * setting when it first loads.
     */
    @get:Rule
    val chain: RuleChain = RuleChain.outerRule(backend).around(bothAsked).around(rule)

    private fun tapSignUp() {
        rule.onNode(hasText("Sign up") and hasClickAction()).performScrollTo().performClick()
        AppHost.settle(rule)
    }

    private fun signUpToTheVerifyScreen() {
        AppHost.waitForText(rule, "Don't have an account?")
        rule.onNodeWithText("Don't have an account?", substring = true).performScrollTo().performClick()
        AppHost.waitForText(rule, "Enter your name")
        rule.onNodeWithText("Enter your name").performTextInput("Both Ways")
        rule.onNodeWithText("Enter email address").performTextInput("both@example.com")
        rule.onNodeWithText("Enter phone number").performTextInput("07700900777")
        rule.onNodeWithText("Enter password").performTextInput("secret123")
        tapSignUp()
        // Both headings have to be present, which confirms the site setting took effect.
        AppHost.waitForText(rule, "Verify Phone Number")
        AppHost.waitForText(rule, "Verify Email Address")
    }

    /** Waits out the send button's 30 s, types [phone] over the number and taps the phone's "Send code" until its code is texted. */
    private fun sendPhoneCodeTo(phone: String) {
        // The 31000 ms advance is one second past the 30 s wait, so the send button is enabled
        // again.
        rule.mainClock.advanceTimeBy(31000)
        AppHost.settle(rule, 500)
        // Index 0 is taken to be the phone number field, the first text field on the screen.
        rule.onAllNodes(hasSetTextAction())[0].performTextReplacement(phone)
        // Index 0 of the clickable Send code nodes is taken to be the phone section's button.
        rule.onAllNodes(hasText("Send code") and hasClickAction())[0].performClick()
        val end = System.currentTimeMillis() + 20000
        // The loop waits for the number as a key in sentCodes. The deadline error lists the keys
        // recorded so far.
        while (phone !in backend.stub.sentCodes) {
            if (System.currentTimeMillis() > end) throw AssertionError("no code texted to $phone: ${backend.stub.sentCodes.keys}")
            AppHost.settle(rule, 200)
        }
    }

    @Test
    fun whenTheSiteAsksForBothThePhoneAndTheMailAreVerified() {
        signUpToTheVerifyScreen()
        // Index 1 is the phone code field. The phone must be verified before the email code is
        // entered.
        rule.onAllNodes(hasSetTextAction())[1].performTextInput(backend.stub.sentCodes.getValue("07700900777"))
        AppHost.settle(rule)
        // phone_verify is read from stored preferences right after a settle, before the email
        // step.
        assertEquals("true", MyApp.ourInstance.myPreferences.loggedInUser?.phone_verify)
        // The email code goes into the last text field, and finishing it should reach the home
        // screen.
        rule.onAllNodes(hasSetTextAction()).onLast().performTextInput(backend.stub.sentCodes.getValue("both@example.com"))
        AppHost.waitForText(rule, "Discover")
        assertEquals("true", MyApp.ourInstance.myPreferences.loggedInUser?.email_verify)
    }

    @Test
    fun aSecondChangedNumberIsSavedBeforeItsCodeIsSent() {
        signUpToTheVerifyScreen()
        // The first change is sent and recorded, and the second change then replaces it.
        sendPhoneCodeTo("07700900888")
        sendPhoneCodeTo("07700900999")
        // The saved user holds the second number, so the later change was stored before its code
        // went out.
        assertEquals("07700900999", MyApp.ourInstance.myPreferences.loggedInUser?.phone_number)
    }
}
