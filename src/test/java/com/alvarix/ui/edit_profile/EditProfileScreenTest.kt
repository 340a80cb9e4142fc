package com.alvarix.ui.edit_profile

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.alvarix.AppHost
import com.alvarix.base.MainActivity
import com.alvarix.di.NetworkModule
import kotlinx.coroutines.runBlocking
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** A user who signed up and has not verified the phone number opens its verification from edit profile. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class EditProfileScreenTest {

    private val rule = createAndroidComposeRule<MainActivity>()

    private val newUser = AppHost.returning {
        runBlocking { NetworkModule.provideUserManagementRepo().userSignUpApiCall("Ann Lee", "ann@example.com", "secret1", "07700900002", "", "") }.data
    }

    @get:Rule
    val chain: RuleChain = RuleChain.outerRule(AppHost.backend()).around(newUser).around(rule)

    @Test
    fun verifyOpensThePhoneVerification() {
        AppHost.waitForText(rule, "Napoli Corner")
        AppHost.tab(rule, 3).performClick()
        AppHost.waitForText(rule, "Edit Profile")
        rule.onNodeWithText("Edit Profile").performClick()
        AppHost.waitForText(rule, "Verify")
        rule.onAllNodesWithText("Verify").onLast().performClick()
        AppHost.waitForText(rule, "A verification code has been sent")
    }
}
