package com.alvarix.ui.my_addresses

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import com.alvarix.AppHost
import com.alvarix.base.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** Profile → My Addresses: the demo user's saved addresses. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class MyAddressesScreenTest {

    private val rule = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val chain: RuleChain = RuleChain.outerRule(AppHost.backend()).around(AppHost.returning()).around(rule)

    private fun openNewAddress() {
        AppHost.waitForText(rule, "Napoli Corner")
        AppHost.tab(rule, 3).performClick()
        AppHost.profileRow(rule, "My Addresses").performClick()
        AppHost.waitForText(rule, "Seems like you don't have any address.")
        rule.onNodeWithText("Add New Address").performClick()
        AppHost.waitForText(rule, "New Address")
    }

    @Test
    fun anAddressIsSavedByItsPostcodeListedAndDeleted() {
        openNewAddress()
        rule.onNodeWithText("Enter Post Code").performTextInput("sw1a 1aa")
        rule.onNodeWithText("Enter House No./Name").performTextInput("10")
        rule.onNodeWithText("Enter Address").performTextInput("x")
        rule.onNodeWithText("Save Address").performScrollTo().performClick()
        // the postcode look-up replaces the typed line, then the address is saved and listed
        AppHost.waitForText(rule, "10, The Mall,Westminster,London, SW1A 1AA")
        rule.onNodeWithText("Delete").performClick()
        AppHost.waitForText(rule, "Are you sure you want to delete this address?")
        rule.onAllNodesWithText("Delete").onLast().performClick()
        AppHost.waitForText(rule, "Seems like you don't have any address.")
    }

    @Test
    fun anUnknownPostcodeIsRefusedAndNothingIsSaved() {
        openNewAddress()
        rule.onNodeWithText("Enter Post Code").performTextInput("ZZ9 9ZZ")
        rule.onNodeWithText("Enter House No./Name").performTextInput("10")
        rule.onNodeWithText("Enter Address").performTextInput("Nowhere Road")
        rule.onNodeWithText("Save Address").performScrollTo().performClick()
        val end = System.currentTimeMillis() + 20000
        while (ShadowToast.getTextOfLatestToast() == null && System.currentTimeMillis() < end) AppHost.settle(rule, 200)
        assertEquals("Please enter valid postcode", ShadowToast.getTextOfLatestToast())
        AppHost.settle(rule, 1000)
        val text = AppHost.screenText(rule)
        assertTrue(text.toString(), "New Address" in text && "Seems like you don't have any address." in text)
    }
}
