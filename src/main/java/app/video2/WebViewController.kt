/*
 * Hosts a plugin page in a DytePluginWebView and relays messages in both directions. For outgoing
 * messages, postMessage evaluates window.postMessage with the JSON payload. For incoming ones, a
 * script injected on each page start redefines window.parent.postMessage to stringify the message
 * and pass it to the JsBridge registered as WebViewInterface, which parses it and forwards it to
 * the current listener. setCallback attaches the plugin and configures the view, and addListener
 * and clearListener keep this class and the bridge in step.
 */
package app.video2

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.webkit.JavascriptInterface
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import app.chat.ui.PluginHost
import io.evbenor.core.DytePluginWebView
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject

class WebViewController(private val utilsProvider: ConnectionProvider) : WebViewHost {

    private var webView = DytePluginWebView(utilsProvider.audio.self as Context)
    private var listener: WebViewListener? = null
    private var fileChooserCallback: ValueCallback<Array<Uri>>? = null

    private val jsBridge = JsBridge()

    override fun clearListener() {
        listener = null
        jsBridge.clearListener()
    }

    override fun getWebView(): WebView = webView

    override fun setCallback(dytePlugin: PluginHost) {
        webView.setPlugin(dytePlugin)
        // Configuration runs on every setCallback call, so each call clears cache and history
        // again and re-registers the bridge.
        configureWebView(webView)
    }

    override fun addListener(listener: WebViewListener) {
        this.listener = listener
        jsBridge.setListener(listener)
    }

    override fun postMessage(payload: JsonObject) {
        // The payload's JSON text is spliced into the script as the argument, so it reaches the
        // page as an object literal; for example, {"type":"ready"} becomes
        // window.postMessage({"type":"ready"}).
        webView.evaluateJavascript(
            """
        window.postMessage($payload);
      """.trimIndent() , null /* no-op callback */
        )
    }

    override fun loadUrl(url: String) {
        webView.loadUrl(url)
    }

    private fun configureWebView(view: WebView) {

        view.settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            databaseEnabled = true
            // Lets plugin media start playing without the user first tapping the page.
            mediaPlaybackRequiresUserGesture = false
        }

        // Clean cache and history
        view.clearCache(true)
        view.clearHistory()

        // The name must match the WebViewInterface identifier that postMessageScript calls, or the
        // injected function has nothing to invoke.
        view.addJavascriptInterface(
            jsBridge,
            "WebViewInterface"
        )

        view.webViewClient = PageLoadClient()
        view.webChromeClient = object : WebChromeClient() {

            // Returning true claims the chooser, so the stored callback must be given a result, or
            // the page's file input stays waiting and opens no other chooser. Nothing hands a picked
            // file back to a plugin page, so it is answered at once as cancelled.
            override fun onShowFileChooser(
                webView: WebView?,
                filePathCallback: ValueCallback<Array<Uri>>?,
                fileChooserParams: FileChooserParams?
            ): Boolean {
                fileChooserCallback = filePathCallback
                listener?.onFileChooser()
                fileChooserCallback?.onReceiveValue(null)
                fileChooserCallback = null
                return true
            }
        }
    }

    private class JsBridge {

        private var listener: WebViewListener? = null

        fun clearListener() {
            listener = null
        }

        fun setListener(listener: WebViewListener) {
            this.listener = listener
        }

        /**
         * Runs on a WebView background thread, not the main thread; text that is not a JSON object
         * is ignored.
         */
        @JavascriptInterface
        fun postMessage(messageJson: String) {
            val message = try {
                Json.parseToJsonElement(messageJson).jsonObject
            } catch (e: IllegalArgumentException) {
                return
            }
            listener?.onMessage(message)
        }
    }

    class PageLoadClient : WebViewClient() {

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)

            // Injected on every page start, so each newly loaded page gets the shim. The lambda
            // only returns the script's result, which is otherwise discarded.
            view?.evaluateJavascript(
                postMessageScript
            ) { value: String -> value }
        }
    }

    companion object {

        /**
         * Replaces window.parent with a plain object, so a page posting to its parent reaches the
         * native bridge instead, as a JSON string.
         */
        private val postMessageScript = """window.parent = {};
window.parent.postMessage = function(message) {
  var formattedJSON = JSON.stringify(message);
  WebViewInterface.postMessage(formattedJSON);
};"""
    }
}
