package com.alvarix.ui.notification

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import com.alvarix.AppHost
import com.alvarix.base.MainActivity
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** A user with no notifications sees the inbox's empty state. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class EmptyInboxTest {

    private val rule = createAndroidComposeRule<MainActivity>()

    /**
     * RuleChain applies the backend rule outermost, then the returning-user rule, so MainActivity
     * launches only after both are set up.
     */
    @get:Rule
    val chain: RuleChain = RuleChain.outerRule(AppHost.backend())
        .around(AppHost.returning { AppHost.signIn("new@example.com", "new12345") }).around(rule)

    @Test
    fun anEmptyInboxSaysSo() {
        // The homepage must be showing before the Notifications button can be tapped.
        AppHost.waitForText(rule, "All Restaurants")
        rule.onNodeWithContentDescription("Notifications").performClick()
        AppHost.waitForText(rule, "You have no notifications yet")
    }
}
