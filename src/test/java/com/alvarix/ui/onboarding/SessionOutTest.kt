package com.alvarix.ui.onboarding

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.performClick
import com.alvarix.AppHost
import com.alvarix.base.MainActivity
import com.alvarix.base.MyApp
import com.alvarix.model.Postcode
import com.alvarix.model.User
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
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

    @get:Rule
    val chain: RuleChain = RuleChain.outerRule(AppHost.backend()).around(staleUser).around(rule)

    @Test
    fun aStaleSessionLandsOnOnboardingSignedOut() {
        AppHost.waitForText(rule, "Continue as guest")
        assertNull(MyApp.ourInstance.myPreferences.loggedInUser)

        rule.onNode(hasText("Sign in") and hasClickAction()).performClick()
        AppHost.waitForText(rule, "Forgot password?")
    }
}
