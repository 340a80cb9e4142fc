/*
 * Mirrors the WebView's page-load lifecycle into a Compose state that a screen can observe to show
 * progress.
 */
package com.alvarix.ui.common_webview

import android.graphics.Bitmap
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.runtime.MutableState

/** Keeps [isLoading] true while a page loads. */
class AppWebViewClient(private val isLoading: MutableState<Boolean>) : WebViewClient() {
    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        isLoading.value = true
    }

    /**
     * The callback fires for every page, so a redirect may toggle the flag more than once.
     */
    override fun onPageFinished(view: WebView?, url: String?) {
        isLoading.value = false
    }
}
