/*
 * Drives the Become a Partner flow in the running app. It goes from the profile tab into Settings,
 * through the intro pages and restaurant details, the business type step and the company details,
 * to a submitted application. The rule chain starts the stub server, saves a returning user and
 * then launches MainActivity. The small helpers tap clickable text, type into fields found by
 * their hint, accept pickers with Confirm and answer the image picker with a temporary file. Most
 * of them let the app settle afterwards.
 */
package com.alvarix.ui.become_partner

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import com.alvarix.AppHost
import com.alvarix.base.MainActivity
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.rules.TestRule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.BackendStub

/** Settings → Become a Partner: the intro, the three steps (a step with a choice missing is refused) and the submitted application. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class BecomePartnerTest {

    private val rule = createAndroidComposeRule<MainActivity>()

    /** The stand-in; for [confirmingAnEmptyCuisineListLeavesTheStepAsItWas] on a seed without cuisines. */
    private val backend = TestRule { base, test ->
        val seed = BackendStub.findSeed()
        // For that one test, the seed is copied to a temporary file with its first cuisines array
        // emptied, so the server offers no cuisines. Every other test uses the seed as found.
        AppHost.backend(if (test.methodName != "confirmingAnEmptyCuisineListLeavesTheStepAsItWas") seed else
            File.createTempFile("seed", ".json").apply { writeText(seed.readText().replaceFirst(Regex("\"cuisines\": \\[[^\\]]*\\]"), "\"cuisines\": []")) }
        ).apply(base, test)
    }

    @get:Rule
    val chain: RuleChain = RuleChain.outerRule(backend).around(AppHost.returning()).around(rule)

    private fun tap(text: String) {
        // Requiring a click action picks the tappable node with this text. Scrolling fails where
        // the node has no scrolling parent, so that failure is ignored and the click goes ahead.
        val node = rule.onNode(hasText(text) and hasClickAction())
        runCatching { node.performScrollTo() } // inside a scrolling step, bring it on screen first
        node.performClick()
        AppHost.settle(rule, 500)
    }

    private fun type(hint: String, text: String) = rule.onNodeWithText(hint).performTextInput(text)

    /**
     * Opens a picker field and accepts it with Confirm without choosing anything inside it, so the
     * result is whatever the picker starts with.
     */
    private fun choose(field: String) {
        rule.onNodeWithText(field).performScrollTo().performClick()
        AppHost.waitForText(rule, "Confirm")
        rule.onNodeWithText("Confirm").performClick()
        AppHost.settle(rule, 500)
    }

    /** Taps [field] and answers the picker it opens with a small picture file. */
    private fun pickPicture(field: String) {
        tap(field)
        val activity = shadowOf(rule.activity)
        // The tap must have started an activity for a result. Its intent is answered with
        // RESULT_OK and a file URI, which the app takes as the chosen picture.
        val picker = activity.nextStartedActivityForResult
        val file = File.createTempFile("picture", ".png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        // The result is handed back on the UI thread, where the activity's result callbacks run.
        rule.runOnUiThread { activity.receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file))) }
    }

    /** From the home page through the intro and the restaurant's details to the Business Type step. */
    private fun toBusinessType() {
        AppHost.waitForText(rule, "All Restaurants")
        AppHost.tab(rule, 3).performClick()
        AppHost.profileRow(rule, "Settings").performClick()
        AppHost.settle(rule, 500)
        tap("Become a Partner")
        AppHost.waitForText(rule, "Reach more customers")
        // Four taps on Next walk through the intro pages to the restaurant details.
        repeat(4) { tap("Next") }

        AppHost.waitForText(rule, "Restaurant Details")
        type("Enter restaurant name", "Rossi's Kitchen")
        type("Enter building number", "12")
        type("Enter postcode", "SW1A 1AA")
        // Find address looks the postcode up on the server. Waiting for the street it returns
        // makes sure the address is filled in before the next fields.
        tap("Find address")
        AppHost.waitForText(rule, "The Mall")
        type("Enter first name", "Luigi")
        type("Enter surname", "Rossi")
        type("Enter email", "luigi@example.com")
        type("Enter phone number", "07700900003")
        tap("Next")
        AppHost.waitForText(rule, "Type of Cuisines")
    }

    @Test
    fun aPartnerApplicationGoesThroughTheStepsAndIsSent() {
        toBusinessType()
        // With no cuisine chosen, Next is refused with this prompt and the step stays on screen.
        tap("Next")
        AppHost.waitForText(rule, "Please select cuisines")
        choose("Select Cuisines")
        choose("Select number of locations")
        // This label appears once a number of locations is confirmed, and it comes with its own
        // Select picker.
        AppHost.waitForText(rule, "Number of location (01)")
        choose("Select")
        tap("Next")

        AppHost.waitForText(rule, "Company Details")
        choose("Select company type")
        type("Enter company name", "Rossi Foods Ltd")
        type("Enter company building number", "1")
        type("Enter company postcode", "M1 1AE")
        tap("Find address")
        AppHost.waitForText(rule, "Piccadilly")
        pickPicture("Upload your logo")
        // Each picture shows its own confirmation text, which is awaited before the next field is
        // used.
        AppHost.waitForText(rule, "Logo chosen")
        pickPicture("Upload your menu")
        AppHost.waitForText(rule, "1 menu picture(s) chosen")
        tap("Submit")
        // The flow ends when this thank-you text appears after Submit.
        AppHost.waitForText(rule, "Thank you! We have your application")
    }

    @Test
    fun confirmingAnEmptyCuisineListLeavesTheStepAsItWas() {
        // Confirming the empty cuisine list leaves nothing chosen, so Next is still refused with
        // the same prompt as before.
        toBusinessType()
        choose("Select Cuisines")
        tap("Next")
        AppHost.waitForText(rule, "Please select cuisines")
    }
}
