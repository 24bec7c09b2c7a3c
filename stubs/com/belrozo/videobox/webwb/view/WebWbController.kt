// Stands in for the meeting SDK's web whiteboard controller (com.belrozo.videobox.webwb.view.
// WebWbController; not served): binds the page's WebView, hands its callbacks to the fragment's
// listeners and loads the whiteboard address. The whiteboard is a document of the SDK's meeting
// service, which can't be had: there is no address to load, so createLoadUrlParams gives none.
package com.belrozo.videobox.webwb.view

import android.net.http.SslError
import android.view.View
import android.webkit.RenderProcessGoneDetail
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import us.zoom.proguard.FileChooserListener
import us.zoom.proguard.WebLoadUrlParams
import us.zoom.proguard.WebViewClientListener
import us.zoom.proguard.ZmLog

class WebWbController private constructor(
    private val webViewListener: WebViewClientListener?,
    private val fileChooserListener: FileChooserListener?,
    private val type: Int,
) {
    private var webView: WebView? = null

    fun bindView(view: View) {
        webView = view as? WebView ?: (view as? android.view.ViewGroup)?.let { findWebView(it) }
    }

    private fun findWebView(group: android.view.ViewGroup): WebView? {
        for (i in 0 until group.childCount) {
            val child = group.getChildAt(i)
            if (child is WebView) return child
            if (child is android.view.ViewGroup) findWebView(child)?.let { return it }
        }
        return null
    }

    fun initWebView() {
        val web = webView ?: return
        web.settings.javaScriptEnabled = true
        web.webViewClient = object : android.webkit.WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean =
                webViewListener?.shouldOverrideUrlLoading(view, request.url.toString()) ?: false
            override fun onPageStarted(view: WebView, url: String?, favicon: android.graphics.Bitmap?) {
                webViewListener?.onPageStarted(view, url, favicon)
            }
            override fun onPageFinished(view: WebView, url: String?) {
                webViewListener?.onPageFinished(view, url)
            }
        }
        web.webChromeClient = object : android.webkit.WebChromeClient() {
            override fun onShowFileChooser(
                view: WebView, callback: android.webkit.ValueCallback<Array<android.net.Uri>>, params: FileChooserParams,
            ): Boolean {
                val listener = fileChooserListener ?: return false
                listener.handleFileChooser(callback, params)
                return true
            }
        }
    }

    /** A command of this controller's type from the meeting, passed to the page's script. */
    fun handleCommand(command: String) {
        webView?.evaluateJavascript(command, null)
    }

    fun createLoadUrlParams(fragment: Fragment): WebLoadUrlParams? = null

    fun loadUrl(params: WebLoadUrlParams, isLiveDataEvent: Boolean) {
        ZmLog.info(TAG, "loadUrl type=%d live=%b", type, isLiveDataEvent)
        webView?.loadUrl(params.url, params.headers)
    }

    fun shouldOverrideUrlLoading(webView: WebView, url: String): Boolean = false
    fun onPageStarted() = ZmLog.debug(TAG, "onPageStarted")
    fun onPageFinished() = ZmLog.debug(TAG, "onPageFinished")
    fun onRenderProcessGone(webView: WebView, detail: RenderProcessGoneDetail): Boolean = false
    fun onReceivedError(request: WebResourceRequest, error: WebResourceError) = ZmLog.e(TAG, "error ${request.url}")
    fun onReceivedHttpError(request: WebResourceRequest, response: WebResourceResponse) =
        ZmLog.e(TAG, "http ${response.statusCode} ${request.url}")
    fun onReceivedSslError(error: SslError) = ZmLog.e(TAG, "ssl ${error.url}")
    fun onResume() {
        webView?.onResume()
    }

    fun release(activity: FragmentActivity?) {
        webView?.destroy()
        webView = null
    }

    class Builder {
        private var webViewListener: WebViewClientListener? = null
        private var fileChooserListener: FileChooserListener? = null
        private var type = 0

        fun setWebViewListener(listener: WebViewClientListener) = apply { webViewListener = listener }
        fun setFileChooserListener(listener: FileChooserListener) = apply { fileChooserListener = listener }
        fun setType(type: Int) = apply { this.type = type }
        fun build() = WebWbController(webViewListener, fileChooserListener, type)
    }

    private companion object {
        const val TAG = "WebWbController"
    }
}
