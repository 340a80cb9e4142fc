/*
 * Sets and removes a profile photo through Edit Profile's photo button, answering the gallery or
 * camera request by hand with Robolectric. openPhotoChoices grants the permissions and opens the
 * choice sheet. A tap on Gallery or Camera must come before answerAndSave, which takes the next
 * activity the app started for a result, answers it and saves the profile. Each test then checks
 * the stored user's image_url. The gallery test calls openPhotoChoices a second time from the
 * profile page it returned to after saving, then taps Remove.
 */
package com.alvarix.ui.edit_profile

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.alvarix.AppHost
import com.alvarix.base.MainActivity
import com.alvarix.base.MyApp
import java.io.File
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Profile → Edit Profile → the photo's edit button: a picture from the gallery or the camera is uploaded on save, and can be removed. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class ProfilePhotoTest {

    private val rule = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val chain: RuleChain = RuleChain.outerRule(AppHost.backend()).around(AppHost.returning()).around(rule)

    /**
     * An 8×8 ARGB bitmap, written out as a PNG for the gallery and passed whole as the camera's
     * result.
     */
    private val photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)

    /** Opens Edit Profile from the profile tab and taps the photo's edit button (the one clickable there without text). */
    private fun openPhotoChoices() {
        // Granting both permissions up front means no runtime permission prompt can appear before
        // the picker is started.
        shadowOf(MyApp.ourInstance).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES)
        AppHost.waitForText(rule, "Edit Profile")
        rule.onNodeWithText("Edit Profile").performClick()
        AppHost.waitForText(rule, "Save Details")
        // Matches nodes with neither text nor a content description.
        val bare = SemanticsMatcher("no text") { it.config.getOrNull(SemanticsProperties.Text) == null && it.config.getOrNull(SemanticsProperties.ContentDescription) == null }
        // Text fields are excluded because they can also be clickable with no text of their own.
        rule.onAllNodes(hasClickAction() and !hasSetTextAction() and bare).onFirst().performClick()
        AppHost.waitForText(rule, "Select image")
    }

    /** Answers the picker or camera the app started with [data], then saves the profile. */
    private fun answerAndSave(data: Intent) {
        // The intent the app started for a result when Gallery or Camera was tapped; receiveResult
        // sends the OK answer and data back to it.
        val started = shadowOf(rule.activity).nextStartedActivityForResult
        shadowOf(rule.activity).receiveResult(started.intent, Activity.RESULT_OK, data)
        // The result must be handled before Save Details is tapped, or the save would go out
        // without the new photo.
        AppHost.settle(rule)
        rule.onNodeWithText("Save Details").performClick()
        // "Loyalty Points" shows on the profile page, so the save has finished and the app has
        // gone back.
        AppHost.waitForText(rule, "Loyalty Points")
    }

    @Test
    fun aGalleryPhotoIsUploadedAndCanBeRemoved() {
        AppHost.tab(rule, 3).performClick()
        openPhotoChoices()
        rule.onNodeWithText("Gallery").performClick()
        // The PNG is written at quality 100 into the app's cache, and its file URI is handed back
        // as the picked image.
        val file = File(MyApp.ourInstance.cacheDir, "picked.png").apply { outputStream().use { photo.compress(Bitmap.CompressFormat.PNG, 100, it) } }
        answerAndSave(Intent().setData(Uri.fromFile(file)))
        // The stored URL must contain the upload's path fragment, which shows the photo reached
        // the server and came back on the user.
        assertTrue(MyApp.ourInstance.myPreferences.loggedInUser?.image_url.orEmpty().contains("/images/user-1-"))

        openPhotoChoices()
        rule.onNodeWithText("Remove").performClick()
        AppHost.settle(rule)
        // Remove clears the stored image_url with no tap on Save Details.
        assertNull(MyApp.ourInstance.myPreferences.loggedInUser?.image_url)
    }

    @Test
    fun aCameraPhotoIsUploaded() {
        AppHost.tab(rule, 3).performClick()
        openPhotoChoices()
        rule.onNodeWithText("Camera").performClick()
        // "data" is the extra in which a camera capture intent returns its thumbnail bitmap.
        answerAndSave(Intent().putExtra("data", photo))
        assertTrue(MyApp.ourInstance.myPreferences.loggedInUser?.image_url.orEmpty().contains("/images/user-1-"))
    }
}
