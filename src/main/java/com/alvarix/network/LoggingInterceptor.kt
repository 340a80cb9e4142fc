/*
 * Logs the method and URL, proceeds down the chain, then logs the status code.
 */
package com.alvarix.network

import android.util.Log
import okhttp3.Interceptor
import okhttp3.Response

/** Logs each request line and its response status. */
class LoggingInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        Log.d("LoggingInterceptor", "--> ${request.method} ${request.url}")
        val response = chain.proceed(request)
        // Uses response.request, which after redirects may differ from the request first sent.
        Log.d("LoggingInterceptor", "<-- ${response.code} ${response.request.url}")
        return response
    }
}
