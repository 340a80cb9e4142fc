package com.alvarix.network

import com.alvarix.utils.MyPreferences
import okhttp3.Interceptor
import okhttp3.Response

/** Says who is asking: each request carries the signed-in user's token from the app preferences. */
class PreferencesInterceptor : Interceptor {
    lateinit var preferences: MyPreferences

    override fun intercept(chain: Interceptor.Chain): Response {
        val token = preferences.loggedInUser?.token ?: return chain.proceed(chain.request())
        return chain.proceed(chain.request().newBuilder().header("Authorization", "Bearer $token").build())
    }
}
