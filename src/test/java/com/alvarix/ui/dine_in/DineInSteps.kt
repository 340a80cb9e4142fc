package com.alvarix.ui.dine_in

import android.Manifest
import android.app.Application
import android.os.Looper
import java.time.Duration
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import com.alvarix.AppHost
import com.alvarix.base.MyApp
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf

/** The dine-in steps that several tests go through: from the first start's choice to the table's menu. */
object DineInSteps {

    /** Makes the app show the first start's choice of how to order. */
    fun firstStart() = object : ExternalResource() {
        override fun before() = MyApp.ourInstance.myPreferences.setStartAppFirstTime(false)
    }

    /** First start's "Dine In", with the camera allowed, up to the table code. */
    fun toCode(rule: ComposeTestRule) {
        shadowOf(ApplicationProvider.getApplicationContext<Application>()).grantPermissions(Manifest.permission.CAMERA)
        AppHost.waitForText(rule, "How would you like to order?")
        rule.onNodeWithText("Dine In").performClick()
        AppHost.waitForText(rule, "Enter Code")
    }

    /** Types [code] into the code field and submits it. */
    fun submitCode(rule: ComposeTestRule, code: String) {
        rule.onNode(hasSetTextAction()).performTextInput(code)
        rule.onNodeWithText("Submit").performClick()
    }

    /** For a dialog with a text field, which never lets Compose go idle here: runs the clock by hand until [text] shows. */
    fun advanceUntil(rule: ComposeTestRule, text: String, millis: Long = 20000) {
        val end = System.currentTimeMillis() + millis
        do {
            if (System.currentTimeMillis() > end) throw AssertionError("\"$text\" not on screen: ${AppHost.screenText(rule)}")
            // Reading the screen waits for Compose, which settles only after the sheet's and dialog's frames have run.
            repeat(20) {
                rule.mainClock.advanceTimeBy(100)
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            }
        } while (AppHost.screenText(rule).none { text in it })
    }

    /** Code TABLE501, table T2 on the terrace for two, up to the dine-in menu's first dish. */
    fun toMenu(rule: ComposeTestRule) {
        toTableSheet(rule)
        takeTableT2(rule)
    }

    /** Code TABLE501 up to the sheet of floors and tables, nothing picked yet. */
    fun toTableSheet(rule: ComposeTestRule) {
        toCode(rule)
        submitCode(rule, "TABLE501")
        AppHost.waitForText(rule, "Napoli Corner Dining Room")
        rule.onNodeWithText("Continue with table reservation").performClick()
        AppHost.waitForText(rule, "Terrace")
        AppHost.settle(rule, 1500) // the view model's chain goes on to the site settings, payment methods and customer
    }

    /** On the table sheet: the terrace's T2 for two, then on to the dine-in menu's first dish. */
    fun takeTableT2(rule: ComposeTestRule) {
        rule.onNodeWithText("Terrace").performClick()
        AppHost.waitForText(rule, "T2")
        rule.onNodeWithText("T2").performClick()
        rule.onNodeWithText("+").performClick()
        rule.onAllNodesWithText("Continue with table reservation").onLast().performClick()
        AppHost.waitForText(rule, "Garlic Bread")
    }
}
