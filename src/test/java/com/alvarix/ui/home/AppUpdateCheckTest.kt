package com.alvarix.ui.home

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import com.alvarix.AppHost
import com.alvarix.base.MainActivity
import com.alvarix.base.MyApp
import com.alvarix.model.Postcode
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

/** The homepage asks Play for an app update; Play's store isn't on this device, so the check fails quietly and the homepage stays. */
@RunWith(RobolectricTestRunner::class)
class AppUpdateCheckTest {

    private val rule = createAndroidComposeRule<MainActivity>()

    private val returningGuest = object : ExternalResource() {
        override fun before() {
            MyApp.ourInstance.myPreferences.apply {
                login_skipped(true)
                skipIntro(true)
                saveCurrentPostcode(Postcode(post_code = "SW1A 1AA", latitude = "51.501009", longitude = "-0.141588"))
            }
        }
    }

    @get:Rule
    val chain: RuleChain = RuleChain.outerRule(AppHost.backend()).around(returningGuest).around(rule)

    @Test
    fun theUpdateCheckFailsQuietlyAndTheHomepageGoesOn() {
        AppHost.waitForText(rule, "Napoli Corner")
        AppHost.settle(rule, 1000)
        // Play's update service answers the app's request with an error: no Play Store here
        assertTrue(ShadowLog.getLogs().any { it.tag == "PlayCore" && "AppUpdateService : onError" in it.msg })
        assertTrue("Napoli Corner" in AppHost.screenText(rule))
    }
}
