/*
 * Drives the dine-in menu as far as the basket. A dish opened from its sheet gets a special
 * instruction and is confirmed, a dish from a second category is added with its "+" button, and
 * the basket must then show both, with the first one's instruction and ingredient.
 * DineInSteps.firstStart() runs inside the backend and returning rules but outside the compose
 * rule, so its setup is done before the activity starts. While the instruction dialog is open the
 * clock runs by hand through DineInSteps.advanceUntil, and it is set to advance on its own again
 * before the next waitForText.
 */
package com.alvarix.ui.dinein_menu

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.alvarix.AppHost
import com.alvarix.base.MainActivity
import com.alvarix.ui.dine_in.DineInSteps
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The dine-in menu: category tabs, a dish's options and ingredients sheet with its instruction, and the basket it fills. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class DineInMenuScreenTest {

    private val rule = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val chain: RuleChain = RuleChain.outerRule(AppHost.backend()).around(AppHost.returning()).around(DineInSteps.firstStart()).around(rule)

    @Test
    fun aCustomisedDishWithItsInstructionAndADishOfAnotherCategoryGoToTheBasket() {
        DineInSteps.toMenu(rule)
        // An exact match against each text on screen.
        assertFalse("Takeaway only" in AppHost.screenText(rule))
        rule.onNodeWithText("Garlic Bread").performClick()
        // "Cheese" shows once the dish's sheet and its ingredients are on screen.
        AppHost.waitForText(rule, "Cheese")
        rule.onNodeWithText("Add special instructions").performClick()
        rule.mainClock.autoAdvance = false // the instruction dialog's text field never lets Compose go idle here
        DineInSteps.advanceUntil(rule, "Enter special instructions")
        rule.onNode(hasSetTextAction()).performTextInput("Well done")
        rule.onNodeWithText("Update").performClick()
        // The button's label changes to "Update" once an instruction is stored, which shows the
        // text was accepted.
        DineInSteps.advanceUntil(rule, "Update special instructions")
        rule.onNodeWithText("Confirm").performClick()
        DineInSteps.advanceUntil(rule, "View basket (1)")
        rule.mainClock.autoAdvance = true
        rule.onNodeWithText("Pizzas").performClick()
        AppHost.waitForText(rule, "Margherita")
        // Switching category replaces the list, so the first category's dish is gone.
        assertFalse("Garlic Bread" in AppHost.screenText(rule))
        // The first "+" in the Pizzas list adds the Margherita that the basket is checked for
        // below.
        rule.onAllNodesWithText("+")[0].performClick()
        AppHost.waitForText(rule, "View basket (2)")
        rule.onNodeWithText("View basket (2)").performClick()
        AppHost.waitForText(rule, "Instruction: Well done")
        // The dish's ingredient goes to the basket even though the sheet was confirmed without
        // changing it.
        AppHost.waitForText(rule, "Garlic butter")
        AppHost.waitForText(rule, "Margherita")
    }
}
