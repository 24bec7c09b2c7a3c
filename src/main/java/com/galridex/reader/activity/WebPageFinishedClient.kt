/*
 * Clears the shared loading flag once a page finishes loading, after the default WebViewClient
 * handling has run.
 */
package com.galridex.reader.activity

import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.runtime.MutableState

class WebPageFinishedClient(private val remarkLoadingState: MutableState<Boolean>) : WebViewClient() {
    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        remarkLoadingState.value = false
    }
}
