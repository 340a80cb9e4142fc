/*
 * Shows a web page inside a Compose layout by embedding an Android WebView, with a loading
 * indicator on top while a shared flag is true. The factory builds and configures the view, and
 * the update block calls loadUrl with the given url. The same loading state object is handed to
 * AppWebViewClient and read below to decide whether the indicator is drawn.
 */
package com.alvarix.ui.common_webview

import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import androidx.navigation.NavController
import com.alvarix.base.BaseViewModel
import com.alvarix.ui.common_widget.LoadingUiComponent

@Composable
fun AppWebView(
    modifier: Modifier = Modifier,
    baseViewModel: BaseViewModel,
    navController: NavController,
    url: String,
) {
    // Starts as true, so the indicator shows before the first load; remember keeps this state
    // across recompositions.
    var isLoadingUrl = remember { mutableStateOf(true) }

    // Box to center the progress indicator
    Box(
        modifier = modifier.fillMaxSize(),
        contentAlignment = Alignment.Center,
    ) {
        // WebView with AndroidView
        AndroidView(
            factory = { context ->
                WebView(context).apply {
                    // MATCH_PARENT lets the view fill the Box that holds it.
                    layoutParams =
                        ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT,
                        )

                    settings.javaScriptEnabled =
                        true // Enable JavaScript (use with caution for security)
                    scrollBarStyle = WebView.SCROLLBARS_INSIDE_OVERLAY

                    settings.apply {
                        loadsImagesAutomatically = true
                        domStorageEnabled = true
                        allowContentAccess = true
                        databaseEnabled = true // Optionally enable database support
                    }

                    // Passing the state object itself means any change the client makes to its
                    // value recomposes the check below.
                    webViewClient = AppWebViewClient(isLoadingUrl)
                    webChromeClient =
                        object : WebChromeClient() {
                            // Custom WebChromeClient for additional functionality (optional)
                        }
                }
            },
            update = {
                it.loadUrl(url)
            },
        )

        // Placed after the AndroidView in the Box, so the indicator draws over the page and is
        // centered by contentAlignment.
        if (isLoadingUrl.value) {
            LoadingUiComponent()
        }
    }
}
