/*
 * Wraps the Google sign-in intent as an activity-result contract for a launcher.
 */
package com.alvarix.ui.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.tasks.Task

/** Starts Google sign-in; the result is the sign-in task, or null when the user cancels. */
class AuthResultContract : ActivityResultContract<Int, Task<GoogleSignInAccount>?>() {
    /**
     * The Int input is not used; the intent comes from getGoogleSignInClient for this context.
     */
    override fun createIntent(context: Context, input: Int): Intent =
        getGoogleSignInClient(context).signInIntent

    /**
     * Any result code other than RESULT_OK, a cancel included, yields null instead of a task.
     */
    override fun parseResult(resultCode: Int, intent: Intent?): Task<GoogleSignInAccount>? =
        if (resultCode == Activity.RESULT_OK) GoogleSignIn.getSignedInAccountFromIntent(intent) else null
}
