/*
 * Shows web content in a WebView with buttons chosen by intent flags, each of which closes the
 * screen. onCreate optionally applies FLAG_SECURE and shows either the logout and cancel buttons
 * or the OK button. It then configures the WebView and loads a document built in memory: a
 * stylesheet from a raw resource goes in the head, and the URL extra becomes the body markup,
 * resolved against the application domain. UrlOpenWebViewClient keeps followed links inside the
 * view, except google.com hosts and unparseable addresses, which go to an external viewer.
 */
package com.galridex.reader.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.card.MaterialCardView;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.fragments.AccountFragment;
import com.galridex.reader.utility.ShareHelper;

import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import resources.AnimKeys;
import resources.DrawableRes;
import resources.IdRes;
import resources.LayoutRes;
import resources.RawRes;

public class LoginLogoutWebViewActivity extends AppCompatActivity {

    private WebView webView;
    private ProgressBar progressBar;
    private MaterialCardView closeCard;
    private ApplicationLevel applicationLevel;
    private String url;
    private String title = null;

    private void onCloseClicked(View v) {
        finish();
    }

    private void onLogoutClicked(View v) {
        // The static flag is the only effect that distinguishes logout from cancel here; both then
        // finish.
        AccountFragment.showDialogOnResume = true;
        finish();
    }

    private void onCancelClicked(View v) {
        finish();
    }

    private void onLoginClicked(View v) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        applicationLevel = ApplicationLevel.getInstance();
        // Applied before setContentView so the window is marked secure before any content is
        // drawn, which blocks screenshots and screen recording of it.
        if(applicationLevel.isSecureFlagEnabled()) {
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }

        setContentView(LayoutRes.activity_login_logout_web);

        webView = (WebView) findViewById(IdRes.webView);
        progressBar = (ProgressBar) findViewById(IdRes.progressBar);
        closeCard = (MaterialCardView) findViewById(IdRes.ib_close);
        Button okBtn = (Button) findViewById(IdRes.btn_ok);
        Button logoutBtn = (Button) findViewById(IdRes.btn_logout);
        Button cancelBtn = (Button) findViewById(IdRes.btn_cancel);

        progressBar.setVisibility(View.GONE);
        progressBar.setMax(100);
        closeCard.setOnClickListener(this::onCloseClicked);


        Intent intent = getIntent();
        String title = intent.getStringExtra("TITLE");
        url = intent.getStringExtra("URL");
        boolean isLogout = intent.getBooleanExtra("is_logout", false);
        boolean isLogin = intent.getBooleanExtra("is_login", false);

        // Logout takes priority: when both flags are true, only the logout and cancel buttons
        // appear. With neither flag, no button is shown besides the close card.
        if (isLogout) {
            logoutBtn.setVisibility(View.VISIBLE);
            logoutBtn.setOnClickListener(this::onLogoutClicked);
            cancelBtn.setVisibility(View.VISIBLE);
            cancelBtn.setOnClickListener(this::onCancelClicked);
        } else if (isLogin) {
            okBtn.setVisibility(View.VISIBLE);
            okBtn.setOnClickListener(this::onLoginClicked);
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
            getSupportActionBar().setSubtitle(url);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(DrawableRes.ic_close_activity); // close icon
        }

        WebSettings webSettings = webView.getSettings();
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        // LOAD_NO_CACHE makes every load go to the network rather than use cached copies.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setAllowFileAccess(true);
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        webSettings.setLoadsImagesAutomatically(true);

        webView.setLongClickable(false);
        // Hide the scroll bars
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);

        webView.setWebChromeClient(new WebChromeClient());
        webSettings.setAllowFileAccessFromFileURLs(true);
        webSettings.setMediaPlaybackRequiresUserGesture(false);


        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        String cssData = null;
        try (InputStream is = getResources().openRawResource(RawRes.course_activity_css)) {
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            String css = "<style type=\"text/css\">\n\n" + new String(buffer) + "\n\n</style>";
            cssData = css;

            // The regex matches a backslash followed by a double quote and replaces each with
            // &quot;. If reading fails, cssData stays null and the concatenation below writes the
            // text "null" into the head.
            cssData = cssData.replaceAll("\\\\\"", "&quot;");

        } catch (Exception e) {
            e.printStackTrace();
        }

        webView.setWebViewClient(new UrlOpenWebViewClient());

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        // Every request from this view reports the fixed user agent string Android.
        webView.getSettings().setUserAgentString("Android");

        String htmlBaseStart = "<html> <head>\n\n<meta name=\"viewport\" content=\"width=device-width, user-scalable=no, initial-scale=1\"/ http-equiv=\"Content-type\" value=\"text/html; charset=utf-8\">\n";
        String htmlBaseEnd = "\n</head><body>";
        String mimeType = "text/html";
        String encoding = "UTF-8";
        String htmlEnd = "</body></html>";
        // The URL extra is placed between the body tags as markup, not fetched. The base URL makes
        // relative links and resources in it resolve against the application's domain over https.
        String htmlData = htmlBaseStart + cssData  + htmlBaseEnd + url + htmlEnd;
        String mainUrl = "https://"+ applicationLevel.getDomain();
        webView.loadDataWithBaseURL(mainUrl, htmlData, mimeType, encoding, null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back on key down walks the WebView history first and closes the activity only when there
        // is nothing to go back to; the event is consumed either way.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    if (webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        finish();
                    }
                    return true;
            }

        } else if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()){
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
            // Called after onBackPressed so the exit uses the reverse slide animation.
            overridePendingTransition(AnimKeys.reverse_slide_in, AnimKeys.reverse_slide_out);
            return true;
        } else if (id == IdRes.share) {
            // Shares the URL extra as given, which is the body markup shown in the page.
            if (!url.isEmpty()) {
                ShareHelper shareHelper = new ShareHelper();
                shareHelper.share(this, url);
            }
            return true;
        } else
            return super.onOptionsItemSelected(item);
    }

    public class UrlOpenWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {
                URL parsedUrl = new URL(url);
                String host = parsedUrl.getHost();

                // This is a suffix match, so hosts such as maps.google.com also open in an
                // external viewer through an ACTION_VIEW intent.
                if (host.endsWith("google.com")) {
                    Intent context = null;
                    context = new Intent("android.intent.action.VIEW", Uri.parse(url));
                    view.getContext().startActivity(context);
                    return true;
                }

                // Other hosts load in this same WebView; returning true tells the WebView the
                // navigation was handled here.
                view.loadUrl(url);
                return true;
            } catch (MalformedURLException exception) {
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                view.getContext().startActivity(intent);
                exception.printStackTrace();
                return true;
            }

        }
    }


}
