/*
 * Drives the profile's address book through the UI. Each test opens My Addresses from the bottom
 * bar's tab at index 3, adds addresses through the New Address form, and checks the list's text.
 * The rule chain applies AppHost.backend() first, then AppHost.returning(), and the activity rule
 * last, so the activity launches only inside both outer rules. openMyAddresses must run before
 * add, because add expects the empty list's Add New Address button on screen.
 */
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

/** Profile → My Addresses: the demo user's saved addresses. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class MyAddressesScreenTest {

    private val rule = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val chain: RuleChain = RuleChain.outerRule(AppHost.backend()).around(AppHost.returning()).around(rule)

    /**
     * Waits for Napoli Corner on the homepage before touching the tab bar. It returns only once
     * the empty-list message shows, so each test starts with no addresses.
     */
    private fun openMyAddresses() {
        AppHost.waitForText(rule, "Napoli Corner")
        AppHost.tab(rule, 3).performClick()
        AppHost.profileRow(rule, "My Addresses").performClick()
        AppHost.waitForText(rule, "Seems like you don't have any address.")
    }

    /**
     * Fills the form's three fields and saves. The address line gets a throwaway "x" because the
     * expected list entries show the looked-up street, not the typed text. Save Address is
     * scrolled to before the click, since it may sit below the visible area.
     */
    private fun add(postcode: String, house: String) {
        rule.onNodeWithText("Add New Address").performClick()
        AppHost.waitForText(rule, "New Address")
        rule.onNodeWithText("Enter Post Code").performTextInput(postcode)
        rule.onNodeWithText("Enter House No./Name").performTextInput(house)
        rule.onNodeWithText("Enter Address").performTextInput("x")
        rule.onNodeWithText("Save Address").performScrollTo().performClick()
    }

    @Test
    fun addressesAreSavedByTheirOwnPostcodeListedAndDeleted() {
        openMyAddresses()
        add("sw1a 1aa", "10")
        // the postcode look-up replaces the typed line, then the address is saved and listed
        AppHost.waitForText(rule, "10, The Mall,Westminster,London, SW1A 1AA")
        add("M1 1AE", "22") // the first look-up's answer is not taken for this one
        AppHost.waitForText(rule, "22, Piccadilly,City Centre,Manchester, M1 1AE")
        // The first Delete belongs to the first listed row, the SW1A address. The confirmation
        // dialog adds another Delete, so the confirm button is the last one found.
        rule.onAllNodesWithText("Delete")[0].performClick()
        AppHost.waitForText(rule, "Are you sure you want to delete this address?")
        rule.onAllNodesWithText("Delete").onLast().performClick()
        // Waits up to 20 s for the SW1A row to vanish rather than asserting at once; the
        // Manchester row must then still be listed.
        rule.waitUntil(20000) { "10, The Mall,Westminster,London, SW1A 1AA" !in AppHost.screenText(rule) }
        assertTrue("22, Piccadilly,City Centre,Manchester, M1 1AE" in AppHost.screenText(rule))
    }

    @Test
    fun anUnknownPostcodeIsRefusedAndNothingIsSaved() {
        openMyAddresses()
        add("ZZ9 9ZZ", "10")
        // The refusal comes as a toast. The form stays open and the list behind it still shows the
        // empty message.
        assertEquals("Please enter valid postcode", AppHost.waitForToast(rule))
        val text = AppHost.screenText(rule)
        assertTrue(text.toString(), "New Address" in text && "Seems like you don't have any address." in text)
    }
}
