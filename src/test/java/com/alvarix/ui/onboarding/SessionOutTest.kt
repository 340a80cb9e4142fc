package com.alvarix.ui.onboarding

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.alvarix.AppHost
import com.alvarix.base.MainActivity
import com.alvarix.base.MyApp
import com.alvarix.di.NetworkModule
import com.alvarix.model.Postcode
import com.alvarix.model.User
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.rules.TestRule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** A signed-in user whom the server no longer knows gets a 401: the app signs out and shows the onboarding choices. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class SessionOutTest {

    private val rule = createAndroidComposeRule<MainActivity>()

    private val staleUser = object : ExternalResource() {
        override fun before() {
            MyApp.ourInstance.myPreferences.apply {
                saveLoggedInUser(User(id = 4242, first_name = "Gone", username = "gone@example.com", deleted_status = "N"))
                skipIntro(true)
                saveCurrentPostcode(Postcode(post_code = "SW1A 1AA", latitude = "51.501009", longitude = "-0.141588"))
            }
        }
    }

    /** A test so marked starts as the returning demo user, whose session the server knows, instead of the stale one. */
    private annotation class SignedIn

    @get:Rule
    val chain: RuleChain = RuleChain.outerRule(AppHost.backend())
        .around(TestRule { base, test -> (if (test.getAnnotation(SignedIn::class.java) != null) AppHost.returning() else staleUser).apply(base, test) })
        .around(rule)

    @Test
    fun aStaleSessionLandsOnOnboardingSignedOut() {
        AppHost.waitForText(rule, "Continue as guest")
        assertNull(MyApp.ourInstance.myPreferences.loggedInUser)

        rule.onNode(hasText("Sign in") and hasClickAction()).performClick()
        AppHost.waitForText(rule, "Forgot password?")
    }

    /** The account is closed on the server while the user is three screens deep: Back from onboarding leaves the app instead of going back to Settings. */
    @Test
    @SignedIn
    fun aSessionLostDeepInTheAppLeavesNoSignedInScreenBehindOnboarding() {
        AppHost.tab(rule, 3).performClick()
        AppHost.profileRow(rule, "Settings").performClick()
        AppHost.waitForText(rule, "Become a Partner")
        rule.onNodeWithText("Notifications").performClick()
        AppHost.waitForText(rule, "Save")
        runBlocking { NetworkModule.provideUserManagementRepo().callDeleteUserApi("1") } // the demo user's account, closed elsewhere
        rule.onNodeWithText("Save").performClick()
        AppHost.waitForText(rule, "Continue as guest")
        rule.activityRule.scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        AppHost.settle(rule, 1000)
        assertTrue(AppHost.screenText(rule).toString(), rule.activity.isFinishing)
    }
}
