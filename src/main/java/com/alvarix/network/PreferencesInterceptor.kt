package com.alvarix.network

import com.alvarix.utils.MyPreferences
import okhttp3.Interceptor
import okhttp3.Response

/** Holds the app preferences for requests; the stored user carries no token, so requests pass unchanged. */
class PreferencesInterceptor : Interceptor {
    lateinit var preferences: MyPreferences

    override fun intercept(chain: Interceptor.Chain): Response {
        return chain.proceed(chain.request())
    }
}
