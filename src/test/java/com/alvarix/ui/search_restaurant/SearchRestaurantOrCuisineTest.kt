/*
 * Drives the homepage search: before typing, it lists cuisines but no restaurants; typing filters
 * both; tapping Napoli Corner opens its menu. After going back to the homepage, the test searches
 * again and expects the restaurant to be offered as a recent search, and opened again by a tap.
 * AppHost.returning is given a lambda that returns null here, unlike the tests that sign up a new
 * account.
 */
package com.alvarix.ui.search_restaurant

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import com.alvarix.AppHost
import com.alvarix.base.MainActivity
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The homepage's search lists the cuisines, filters restaurants and cuisines as one types, opens a tapped restaurant and remembers it as a chip that opens it again. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class SearchRestaurantOrCuisineTest {

    private val rule = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val chain: RuleChain = RuleChain.outerRule(AppHost.backend()).around(AppHost.returning { null }).around(rule)

    @Test
    fun typingFiltersAndATappedRestaurantOpensItsMenu() {
        AppHost.waitForText(rule, "All Restaurants")
        rule.onNodeWithText("Search for restaurants, cuisines").performClick()
        // Until something is typed, only cuisines are listed, so no restaurant name such as Spice
        // Route appears.
        AppHost.waitForText(rule, "Indian")
        assertFalse("Spice Route" in AppHost.screenText(rule))

        // "ind" keeps the Indian cuisine. The "Cuisine" heading is awaited before checking that
        // Pizza has been filtered out.
        rule.onNode(hasSetTextAction()).performTextInput("ind")
        AppHost.waitForText(rule, "Cuisine")
        assertTrue("Indian" in AppHost.screenText(rule))
        assertFalse("Pizza" in AppHost.screenText(rule))

        // Replacing the text, not appending to it, makes the query "napoli" instead of
        // "indnapoli".
        rule.onNode(hasSetTextAction()).performTextReplacement("napoli")
        AppHost.waitForText(rule, "Napoli Corner")
        rule.onNodeWithText("Napoli Corner").performClick()
        AppHost.waitForText(rule, "Margherita")

        // Two back presses, with a pause between them, leave the menu and then the search screen.
        // The second wait confirms the homepage is back.
        rule.activityRule.scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        AppHost.settle(rule, 1000)
        rule.activityRule.scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        AppHost.waitForText(rule, "All Restaurants")
        rule.onNodeWithText("Search for restaurants, cuisines").performClick()
        AppHost.waitForText(rule, "Napoli Corner") // now a recent search
        rule.onNodeWithText("Napoli Corner").performClick()
        AppHost.waitForText(rule, "Margherita") // the chip opens its menu
    }
}
