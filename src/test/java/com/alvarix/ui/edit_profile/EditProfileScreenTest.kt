/*
 * Each test starts signed in as a user registered through userSignUpApiCall just before the
 * activity starts, whose name begins as "Ann Lee". One test opens phone verification from Edit
 * Profile, one saves two name changes in a row and checks each is shown and stored, and one leaves
 * verification through "Back to Sign in" and checks the user is signed out. The rule chain puts
 * the backend outermost, then the sign-up, then the activity.
 */
package com.alvarix.ui.edit_profile

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performScrollTo
import com.alvarix.base.MyApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import com.alvarix.AppHost
import com.alvarix.base.MainActivity
import com.alvarix.di.NetworkModule
import kotlinx.coroutines.runBlocking
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** A user who signed up and has not verified the phone number opens its verification from edit profile. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class EditProfileScreenTest {

    private val rule = createAndroidComposeRule<MainActivity>()

    /**
     * The block's value, the signed-up user's data or null, is what is passed to
     * AppHost.returning.
     */
    private val newUser = AppHost.returning {
        runBlocking { NetworkModule.provideUserManagementRepo().userSignUpApiCall("Ann Lee", "ann@example.com", "secret1", "07700900002", "", "") }.data
    }

    @get:Rule
    val chain: RuleChain = RuleChain.outerRule(AppHost.backend()).around(newUser).around(rule)

    @Test
    fun verifyOpensThePhoneVerification() {
        AppHost.waitForText(rule, "Napoli Corner")
        AppHost.tab(rule, 3).performClick()
        AppHost.waitForText(rule, "Edit Profile")
        rule.onNodeWithText("Edit Profile").performClick()
        AppHost.waitForText(rule, "Verify")
        // Several nodes read "Verify"; the last one is the one tapped.
        rule.onAllNodesWithText("Verify").onLast().performClick()
        AppHost.waitForText(rule, "A verification code has been sent")
    }

    private fun openEditProfile() {
        AppHost.tab(rule, 3).performClick()
        AppHost.waitForText(rule, "Edit Profile")
        rule.onNodeWithText("Edit Profile").performClick()
        AppHost.waitForText(rule, "Save Details")
    }

    @Test
    fun eachSaveStoresItsOwnAnswer() {
        AppHost.waitForText(rule, "Napoli Corner")
        // Each pair's new name is the next pair's old one, so the second round can only find its
        // field if the first save reached the form.
        listOf("Ann Lee" to "Ann Brooks", "Ann Brooks" to "Ann Hale").forEach { (old, new) ->
            openEditProfile()
            // The field is matched by its current text as well as being editable, so the name
            // field is replaced and no other field.
            rule.onNode(hasSetTextAction() and hasText(old)).performTextReplacement(new)
            rule.onNodeWithText("Save Details").performClick()
            AppHost.waitForText(rule, "Loyalty Points") // back on the profile, which shows the stored name
            // The message prints every text on screen if the new name is missing.
            assertTrue(AppHost.screenText(rule).toString(), new in AppHost.screenText(rule))
        }
        // After two saves the stored user holds the second name.
        assertEquals("Ann Hale", MyApp.ourInstance.myPreferences.loggedInUser?.first_name)
    }

    @Test
    fun backToSignInFromTheVerificationSignsOutOntoTheSignInPage() {
        AppHost.waitForText(rule, "Napoli Corner")
        openEditProfile()
        rule.onAllNodesWithText("Verify").onLast().performClick()
        AppHost.waitForText(rule, "Back to Sign in")
        // The button can lie below the fold of the verification page, so it is scrolled into view
        // before the tap.
        rule.onNodeWithText("Back to Sign in").performScrollTo().performClick()
        AppHost.waitForText(rule, "Enter email address")
        assertNull(MyApp.ourInstance.myPreferences.loggedInUser)
    }
}
