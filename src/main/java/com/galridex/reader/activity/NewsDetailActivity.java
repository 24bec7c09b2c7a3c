/*
 * Shows a blog post in a WebView with JavaScript on. It loads either the link of the RSSItem
 * passed in, titling the screen with its title, or a URL built from blog_id on the app's base
 * host; the up arrow closes the screen.
 */
package com.galridex.reader.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.entities.RSSItem;

import resources.IdRes;
import resources.LayoutRes;

/**
 * The blog article screen. The blog lists pass the post as "ITEM"; notifications pass "blog_id",
 * the post id with any session query already appended, which is opened under the org's /blog/.
 */
public class NewsDetailActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_news_link);

        Toolbar toolbar = findViewById(IdRes.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // The horizontal progress bar is hidden from the start, and nothing in this screen shows
        // it again.
        findViewById(IdRes.progressBarHorizontal).setVisibility(View.GONE);

        WebView webView = findViewById(IdRes.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps tapped links loading inside this WebView instead of handing
        // them to a browser.
        webView.setWebViewClient(new WebViewClient());

        String url;
        RSSItem item = (RSSItem) getIntent().getSerializableExtra("ITEM");
        if (item != null) {
            setTitle(item.getTitle());
            url = item.getLink();
        } else {
            url = "https://" + ApplicationLevel.getInstance().getBaseHost() + "/blog/"
                    + getIntent().getStringExtra("blog_id");
        }
        // Only an item's link can be null here, since the blog_id URL is always built; a null link
        // leaves the page blank.
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
