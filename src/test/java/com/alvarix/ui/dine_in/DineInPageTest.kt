/*
 * Robolectric tests of the dine-in path taken from the app's first-start choice. They use the
 * shared DineInSteps helpers for entering a code, choosing a table and reaching the menu.
 * DineInSteps.firstStart() sits in the chain between returning and the activity, so its preference
 * is set before MainActivity launches. The tests cover a full booking, a Continue tap with no
 * table picked, an unknown code and a blank code.
 */
package com.alvarix.ui.dine_in

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performClick
import com.alvarix.AppHost
import com.alvarix.base.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Dine-in from the first start's choice: the table code, then floor, table and guests, then the dine-in menu. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class DineInPageTest {

    private val rule = createAndroidComposeRule<MainActivity>()

    /**
     * firstStart has to run after returning and before the activity rule, so the first-start
     * choice is shown when the app opens.
     */
    @get:Rule
    val chain: RuleChain = RuleChain.outerRule(AppHost.backend()).around(AppHost.returning()).around(DineInSteps.firstStart()).around(rule)

    @Test
    fun aTableCodeLeadsThroughTheTableChoiceToTheMenu() {
        DineInSteps.toMenu(rule)
        AppHost.waitForText(rule, "Table T2 · 2 guests")
    }

    @Test
    fun continueWithNoTablePickedDoesNothingAndTheSheetStillWorks() {
        DineInSteps.toTableSheet(rule)
        rule.onAllNodesWithText("Continue with table reservation").onLast().performClick()
        AppHost.settle(rule, 1000) // a person picks the table after the button's 500 ms debounce
        DineInSteps.takeTableT2(rule)
        AppHost.waitForText(rule, "Table T2 · 2 guests")
    }

    @Test
    fun anUnknownCodeShowsTheServersMessage() {
        DineInSteps.toCode(rule)
        DineInSteps.submitCode(rule, "NOPE42")
        // waitForToast returns the toast text, which carries the server's message for the unknown
        // code.
        assertEquals("No restaurant found for the code NOPE42.", AppHost.waitForToast(rule))
        // The code is still in the field and Submit is still on screen, so the app stayed on the
        // code screen.
        AppHost.waitForText(rule, "NOPE42")
        AppHost.waitForText(rule, "Submit")
    }

    @Test
    fun aBlankCodeIsNotSent() {
        DineInSteps.toCode(rule)
        DineInSteps.submitCode(rule, "   ")
        // A code of only spaces is rejected in the app with a toast.
        assertEquals("Please enter code", AppHost.waitForToast(rule))
    }
}
