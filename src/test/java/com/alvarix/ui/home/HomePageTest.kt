package com.alvarix.ui.home

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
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

/** A guest who skipped sign-in and chose a postcode goes from the splash to the homepage's restaurants. */
@RunWith(RobolectricTestRunner::class)
class HomePageTest {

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
    fun showsTheRestaurantsTheServerListsForThePostcode() {
        AppHost.settle(rule)
        val text = AppHost.screenText(rule)
        assertTrue(text.toString(), "Napoli Corner" in text)
        assertTrue(rule.onAllNodesWithText("Spice Route").fetchSemanticsNodes().isNotEmpty())
    }
}
