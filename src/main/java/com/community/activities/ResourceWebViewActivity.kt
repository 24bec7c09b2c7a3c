/*
 * Opens a resource link in an embedded WebView with JavaScript enabled, showing a progress bar
 * while pages load. onCreate closes the screen when no RESOURCE_LINK extra is given. Links whose
 * extension contains pdf go through the Google Docs viewer, and any other link is loaded directly.
 * The lifecycle overrides pause, resume and destroy the WebView together with the activity.
 */
package com.community.activities

import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import app.chat.CommunityUtils
import app.chat.FileDownloadHelper
import app.databinding.WebViewBaseBinding
import app.resources2.LayoutIds

class ResourceWebViewActivity : AppCompatActivity() {
	lateinit var binding: WebViewBaseBinding
	private var resourceLink: String? = null
	private val userAgent: String = "Mozilla/5.0 (Linux; Android 4.1.1; Galaxy Nexus Build/JRO03C) AppleWebKit/535.19 (KHTML, like Gecko) Chrome/18.0.1025.166 Mobile Safari/535.19"
	private val logTag: String = "ResourceWebAct"
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		binding = DataBindingUtil.setContentView(this, LayoutIds.activity_resource_web_view)
		CommunityUtils.applySecureFlag(this)
		resourceLink = intent.getStringExtra("RESOURCE_LINK")
		if (resourceLink == null) {
			finish()
			return
		}
		binding.webView.webViewClient = object : WebViewClient() {
			@Override
			override fun onPageFinished(view: WebView?, url: String?) {
				super.onPageFinished(view, url)
				binding.progress.visibility = View.GONE
			}

			@Override
			override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
				super.onPageStarted(view, url, favicon)
				binding.progress.visibility = View.VISIBLE
			}

			@Override
			override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {
				binding.progress.visibility = View.VISIBLE
				view.loadUrl(url!!)
				return true
			}
		}
		binding.webView.settings.setJavaScriptEnabled(true)
		// PDFs are shown through the Google Docs viewer
		if (FileDownloadHelper.getExtension(resourceLink!!)?.contains("pdf") == true) {
			binding.webView.setMixedContentAllowed(false)
			binding.webView.getSettings().setUserAgentString(userAgent)
			binding.webView.setVerticalScrollBarEnabled(true)
			// The whole link is encoded so that it stays a single value of the viewer's url
			// parameter.
			binding.webView.loadUrl("https://docs.google.com/gview?embedded=true&url=" + Uri.encode(resourceLink!!))
		} else {
			if (!resourceLink!!.startsWith("http")) {
				resourceLink = "https://".plus(resourceLink)
			}
			binding.webView.loadUrl(resourceLink!!)
		}
		binding.title.setOnClickListener { view -> onCloseClicked(this, view) }
	}

	override fun onDestroy() {
		binding.webView.destroy()
		super.onDestroy()
	}

	override fun onPause() {
		binding.webView.onPause()
		// pauseTimers pauses JavaScript timers for every WebView in the process, not just this
		// one, so it is paired with resumeTimers in onResume.
		binding.webView.pauseTimers()
		super.onPause()
	}

	override fun onResume() {
		super.onResume()
		binding.webView.resumeTimers()
		binding.webView.onResume()
	}

	companion object {
		private fun onCloseClicked(actv: ResourceWebViewActivity, view: View?) {
			actv.finish()
		}
	}
}
