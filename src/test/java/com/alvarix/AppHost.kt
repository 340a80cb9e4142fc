package com.alvarix

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import com.stripe.android.model.PaymentIntent
import com.stripe.android.model.StripeIntent
import com.stripe.android.payments.paymentlauncher.InternalPaymentResult
import com.stripe.android.payments.paymentlauncher.PaymentLauncherConfirmationActivity
import org.robolectric.Robolectric
import android.os.Looper
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performScrollToNode
import com.alvarix.base.MyApp
import com.alvarix.di.NetworkModule
import com.alvarix.model.Postcode
import com.alvarix.model.User
import kotlinx.coroutines.runBlocking
import java.io.File
import java.time.Duration
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.BackendStub

/** Runs the app in Robolectric as a person would see it: lets it settle, reads the screen, saves a picture. */
object AppHost {

    /** Starts the back-end stand-in on [seed] and points the app's base URL setting at it, for the span of a test. */
    fun backend(seed: File = BackendStub.findSeed()) = Backend(seed)

    class Backend(seed: File = BackendStub.findSeed()) : ExternalResource() {
        val stub = BackendStub(seed)
        override fun before() {
            System.setProperty("api.base_url", stub.start())
        }
        override fun after() = stub.shutdown()
    }

    /** A returning user who chose a postcode and an order type: signed in on the stand-in as what [user] gives (the demo user unless told), a guest where it gives null. */
    fun returning(user: () -> User? = { signIn("demo@example.com", "demo1234") }) =
        object : ExternalResource() {
            override fun before() {
                MyApp.ourInstance.myPreferences.apply {
                    user()?.let { saveLoggedInUser(it) } ?: login_skipped(true)
                    skipIntro(true)
                    setStartAppFirstTime(true)
                    saveCurrentPostcode(Postcode(post_code = "SW1A 1AA", latitude = "51.501009", longitude = "-0.141588"))
                }
            }
        }

    /** Signs [email] in on the stand-in through the app's repository, as the sign-in screen does. */
    fun signIn(email: String, password: String) = runBlocking { NetworkModule.provideUserManagementRepo().callLoginApi(email, password, "") }.data

    /** The bottom bar's tab [index] (0 home, 1 search, 2 basket, 3 profile, sign-in for a guest), once the bar shows. */
    fun tab(rule: ComposeTestRule, index: Int): SemanticsNodeInteraction {
        val tab = SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Tab)
        val end = System.currentTimeMillis() + 20000
        while (rule.onAllNodes(tab).fetchSemanticsNodes().size <= index && System.currentTimeMillis() < end) settle(rule, 200)
        return rule.onAllNodes(tab)[index]
    }

    /** The profile menu's row [name], scrolled into view once the profile shows. */
    fun profileRow(rule: ComposeTestRule, name: String): SemanticsNodeInteraction {
        waitForText(rule, "Edit Profile")
        rule.onNode(hasScrollAction()).performScrollToNode(hasText(name))
        return rule.onNodeWithText(name)
    }

    /** Runs the main looper, Compose and the app's background calls for [millis] of real time. */
    fun settle(rule: ComposeTestRule, millis: Long = 3000) {
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            rule.waitForIdle()
            Thread.sleep(25)
        }
    }

    /** Settles the app until [text] is on screen (a part of any text), or fails after [millis] with the screen's text. */
    fun waitForText(rule: ComposeTestRule, text: String, millis: Long = 20000) {
        val end = System.currentTimeMillis() + millis
        while (screenText(rule).none { text in it }) {
            if (System.currentTimeMillis() > end) throw AssertionError("\"$text\" not on screen: ${screenText(rule)}")
            settle(rule, 200)
        }
    }

    /** Settles the app until a toast shows, then gives its text (null when none came within [millis]). */
    fun waitForToast(rule: ComposeTestRule, millis: Long = 20000): String? {
        val end = System.currentTimeMillis() + millis
        while (ShadowToast.getTextOfLatestToast() == null && System.currentTimeMillis() < end) settle(rule, 200)
        return ShadowToast.getTextOfLatestToast()
    }

    /** Every text on screen, window by window, top to bottom. */
    fun screenText(rule: ComposeTestRule): List<String> {
        val texts = ArrayList<String>()
        fun walk(node: SemanticsNode) {
            node.config.getOrNull(SemanticsProperties.Text)?.forEach { texts.add(it.text) }
            node.config.getOrNull(SemanticsProperties.EditableText)?.let { texts.add(it.text) }
            node.children.forEach { walk(it) }
        }
        rule.onAllNodes(isRoot(), useUnmergedTree = true).fetchSemanticsNodes().forEach { walk(it) }
        return texts.filter { it.isNotBlank() }
    }

    /** Saves the first window (the activity) as a PNG; needs Robolectric's native graphics. */
    fun screenshot(rule: ComposeTestRule, file: File) {
        val bitmap = rule.onAllNodes(isRoot()).onFirst().captureToImage().asAndroidBitmap()
        file.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    /** The activity that the app started for a result (Stripe's confirm), once it has started. */
    fun startedForResult(rule: AndroidComposeTestRule<*, out ComponentActivity>): Intent {
        var started: Intent? = null
        for (i in 1..40) if (started == null) { settle(rule, 250); started = shadowOf(rule.activity).nextStartedActivityForResult?.intent }
        return started!!
    }

    /** Hands the app's payment launcher Stripe's Completed answer for [started], an intent of [amount] pence. */
    fun stripeCompleted(rule: AndroidComposeTestRule<*, out ComponentActivity>, started: Intent, amount: Long) {
        val paid = PaymentIntent(id = "pi_paid", paymentMethodTypes = emptyList(), amount = amount, clientSecret = "pi_paid_secret",
            countryCode = null, created = 0L, currency = "gbp", isLiveMode = false, status = StripeIntent.Status.Succeeded, unactivatedPaymentMethods = emptyList())
        shadowOf(rule.activity).receiveResult(started, Activity.RESULT_OK, Intent().putExtra("extra_args", InternalPaymentResult.Completed(paid)))
    }

    /** Runs Stripe's confirm for [started] in the SDK's own activity, which fails here (Stripe can't be reached), and hands its answer back. */
    fun stripeFails(rule: AndroidComposeTestRule<*, out ComponentActivity>, started: Intent) {
        val sdk = Robolectric.buildActivity(PaymentLauncherConfirmationActivity::class.java, started).setup().get()
        for (i in 1..60) if (!sdk.isFinishing) settle(rule, 500)
        shadowOf(rule.activity).receiveResult(started, shadowOf(sdk).resultCode, shadowOf(sdk).resultIntent)
    }
}
