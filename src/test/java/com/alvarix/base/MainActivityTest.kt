package com.alvarix.base

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import com.alvarix.AppHost
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun startsThroughHiltAndOpensTheSplashFromTheHomepage() {
        AppHost.settle(rule, 1000)
        // MyApp's Hilt component injected the database, and the first visit to HOMEPAGE went to the splash
        assertNotNull(MyApp.appDatabase)
        assertTrue(MyApp.ourInstance.isCallSplashApi)
        rule.onNodeWithContentDescription("App logo").assertIsDisplayed()
    }
}
