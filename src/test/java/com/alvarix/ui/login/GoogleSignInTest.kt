/*
 * Tests what the app does with Google sign-in results. Google's sign-in activity cannot run under
 * Robolectric, so signInWithGoogle taps the sign-in screen's Google button, checks that
 * SignInHubActivity was started for a result, and hands back a prepared Intent through the
 * activity shadow. signedIn builds that Intent from a success Status and an account that
 * GoogleSignInAccount.zab parses from JSON. Each test then reads the saved user from MyApp's
 * preferences and the screen or toast text. An empty result keeps the sign-in screen, a new id
 * lands on the details form, a known id goes to Discover, and a closed account is refused.
 */
package com.alvarix.ui.login

import android.app.Activity
import android.content.Intent
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import com.alvarix.AppHost
import com.alvarix.base.MainActivity
import com.alvarix.base.MyApp
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity
import com.google.android.gms.common.api.Status
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** Sign in with Google: the sign-in screen's Google button, Google's sign-in activity and the app's result handler. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class GoogleSignInTest {

    /**
     * Applied only through the chain; here the backend rule alone wraps the activity.
     */
    private val rule = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val chain: RuleChain = RuleChain.outerRule(AppHost.backend()).around(rule)

    /** Taps the Google button and answers Google's sign-in activity, which can't run here, with [result]. */
    private fun signInWithGoogle(result: Intent) {
        // Waits until the sign-in screen is up before searching it.
        AppHost.waitForText(rule, "Forgot password?")
        // The matcher compares the node's whole content-description list, so it only matches nodes
        // whose description is exactly that one-element list.
        val image = SemanticsMatcher.expectValue(SemanticsProperties.ContentDescription, listOf(""))
        // Of the clickable images, the last one is the Google button; it is scrolled into view
        // first so the click lands.
        rule.onAllNodes(image and hasClickAction()).onLast().performScrollTo().performClick()
        // Takes the start request recorded by the click, which carries the intent and request code
        // that the result must answer.
        val started = shadowOf(rule.activity).nextStartedActivityForResult
        assertEquals(SignInHubActivity::class.java.name, started.intent.component?.className)
        // Passing the same started intent lets the shadow match the request code, so the app's
        // result handler receives RESULT_OK with this data.
        shadowOf(rule.activity).receiveResult(started.intent, Activity.RESULT_OK, result)
        AppHost.settle(rule)
    }

    /** What Google's sign-in activity returns for a signed-in account (built from its JSON form, as Google's own storage keeps it). */
    private fun signedIn(id: String, email: String, name: String) = Intent()
        .putExtra("googleSignInStatus", Status.RESULT_SUCCESS)
        .putExtra("googleSignInAccount", GoogleSignInAccount.zab(JSONObject().put("id", id).put("email", email)
            .put("displayName", name).put("expirationTime", "4102444800").put("grantedScopes", JSONArray().put("email"))
            .put("obfuscatedIdentifier", id).toString()))

    @Test
    fun withoutAnAccountTheUserStaysOnSignIn() {
        // An Intent with no extras holds neither a status nor an account.
        signInWithGoogle(Intent())
        assertNull(MyApp.ourInstance.myPreferences.loggedInUser)
        assertTrue("Forgot password?" in AppHost.screenText(rule))
    }

    @Test
    fun aNewGoogleUserIsSignedInAndAskedForTheirDetails() {
        // Both assertions read the saved user: the username must be the Google email and social_id
        // the Google id.
        signInWithGoogle(signedIn("g-501", "new.googler@example.com", "New Googler"))
        AppHost.waitForText(rule, "Save Details")
        assertEquals("new.googler@example.com", MyApp.ourInstance.myPreferences.loggedInUser?.username)
        assertEquals("g-501", MyApp.ourInstance.myPreferences.loggedInUser?.social_id)
    }

    @Test
    fun aKnownUserIsSignedIn() {
        // A Google id that the backend already knows must resolve to user id 1 and open the
        // Discover home.
        signInWithGoogle(signedIn("g-demo", "demo@example.com", "Demo User"))
        AppHost.waitForText(rule, "Discover")
        assertEquals(1, MyApp.ourInstance.myPreferences.loggedInUser?.id)
    }

    @Test
    fun aDeletedAccountIsRefused() {
        // The refusal is checked through the latest toast's text, and no user may be saved
        // afterwards.
        signInWithGoogle(signedIn("g-closed", "closed@example.com", "Closed Account"))
        assertEquals("Sorry, this account is blocked, Please login with another account", ShadowToast.getTextOfLatestToast())
        assertNull(MyApp.ourInstance.myPreferences.loggedInUser)
    }
}
