/*
 * Hosts a WebView that loads the URL given in the fragment's arguments. The WebView runs
 * JavaScript, keeps DOM storage, and uses Back to step through its own history. Link-opening new
 * windows are sent out to an external activity through ACTION_VIEW. A page's file chooser request
 * starts a system document picker for images, and the stored ValueCallback is answered in
 * onActivityResult. The host activity must implement InteractionListener, which is notified
 * whenever a picker result comes back.
 */
package com.galridex.reader.fragments

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Message
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment
import app.ui.binding.CustomWebViewBinding
import listeners.InteractionListener

class WebViewFragment : Fragment() {
    private var listener: InteractionListener? = null
    /**
     * Holds the page's pending file chooser callback between onShowFileChooser and
     * onActivityResult, and is cleared once it has been answered.
     */
    private var fileCallback: ValueCallback<Array<Uri>>? = null
    private val fileChooserRequestCode = 100

    private lateinit var binding: CustomWebViewBinding
    
    /**
     * binding is assigned in onCreateView, which the fragment lifecycle runs before this method,
     * so the lateinit access here is initialized.
     */
    @SuppressLint("SetJavaScriptEnabled") override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        binding.webView.settings.apply {
            defaultTextEncodingName = "UTF-8"
            pluginState = WebSettings.PluginState.ON_DEMAND
            cacheMode = WebSettings.LOAD_NO_CACHE
            setJavaScriptEnabled(true)
            setAllowFileAccess(true)
            allowFileAccessFromFileURLs = false
            allowUniversalAccessFromFileURLs = false
            loadsImagesAutomatically = true
            domStorageEnabled = true
            // Cache mode is set twice in this block; the later LOAD_DEFAULT is the value that
            // takes effect.
            setCacheMode(WebSettings.LOAD_DEFAULT) //Load from cache if available else from network
            useWideViewPort = true
            setLoadWithOverviewMode(true)
            displayZoomControls = false
            mediaPlaybackRequiresUserGesture = false
            loadsImagesAutomatically = true
            setJavaScriptEnabled(true)
            setSupportMultipleWindows(true)
            setRenderPriority(WebSettings.RenderPriority.HIGH)
            // Pages loaded over HTTPS cannot pull in HTTP subresources.
            mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        }


        binding.webView.webViewClient = WebPageClient()

        binding.webView.webChromeClient = object : WebChromeClient() {
            // Instead of creating a WebView window, takes the link under the touch point and hands
            // it to any app that can view it. Returns false when there is no link or no app can
            // handle it, so no window is opened.
            override fun onCreateWindow(view: WebView, isDialog: Boolean, isUserGesture: Boolean, message: Message?): Boolean {
                val result = view.hitTestResult
                val data = result.extra ?: return false
                val context = view.context
                val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(data))
                try {
                    context.startActivity(browserIntent)
                } catch (e: ActivityNotFoundException) {
                    Log.w("WebViewFragment", "No activity to open link", e)
                    return false
                }
                return true
            }

            override fun onShowFileChooser(
                webView: WebView?,
                filePathCallback: ValueCallback<Array<Uri>>?,
                fileChooserParams: FileChooserParams?,
            ): Boolean {
                // Returning true commits this fragment to answer the callback later;
                // onActivityResult delivers either the picked URI or null.
                fileCallback = filePathCallback
                openDocumentPicker()
                return true
            }
        }

        binding.webView.requestFocus()
        // Back on key-up steps back in page history while there is one. Otherwise it returns false
        // so the event goes on to the activity.
        binding.webView.setOnKeyListener { v: View?, keyCode: Int, event: KeyEvent ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                if (binding.webView.canGoBack()) {
                    binding.webView.goBack()
                    return@setOnKeyListener true
                }
            }
            false
        }

        // Nothing is loaded when the arguments have no URL entry.
        val urlString = arguments?.getString("URL")
        if (urlString != null) {
            Log.d("URL", "URL: $urlString")
            binding.webView.loadUrl(urlString)
        }
    }

    private fun openDocumentPicker(){
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
        intent.type = "image/*"
        startActivityForResult(intent, fileChooserRequestCode)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.d("WebViewFragment", "onActivityResult called")
        if (requestCode == fileChooserRequestCode) {
            // The listener is told about every result for the picker request, whether or not a
            // file was picked.
            notifyListener()

            if (resultCode == Activity.RESULT_OK) {
                val result = data?.data
                // Only one document is ever returned, because the picker intent does not ask for
                // multiple selection.
                if (result != null) {
                    val resultUris = arrayOf(result)
                    fileCallback?.onReceiveValue(resultUris)
                    fileCallback = null
                }
            } else {
                // Passing null tells the page the chooser was cancelled, which lets it open the
                // chooser again later.
                fileCallback?.onReceiveValue(null)
                fileCallback = null
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Fails fast at attach time if the host cannot receive notifyListener calls.
        if (context is InteractionListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement FragmentInteractionListener")
        }
    }

    private fun notifyListener() {
        if (listener != null) {
            listener!!.onUpdateDeferred()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = CustomWebViewBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDetach() {
        listener = null
        super.onDetach()
    }

    class WebPageClient : WebViewClient() {
        /**
         * Returning false keeps every navigation inside this WebView instead of sending it to
         * another app.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            return false
        }

        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
        }
    }
}
