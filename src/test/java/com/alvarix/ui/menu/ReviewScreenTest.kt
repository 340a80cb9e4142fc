package com.alvarix.ui.menu

import androidx.activity.compose.setContent
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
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
 * ReviewScreen, a restaurant's "Customer Review" list. The business information's "See all reviews" opens it only for a
 * restaurant with three reviews or more, so for Northern Grill, which has none, the test puts it in MainActivity itself.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class ReviewScreenTest {

    private val rule = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val chain: RuleChain = RuleChain.outerRule(AppHost.backend()).around(AppHost.returning()).around(rule)

    @Test
    fun aRestaurantWithoutReviewsStopsLoadingOnceTheAnswerComes() {
        val json = """{"id": 3, "restaurant_name": "Northern Grill"}"""
        rule.runOnUiThread { rule.activity.setContent { ReviewScreen(restaurantJson = json, baseViewModel = hiltViewModel()) } }
        AppHost.waitForText(rule, "Customer Review")
        val loader = SemanticsMatcher.keyIsDefined(SemanticsProperties.ProgressBarRangeInfo)
        rule.waitUntil(20000) { rule.onAllNodes(loader).fetchSemanticsNodes().isEmpty() }
    }
}
