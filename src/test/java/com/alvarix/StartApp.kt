package com.alvarix

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import com.alvarix.base.MainActivity
import java.io.File
import org.junit.Rule
import org.junit.rules.RuleChain
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The start command (see README): starts the back-end stand-in (stubs/server) and points the app at it,
 * launches MainActivity through MyApp and its Hilt component, lets it settle, prints the text of the
 * screen it shows and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class StartApp {

    val rule = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val chain: RuleChain = RuleChain.outerRule(AppHost.backend()).around(rule)

    @Test
    fun start() {
        AppHost.settle(rule, System.getProperty("settle.ms", "5000").toLong())
        println("---- screen text ----")
        AppHost.screenText(rule).forEach { println(it) }
        val file = File(System.getProperty("screenshot", "target/screen.png"))
        AppHost.screenshot(rule, file)
        println("---- screenshot: ${file.absolutePath}")
    }
}
