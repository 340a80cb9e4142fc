package com.alvarix.ui.menu

import androidx.activity.compose.setContent
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.hilt.navigation.compose.hiltViewModel
import com.alvarix.AppHost
import com.alvarix.base.MainActivity
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * OfferMenu, a restaurant's page with its offers pager, asks for that restaurant's offers and shows them.
 * No route opens it since RESTAURANT_MENU opens RestaurantMenuPage, so the test puts it in MainActivity itself.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class OfferMenuTest {

    private val rule = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val chain: RuleChain = RuleChain.outerRule(AppHost.backend()).around(AppHost.returning()).around(rule)

    @Test
    fun theOffersPagerShowsTheRestaurantsOffers() {
        rule.runOnUiThread { rule.activity.setContent { OfferMenu(baseViewModel = hiltViewModel(), restaurantId = "1") } }
        // The first page is the loyalty coupon when the restaurant's details came in before its offers, else its 10% offer.
        rule.waitUntil(20000) { AppHost.screenText(rule).any { it == "Earn loyalty points" || it.startsWith("FLAT 10% OFF") } }
    }
}
