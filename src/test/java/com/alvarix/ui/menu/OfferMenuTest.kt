package com.alvarix.ui.menu

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import com.alvarix.AppHost
import com.alvarix.base.MainActivity
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** A restaurant's page asks for that restaurant's offers and shows them in its pager. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class OfferMenuTest {

    private val rule = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val chain: RuleChain = RuleChain.outerRule(AppHost.backend()).around(AppHost.returning()).around(rule)

    @Test
    fun theOffersPagerShowsTheRestaurantsOffers() {
        AppHost.waitForText(rule, "Napoli Corner")
        rule.onAllNodesWithText("Napoli Corner").onFirst().performClick()
        AppHost.waitForText(rule, "Earn loyalty points")
    }
}
