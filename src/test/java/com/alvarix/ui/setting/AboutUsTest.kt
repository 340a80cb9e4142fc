/*
 * Opens About Us from the profile's Settings and checks which page the WebView loaded. The test
 * searches the activity's view tree for the WebView and reads the URL from its Robolectric shadow
 * instead of looking at any text on screen.
 */
package com.alvarix.ui.setting

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.alvarix.AppHost
import com.alvarix.base.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Profile → Settings → About Us opens the page that the site settings name, in a WebView. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class AboutUsTest {

    private val rule = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val chain: RuleChain = RuleChain.outerRule(AppHost.backend())
        .around(AppHost.returning()).around(rule)

    @Test
    fun aboutUsLoadsTheSiteSettingsPage() {
        AppHost.waitForText(rule, "All Restaurants")
        AppHost.tab(rule, 3).performClick()
        AppHost.profileRow(rule, "Settings").performClick()
        AppHost.waitForText(rule, "About Us")
        rule.onNodeWithText("About Us").performClick()
        // A fixed pause instead of a text wait, because the page's content is not part of the
        // Compose tree.
        AppHost.settle(rule, 1000)

        // single() fails if the view tree holds no WebView, or more than one.
        val webView = webViews(rule.activity.window.decorView).single()
        // The api.base_url property must be set and end in "/", since "about-us" is appended to it
        // directly.
        assertEquals(System.getProperty("api.base_url") + "about-us", shadowOf(webView).lastLoadedUrl)
    }

    /**
     * A depth-first walk of the classic view tree from the given view. Only views are visited, not
     * Compose nodes.
     */
    private fun webViews(view: View): List<WebView> = when (view) {
        is WebView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { webViews(view.getChildAt(it)) }
        else -> emptyList()
    }
}
