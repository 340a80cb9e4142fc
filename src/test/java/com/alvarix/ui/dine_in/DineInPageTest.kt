package com.alvarix.ui.dine_in

import android.Manifest
import android.app.Application
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import com.alvarix.AppHost
import com.alvarix.base.MainActivity
import com.alvarix.base.MyApp
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Dine-in from the first start's choice: the table code, then floor, table and guests, then the dine-in menu. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class DineInPageTest {

    private val rule = createAndroidComposeRule<MainActivity>()

    private val firstStart = object : ExternalResource() {
        override fun before() = MyApp.ourInstance.myPreferences.setStartAppFirstTime(false)
    }

    @get:Rule
    val chain: RuleChain = RuleChain.outerRule(AppHost.backend()).around(AppHost.returning()).around(firstStart).around(rule)

    @Test
    fun aTableCodeLeadsThroughTheTableChoiceToTheMenu() {
        shadowOf(ApplicationProvider.getApplicationContext<Application>()).grantPermissions(Manifest.permission.CAMERA)
        AppHost.waitForText(rule, "How would you like to order?")
        rule.onNodeWithText("Dine In").performClick()
        AppHost.waitForText(rule, "Enter Code")
        rule.onNode(hasSetTextAction()).performTextInput("TABLE501")
        rule.onNodeWithText("Submit").performClick()
        AppHost.waitForText(rule, "Napoli Corner Dining Room")
        rule.onNodeWithText("Continue with table reservation").performClick()
        AppHost.waitForText(rule, "Terrace")
        AppHost.settle(rule, 1500) // the view model's chain goes on to the site settings, payment methods and customer
        rule.onNodeWithText("Terrace").performClick()
        AppHost.waitForText(rule, "T2")
        rule.onNodeWithText("T2").performClick()
        rule.onNodeWithText("+").performClick()
        rule.onAllNodesWithText("Continue with table reservation").onLast().performClick()
        AppHost.waitForText(rule, "Garlic Bread")
    }
}
