package com.alvarix.base

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import com.alvarix.AppHost
import org.junit.Assert.assertNotNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The start: MyApp and its Hilt component, MainActivity, HOMEPAGE → SPLASH (site settings from the stand-in) → next screen. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    private val rule = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val chain: RuleChain = RuleChain.outerRule(AppHost.backend()).around(rule)

    @Test
    fun aNewUserIsSentFromTheSplashToSignIn() {
        AppHost.waitForText(rule, "Forgot password?")
        assertNotNull(MyApp.appDatabase) // injected by MyApp's Hilt component
        rule.onNodeWithText("Skip").assertIsDisplayed()
        rule.onNodeWithText("Forgot password?").assertIsDisplayed()
    }
}
