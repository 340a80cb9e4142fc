/*
 * Feeds BaseDataSource.getResult hand-made Retrofit error responses and checks the result it
 * builds. It checks the ERROR status, the message and code taken from the error JSON body, and the
 * session_out local broadcast sent for an expired session.
 */
package com.alvarix.data.remote.data_source

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.alvarix.base.MyApp
import com.alvarix.utils.ApiStatus
import kotlinx.coroutines.runBlocking
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import retrofit2.Response

@RunWith(RobolectricTestRunner::class)
class BaseDataSourceTest {

    /**
     * An anonymous subclass makes BaseDataSource usable directly, so getResult runs on supplied
     * responses with no network.
     */
    private val source = object : BaseDataSource() {}

    @Test
    fun anExpiredSessionGivesTheServerMessageAndBroadcastsSessionOut() = runBlocking {
        var sessionOut = 0
        // The receiver counts session_out broadcasts on the app's local broadcast manager.
        LocalBroadcastManager.getInstance(MyApp.appContext).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) { sessionOut++ }
        }, IntentFilter("session_out"))

        val result = source.getResult<String> {
            Response.error(401, """{"code":401,"message":"Session expired"}""".toResponseBody())
        }

        // The broadcast is delivered through the main looper, so the looper is idled before the
        // count is checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(ApiStatus.ERROR, result.status)
        assertEquals("Session expired", result.message)
        assertEquals(401, result.code)
        assertEquals(1, sessionOut)
    }

    @Test
    fun aBodyThatIsNotTheErrorJsonStillGivesAnError() = runBlocking {
        val result = source.getResult<String> { Response.error(500, "oops".toResponseBody()) }
        assertEquals(ApiStatus.ERROR, result.status)
        // The code is read from the body, not from the HTTP status, so an unparsable body gives
        // null rather than 500.
        assertEquals(null, result.code)
    }
}
