/*
 * Takes a Google sign-in result and, when the account has a name, email and id, copies them into
 * the caller's Compose states. It then signs the Google client out and starts a social login
 * through BaseViewModel with the stored FCM token.
 */
package com.alvarix.ui.login

import android.util.Log
import com.alvarix.base.BaseViewModel
import com.alvarix.ui.common_widget.toNonNullString
import com.alvarix.utils.MyPreferences
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import androidx.compose.runtime.MutableState
import com.google.android.gms.auth.api.signin.GoogleSignInClient

fun handleGoogleAccount(
    account: GoogleSignInAccount?,
    googleSignInClient: GoogleSignInClient,
    baseViewModel: BaseViewModel,
    myPreferences: MyPreferences,
    name: MutableState<String>,
    socialEmailAddress: MutableState<String>,
    socialId: MutableState<String>,
    doGoogleLogin: MutableState<Boolean>
) {

    if (account != null) {
        //i.e it is successful
        if (account.displayName.toNonNullString() != "" && account.email.toNonNullString() != "" && account.id.toNonNullString() != ""
        ) {
            name.value = account.displayName.toNonNullString()
            socialEmailAddress.value = account.email.toNonNullString()
            socialId.value = account.id.toNonNullString()
            //now make doGoogleLogin true
            doGoogleLogin.value = true

            // signOut is issued without waiting for its result before the login call is made.
            googleSignInClient.signOut()
            //now perform api call
            baseViewModel.performSocialLogin(
                name = name.value,
                email = socialEmailAddress.value,
                fcmToken = myPreferences.getUserFCMToken().toNonNullString(),
                socialId = socialId.value
            )
        }
    }
    // Logged in every case, including a null or rejected account.
    Log.e("TAG", "GOOGLE_SUCCESS: ${account?.displayName.toNonNullString()}")

}
