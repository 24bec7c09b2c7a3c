package com.galridex.reader.utility

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import com.galridex.reader.activity.NewsLinkActivity
import resources.AnimKeys

class LinkWebViewClient(private val activity: AppCompatActivity) : WebViewClient() {
    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
    }

    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        val httpString = "https://"
        val httpControlString = "http://"
        // The non-null assertion throws if the platform passes a null url.
        val unCorrectedUrl = url!!
        val finalUrl: String = if (unCorrectedUrl.startsWith(httpString) || unCorrectedUrl.startsWith(httpControlString)) {
            unCorrectedUrl
        } else {
            "$httpControlString$unCorrectedUrl"
        }

        if (finalUrl.contains("zoom")) {
            val launchIntent = Intent(Intent.ACTION_VIEW, Uri.parse(finalUrl))
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            launchIntent.setPackage("com.android.chrome")

            try {
                activity.startActivity(launchIntent)
            } catch (ex: ActivityNotFoundException) {
                // Clearing the package lets the system choose any app that handles the view
                // intent.
                launchIntent.setPackage(null)
                // With no handler at all, the link is not opened.
                try {
                    activity.startActivity(launchIntent)
                } catch (ex2: ActivityNotFoundException) {
                }
            }
        } else {
            val customIntent = AppUtility.getBrowserCustomTabIntent(activity)
            if (customIntent != null) {
                customIntent.launchUrl(activity, Uri.parse(finalUrl))
            } else {
                val newsIntent = Intent(activity, NewsLinkActivity::class.java)
                newsIntent.putExtra("TITLE", "")
                newsIntent.data = Uri.parse(finalUrl)
                activity.startActivity(newsIntent)
                activity.overridePendingTransition(AnimKeys.slide_in, AnimKeys.slide_out)
            }
        }
        // Returning true in every branch stops the WebView from loading the URL itself.
        return true
    }

}
