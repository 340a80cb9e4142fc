/*
 * Builds a WebView for the given Context with JavaScript enabled, sized to fill its parent's width
 * while its height wraps its content.
 */
package com.alvarix.ui.business_information

import android.content.Context
import android.view.ViewGroup
import android.webkit.WebView

object WebViewFactory : (Context) -> WebView {
    override fun invoke(context: Context): WebView {
        return WebView(context).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )

            settings.apply {
                javaScriptEnabled = true
            }
        }
    }
}
