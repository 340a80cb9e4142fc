/*
 * Deletes the signed-in user's account from Settings, then signs in again with the demo user's
 * email and password. The test expects the refusal toast, and it checks after each stage that no
 * logged-in user is kept in preferences.
 */
package com.alvarix.ui.setting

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
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** Profile → Settings → Delete Account: the user is signed out onto sign-in and can't sign in again. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class DeleteAccountTest {

    private val rule = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val chain: RuleChain = RuleChain.outerRule(AppHost.backend()).around(AppHost.returning()).around(rule)

    @Test
    fun aDeletedAccountIsSignedOutAndRefusedAtSignIn() {
        AppHost.tab(rule, 3).performClick()
        AppHost.profileRow(rule, "Settings").performClick()
        AppHost.waitForText(rule, "Delete Account")
        rule.onNodeWithText("Delete Account").performClick()
        AppHost.waitForText(rule, "Are you sure you want to delete your account?")
        // Confirms the dialog. The sign-in screen, recognised by "Forgot password?", follows.
        rule.onNodeWithText("Delete").performClick()
        AppHost.waitForText(rule, "Forgot password?")
        assertNull(MyApp.ourInstance.myPreferences.loggedInUser)

        rule.onNodeWithText("Enter email address").performTextInput("demo@example.com")
        rule.onNodeWithText("Enter password").performTextInput("demo1234")
        // hasText alone could match other "Sign in" text, so requiring a click action narrows the
        // match to the button.
        rule.onNode(hasText("Sign in") and hasClickAction()).performClick()
        AppHost.settle(rule)
        // The refusal is shown as a toast and read from Robolectric's record of the latest toast.
        // The next line checks that the user is still signed out.
        assertEquals("Sorry, this account is blocked, Please login with another account", ShadowToast.getTextOfLatestToast())
        assertNull(MyApp.ourInstance.myPreferences.loggedInUser)
    }
}
