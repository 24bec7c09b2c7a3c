package com.galridex.reader.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Plays a course video hosted on YouTube or Vimeo in the provider's embedded player (the newer
 * YouTube player is YouTubePlayerActivity2).
 * Extras: VIDEO_ID (an id, a link, or for ITEM_TYPE "embedCode" the embed HTML itself), ITEM_TYPE
 * ("vimeo" for Vimeo, "embedCode", anything else is YouTube), VIMEO_H_PARAM (the hash of an
 * unlisted Vimeo video) and ITEM_TITLE for the title bar.
 */
public class YouTubePlayerActivity extends AppCompatActivity {
    private WebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        setContentView(webView);

        String videoId = getIntent().getStringExtra("VIDEO_ID");
        String videoType = getIntent().getStringExtra("ITEM_TYPE");
        String hParam = getIntent().getStringExtra("VIMEO_H_PARAM");
        String title = getIntent().getStringExtra("ITEM_TITLE");
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(title);
        }

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient());
        if ("embedCode".equals(videoType)) {
            webView.loadDataWithBaseURL("https://www.youtube.com", videoId == null ? "" : videoId,
                    "text/html", "utf-8", null);
        } else {
            webView.loadUrl(embedUrl(videoType, videoId, hParam));
        }
    }

    static String embedUrl(String videoType, String videoId, String hParam) {
        String id = videoId == null ? "" : videoId;
        if (id.startsWith("http")) {
            return id;
        }
        if ("vimeo".equalsIgnoreCase(videoType)) {
            String url = "https://player.vimeo.com/video/" + id;
            return hParam == null || hParam.isEmpty() ? url : url + "?h=" + hParam;
        }
        return "https://www.youtube.com/embed/" + id + "?autoplay=1";
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        webView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
