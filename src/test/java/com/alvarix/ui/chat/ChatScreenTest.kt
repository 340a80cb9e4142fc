/*
 * Robolectric tests of the support chat, which each test reaches through openChat: the profile
 * tab, Help scrolled into view, then Chat. openChat ends once the message box's placeholder shows.
 * The tests locate controls by semantics rather than by text. The send button is the lowest node
 * with the Button role. The attachment control is the lowest clickable node that has no role and
 * no set-text action. Two of the tests read AppHost.screenText and require the user's message to
 * come before the reply.
 */
package com.alvarix.ui.chat

import android.Manifest
import android.app.Activity
import android.content.Intent
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasClickAction
import com.alvarix.utils.ComposeFileProvider
import org.robolectric.Shadows.shadowOf
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import com.alvarix.AppHost
import com.alvarix.base.MainActivity
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Profile → Help → "Chat": a message to support and support's answer, in order. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class ChatScreenTest {

    private val rule = createAndroidComposeRule<MainActivity>()

    /**
     * The backend and returning rules run their setup before the activity launches, as in the
     * other test classes.
     */
    @get:Rule
    val chain: RuleChain = RuleChain.outerRule(AppHost.backend()).around(AppHost.returning()).around(rule)

    private fun openChat() {
        AppHost.waitForText(rule, "Napoli Corner")
        AppHost.tab(rule, 3).performClick()
        AppHost.waitForText(rule, "Edit Profile")
        // The Help row can sit below the visible part of the profile, so the scrollable container
        // is scrolled until a node with that text exists.
        rule.onNode(hasScrollAction()).performScrollToNode(hasText("Help"))
        rule.onNodeWithText("Help").performClick()
        AppHost.waitForText(rule, "Chat")
        rule.onNodeWithText("Chat").performClick()
        AppHost.waitForText(rule, "Enter your message")
    }

    @Test
    fun aMessageToSupportIsAnsweredBelowIt() {
        openChat()
        // This collects every on-screen node whose Role is Button, because the send control has no
        // text to search for.
        val buttons = rule.onAllNodes(SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Button))
        // withIndex keeps each node's position, so buttons[index] points back at the chosen node.
        // maxBy on boundsInRoot.top picks the node whose top edge is largest, and it throws if no
        // buttons were found.
        val send = buttons[buttons.fetchSemanticsNodes().withIndex().maxBy { it.value.boundsInRoot.top }.index] // the lowest: beside the message box
        // Input made only of spaces must leave the send button disabled.
        rule.onNode(hasSetTextAction()).performTextInput("   ")
        send.assertIsNotEnabled()
        rule.onNode(hasSetTextAction()).performTextInput("Where is my refund?")
        send.performClick()
        // The wait matches only the end of the reply, and the assertion below checks the full
        // reply text.
        AppHost.waitForText(rule, "We have your message and will answer here shortly.")
        val text = AppHost.screenText(rule)
        // indexOf returns -1 when an entry is missing. With the reply at 7, the message must sit
        // in 0 until 7. If the reply is missing, the range 0 until -1 is empty and the assertion
        // fails.
        assertTrue(text.toString(), text.indexOf("Where is my refund?") in 0 until text.indexOf("Thanks, Demo User. We have your message and will answer here shortly."))
    }

    @Test
    fun aPictureFromTheGalleryIsSentThroughTheFileProvider() {
        openChat()
        // CAMERA is granted to the application before the attachment sheet is opened.
        shadowOf(rule.activity.application).grantPermissions(Manifest.permission.CAMERA)
        // The paper clip: the lowest clickable without a role or a text field.
        val plain = rule.onAllNodes(hasClickAction() and SemanticsMatcher("plain") { SemanticsProperties.Role !in it.config && SemanticsActions.SetText !in it.config })
        // The same lowest-on-screen rule as for the send button applies, this time to the
        // role-less clickable nodes.
        plain[plain.fetchSemanticsNodes().withIndex().maxBy { it.value.boundsInRoot.top }.index].performClick()
        AppHost.waitForText(rule, "Gallery")
        rule.onNodeWithText("Gallery").performClick()
        // The settle lets the gallery launch be recorded before the shadow activity is read.
        AppHost.settle(rule, 500)
        // The URI comes from the app's own file provider, so the result below points at a file the
        // app can open.
        val picked = ComposeFileProvider.getImageUri(rule.activity)
        // 64 bytes with values 0 to 63 are written so that the picked file is not empty.
        rule.activity.contentResolver.openOutputStream(picked)!!.use { it.write(ByteArray(64) { i -> i.toByte() }) }
        // nextStartedActivityForResult returns the gallery intent the app launched. If nothing was
        // launched it is null, and reading .intent throws.
        val pick = shadowOf(rule.activity).nextStartedActivityForResult
        // The result is delivered as RESULT_OK with the provider URI as its data, as if the user
        // had picked that image.
        shadowOf(rule.activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(picked))
        AppHost.waitForText(rule, "Thanks, Demo User. We have your picture and will answer here shortly.")
    }

    /** The suggested questions are the stand-in's order questions. */
    @Test
    fun aTappedQuestionIsSentAndAnsweredBelowIt() {
        openChat()
        // The suggested questions appear as tappable text once the chat has loaded.
        AppHost.waitForText(rule, "My order is late")
        rule.onNodeWithText("My order is late").performClick()
        AppHost.waitForText(rule, "We have your message and will answer here shortly.")
        val text = AppHost.screenText(rule)
        // The tapped question must come before the reply, using the same indexOf check as for a
        // typed message.
        assertTrue(text.toString(), text.indexOf("My order is late") in 0 until text.indexOf("Thanks, Demo User. We have your message and will answer here shortly."))
    }
}
