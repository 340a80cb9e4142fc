/*
 * Starts MainActivity from an intent whose "destination" extra is "restaurant_chat", so the
 * restaurant chats open directly. The single test taps Select Order and expects the Recent Orders
 * list. As in the other classes, the backend and returning rules are set up before the activity.
 */
package com.alvarix.ui.chat

import android.content.Intent
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.rules.ActivityScenarioRule
import com.alvarix.AppHost
import com.alvarix.base.MainActivity
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** A restaurant-chat notification opens the chats; "Select Order" lists the user's recent orders. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class ChatToRestaurantScreenTest {

    /**
     * The rule is built by hand so the launch intent carries the extra. The lambda hands the
     * running activity to the compose rule and fails through !! if none was captured.
     */
    private val rule = AndroidComposeTestRule(
        ActivityScenarioRule<MainActivity>(
            Intent(ApplicationProvider.getApplicationContext(), MainActivity::class.java).putExtra("destination", "restaurant_chat")
        )
    ) { scenarioRule -> var activity: MainActivity? = null; scenarioRule.scenario.onActivity { activity = it }; activity!! }

    @get:Rule
    val chain: RuleChain = RuleChain.outerRule(AppHost.backend()).around(AppHost.returning()).around(rule)

    @Test
    fun selectOrderListsTheRecentOrders() {
        // Select Order is only tapped after it shows, because the chat screen loads
        // asynchronously.
        AppHost.waitForText(rule, "Select Order")
        rule.onNodeWithText("Select Order").performClick()
        AppHost.waitForText(rule, "Recent Orders")
    }
}
