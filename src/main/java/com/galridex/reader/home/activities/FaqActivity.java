/*
 * Screen that loads the organisation's FAQ page into a WebView inside the about-page layout, with
 * the FAQ string as the toolbar title. onCreate turns on JavaScript and DOM storage for the page
 * and hides the progress bar once loading finishes. The URL is built from the domain held by
 * ApplicationLevel, so that domain must be set before this screen opens.
 */
package com.galridex.reader.home.activities;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.galridex.applicationlevel.ApplicationLevel;

import resources.IdRes;
import resources.LayoutRes;
import resources.StringRes;

/**
 * Shows the org's FAQ page (/faq on the org's domain, as the about page does for /aboutus) in the
 * about page's layout.
 */
public class FaqActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_about_us);

        Toolbar toolbar = findViewById(IdRes.tool_bar);
        ((TextView) toolbar.findViewById(IdRes.txt_title)).setText(StringRes.faqs);
        setSupportActionBar(toolbar);

        ProgressBar progressBar = findViewById(IdRes.webview_progress_bar);
        WebView webView = findViewById(IdRes.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Hiding the bar on every finished load is harmless when the callback fires
                // repeatedly.
                progressBar.setVisibility(View.GONE);
            }
        });
        webView.loadUrl("https://" + ApplicationLevel.getInstance().getDomain() + "/faq?mobile");
    }
}
