/*
 * Displays the organisation's about page in a WebView under a toolbar. onCreate picks the URL from
 * session configuration, sets up the toolbar and WebView settings, then installs a client that
 * toggles the progress bar and routes links. Messaging and social links are handed to other apps,
 * while other links load in the same view.
 */
package com.galridex.reader.home.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.utility.SessionUtility;
import com.galridex.reader.utility.AppUtils;

import resources.DrawableRes;
import resources.IdRes;
import resources.LayoutRes;
import resources.StringRes;

public class AboutUsActivity extends BaseActivity {
    private WebView webView;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutRes.activity_about_us);
        webView = (WebView) findViewById(IdRes.webview);
        progressBar = (ProgressBar) findViewById(IdRes.webview_progress_bar);
        String url;
        ApplicationLevel applicationLevel = ApplicationLevel.getInstance();
        SessionUtility sessionUtility = SessionUtility.getInstance(AboutUsActivity.this);

        // With the websiteV2 UI flag the domain root is shown; otherwise an aboutus setting of url
        // selects the configured aboutusURL, and any other value the domain's /aboutus?mobile
        // page.
        if (sessionUtility.getUiConfigBoolean("UIConfig", "websiteV2", false)) {
            url = "https://" + applicationLevel.getDomain();
        } else {
            if (sessionUtility.getOrgString("aboutus").equalsIgnoreCase("url"))
                url = sessionUtility.getOrgString("aboutusURL");
            else
                url = "https://" + applicationLevel.getDomain() + "/aboutus?mobile";
        }

        Toolbar toolbar = (Toolbar) findViewById(IdRes.tool_bar);
        TextView txtTitle = (TextView) toolbar.findViewById(IdRes.txt_title);
        txtTitle.setText(ApplicationLevel.getInstance().getString(StringRes.aboutus, "aboutus"));
        txtTitle.setCompoundDrawablesWithIntrinsicBounds(DrawableRes.ic_about_new, 0, 0, 0);
        setSupportActionBar(toolbar);
        if (null != getSupportActionBar()) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        // AppUtils' toolbar setup is applied after the local title and home-button setup, with the
        // about title and the large about icon.
        AppUtils.setupToolbar(AboutUsActivity.this, ApplicationLevel.getInstance().getString(StringRes.aboutus, "aboutus"), DrawableRes.ic_about_us_big_new);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        WebSettings websettings = webView.getSettings();
        websettings.setDefaultTextEncodingName("UTF-8");
        websettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        // Pages are never served from the cache; JavaScript and DOM storage are on, while file
        // access from pages is off.
        websettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websettings.setJavaScriptEnabled(true);
        websettings.setAllowFileAccess(false);
        websettings.setDomStorageEnabled(true);
        websettings.setAllowFileAccessFromFileURLs(false);
        websettings.setAllowUniversalAccessFromFileURLs(false);
        websettings.setLoadsImagesAutomatically(true);
        websettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        // Remote WebView debugging is on only when the installed app carries the debuggable flag.
        WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        // Copied into a final local so the anonymous client below can reload this page.
        final String finalUrl = url;
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            // Hides the spinner and gives the WebView focus once a page finishes.
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
                webView.requestFocus();
            }

            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The default handling gets a null favicon.
                super.onPageStarted(view, url, null);
                progressBar.setVisibility(View.VISIBLE);

            }


            // Returning true means the WebView does not load the URL on its own; each non-null URL
            // is either sent out as an ACTION_VIEW intent or loaded explicitly in this view, and a
            // null URL is ignored.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url != null) {
                    // Messaging and social links open in an external app; the about page is then reloaded.
                    if (url.startsWith("whatsapp://") || url.startsWith("tg:join") || url.startsWith("tg://join") || url.contains("youtube.com") ||
                            url.contains("tg:resolve") || url.startsWith("https://t.me/") || url.contains("instagram.com") ||
                            url.contains("linkedin.com") || url.contains("facebook.com") || url.contains("wa.link") || url.contains("twitter.com")) {
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        // NEW_TASK lets the target start outside this activity's task, and
                        // SINGLE_TOP reuses a matching activity already on top.
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        try {
                            startActivity(i);
                        } catch (ActivityNotFoundException ignored) {
                            // No installed app handles this link; stay on the about page.
                        }
                        webView.loadUrl(finalUrl);
                    } else {
                        view.loadUrl(url);
                    }
                }
                return true;
            }
        });
        webView.loadUrl(url);
    }
}
