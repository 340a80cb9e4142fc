/*
 * Walks a new user through sign-up to email verification and on to the signed-in home screen. The
 * test uses AppHost.backend() on its own, without AppHost.returning(), so the app starts signed
 * out. The first attempt reuses a taken address and must fail with a toast. The second attempt
 * uses a fresh address, and its code is read back from the backend's record of sent codes.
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
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** Sign in → Sign up → the mail verification the site settings ask for → signed in, on to the app's tutorial. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class SignUpTest {

    private val rule = createAndroidComposeRule<MainActivity>()
    /**
     * The backend is kept in a field so the test can read backend.stub.sentCodes after sign-up.
     */
    private val backend = AppHost.backend()

    /**
     * Without the returning rule in the chain, the app opens on the sign-in screen.
     */
    @get:Rule
    val chain: RuleChain = RuleChain.outerRule(backend).around(rule)

    /**
     * The Sign up button is scrolled into view before the tap, because the filled form can push it
     * below the screen.
     */
    private fun tapSignUp() {
        rule.onNode(hasText("Sign up") and hasClickAction()).performScrollTo().performClick()
        AppHost.settle(rule)
    }

    @Test
    fun aNewAccountIsVerifiedByMailAndSignedIn() {
        AppHost.waitForText(rule, "Don't have an account?")
        rule.onNodeWithText("Don't have an account?", substring = true).performScrollTo().performClick()
        AppHost.waitForText(rule, "Enter your name")

        rule.onNodeWithText("Enter your name").performTextInput("New Person")
        rule.onNodeWithText("Enter email address").performTextInput("demo@example.com")
        rule.onNodeWithText("Enter phone number").performTextInput("07700900123")
        rule.onNodeWithText("Enter password").performTextInput("secret123")
        tapSignUp()
        // The latest Robolectric toast has to carry the server's duplicate-address message.
        assertEquals("The email address has already been taken.", ShadowToast.getTextOfLatestToast())

        // The field is located by its current text, and that text is replaced in place, so the
        // other fields keep their input.
        rule.onNodeWithText("demo@example.com").performTextReplacement("newperson@example.com")
        tapSignUp()
        AppHost.waitForText(rule, "Verify Email Address")
        // The code goes into the last text field on the verify screen. getValue throws if no code
        // was recorded for the new address.
        rule.onAllNodes(hasSetTextAction()).onLast().performTextInput(backend.stub.sentCodes.getValue("newperson@example.com"))
        AppHost.waitForText(rule, "Discover")
        // The stored user's email_verify flag is the string "true", not a Boolean.
        assertEquals("true", MyApp.ourInstance.myPreferences.loggedInUser?.email_verify)
    }
}
