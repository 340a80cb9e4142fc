package com.alvarix.ui.dinein_menu

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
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
    fun aCustomisedDishFromAnotherCategoryGoesToTheBasket() {
        DineInSteps.toMenu(rule)
        assertFalse("Takeaway only" in AppHost.screenText(rule))
        rule.onNodeWithText("Pizzas").performClick()
        AppHost.waitForText(rule, "Margherita")
        assertFalse("Garlic Bread" in AppHost.screenText(rule))
        rule.onNodeWithText("Margherita").performClick()
        AppHost.waitForText(rule, "Mushrooms")
        rule.onNodeWithText("Ingredients").performClick()
        AppHost.waitForText(rule, "Basil")
        rule.onNodeWithText("Confirm").performClick()
        AppHost.waitForText(rule, "View basket (1)")
        rule.onNodeWithText("View basket (1)").performClick()
        AppHost.waitForText(rule, "Margherita")
        AppHost.waitForText(rule, "Basil")
    }
}
