/*
 * Wraps suspend Retrofit calls into ApiResponse results. A successful response with a body becomes
 * a success. Any other response is read from its JSON error body into an error with that body's
 * message and code. Any thrown exception becomes an error carrying the exception text.
 */
package com.alvarix.data.remote.data_source

import android.content.Intent
import android.util.Log
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.alvarix.base.MyApp
import com.alvarix.utils.ApiResponse
import org.json.JSONObject
import retrofit2.Response

abstract class BaseDataSource {

    private fun <T> error(message: String): ApiResponse<T> {
        Log.e("remoteDataSource", message)
        return ApiResponse.error("Network call has failed for a following reason: $message")
    }

    suspend fun <T> getResult(call: suspend () -> Response<T>): ApiResponse<T> {
        try {
            val response = call()
            if (response.isSuccessful) {
                val body = response.body()
                if (body != null) return ApiResponse.success(body)
            }
            // A successful response with a null body also ends up here. A missing or non-JSON
            // error body throws, and the catch below turns that into an error.
            var objectMessage = JSONObject(response.errorBody()!!.charStream().readText())

            // The session-expired broadcast for code 401 is sent only when the app context is set,
            // but the error result is returned in both cases.
            if (MyApp.appContext != null) {
                var statusCode = objectMessage.getInt("code")
                if (statusCode == 401) {
                    val intent = Intent("session_out")
                    // Local broadcast telling the app that the session has expired
                    LocalBroadcastManager.getInstance(MyApp.appContext!!).sendBroadcast(intent)

                }
            }
            // getString and getInt throw if the key is absent, and that also ends in the catch.
            return ApiResponse.error(
                objectMessage.getString("message") ?: "",
                code = objectMessage.getInt("code")
            )
        } catch (e: Exception) {
            e.printStackTrace()
            return ApiResponse.error(e.message ?: e.toString())
        }
    }

}
