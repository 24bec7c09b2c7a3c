/*
 * Shows either one image or an HTML table fragment in a zoomable WebView. onCreate reads the
 * intent extras and builds a small HTML page: a centred img tag, or the table with stylesheet
 * links. It then loads the page against IMG_BASE_URL or the server base URL, so relative
 * references resolve there. A custom WebViewClient intercepts each resource request. With course
 * extras it returns content from CourseDecryptManager, with IS_DOWNLOADED it reads from
 * SecureContentCache, and otherwise it leaves loading to the WebView.
 */
package com.galridex.reader.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.utility.CourseDecryptManager;
import com.galridex.reader.utility.SecureContentCache;
import com.galridex.reader.utility.ServerUrls;
import com.galridex.reader.utility.ServerUrlType;

import java.io.IOException;
import java.net.URLDecoder;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import javax.crypto.NoSuchPaddingException;

import resources.IdRes;
import resources.LayoutRes;

public class ImageZoomerActivity extends AppCompatActivity {
    private boolean isDownloaded;
    String coursePath, courseId, assessmentId;
    String imgBaseUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ApplicationLevel appLevel = ApplicationLevel.getInstance();
        // Follows the app-wide screenshot setting that the home screen applies.
        if (appLevel.shouldBlockScreenshots()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
        setContentView(LayoutRes.activity_image_zoomer);
        String imagePath = "";
        Intent intent = getIntent();
        imagePath = intent.getStringExtra("URL");
        isDownloaded = intent.getBooleanExtra("IS_DOWNLOADED", false);
        String tableHtml = intent.getStringExtra("TABLE_HTML");
        String bookId = intent.getStringExtra("BOOK_ID_EXIST");
        // courseId stays null unless course_id is sent, and that null value is what turns off the
        // decryption path below.
        if (intent.hasExtra("course_id")) {
            courseId = intent.getStringExtra("course_id");
            assessmentId = intent.getStringExtra("assessment_id");
            coursePath = intent.getStringExtra("course_path");
        }
        if (intent.hasExtra("IMG_BASE_URL")) {
            imgBaseUrl = intent.getStringExtra("IMG_BASE_URL");
        }
        String html = "";

        WebView webView = (WebView) findViewById(IdRes.image_zoomer_webview);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                if (courseId != null && !courseId.isEmpty()) {
                    return loadDecryptedResponse(url);
                } else if (isDownloaded) {
                    return loadDownloadedResponse(url);
                } else {
                    return super.shouldInterceptRequest(view, url);
                }
            }

            @TargetApi(21)
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                if (courseId != null && !courseId.isEmpty()) {
                    return loadDecryptedResponse(request.getUrl().toString());
                } else if (isDownloaded) {
                    return loadDownloadedResponse(request.getUrl().toString());
                } else {
                    return super.shouldInterceptRequest(view, request);
                }
            }

            private WebResourceResponse loadDecryptedResponse(String url) {
                // data: URLs carry their content inline, so returning null lets the WebView handle
                // them itself.
                if (url.startsWith("data:")) {
                    return null;
                }
                // Decodes escapes before taking the last path segment, e.g. ".../img%20one.png"
                // gives fileName "img one.png"; the decoder also turns '+' into a space.
                url = URLDecoder.decode(url);
                String fileName = url.substring(url.lastIndexOf('/') + 1);
                try {
                    return CourseDecryptManager.getInstance(courseId, coursePath)
                            .getDecryptedResponse(url, assessmentId, fileName);
                } catch (IOException | NoSuchPaddingException | NoSuchAlgorithmException | InvalidAlgorithmParameterException | InvalidKeyException e) {
                    e.printStackTrace();
                }
                // When any read or crypto exception is caught, null is returned and the WebView
                // loads the URL on its own.
                return null;
            }

            private WebResourceResponse loadDownloadedResponse(String url) {
                return SecureContentCache.current().getWebResourceResponse(url);
            }
        });
        // Needs the TABLE_HTML extra to be present. An empty string selects the single-image page
        // instead of the table page.
        if (tableHtml.length() > 0) {
            ArrayList<String> cssFileNames = intent.getStringArrayListExtra("CSS_FILE_NAMES");
            String CSS = "";
            if (cssFileNames != null && cssFileNames.size() > 0) {
                // Downloaded content links to base + "assets/" + name; otherwise the link is base
                // + "books/" + bookId + "/styles/" + name, e.g. "books/42/styles/main.css".
                if (isDownloaded) {
                    for (String cssFileName : cssFileNames) {
                        CSS += "<link rel=\"stylesheet\" href='" + ServerUrls.instance.getServerUrl(ServerUrlType.BASE_URL.name()) + "assets/" + cssFileName + "'/>";
                    }
                } else {
                    for (String cssFileName : cssFileNames) {
                        CSS += "<link rel=\"stylesheet\" href='" + ServerUrls.instance.getServerUrl(ServerUrlType.BASE_URL.name()) + "books/" + bookId + "/styles/" + cssFileName + "'/>";
                    }
                }
            }
            html = "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"/ http-equiv=\"Content-type\" value=\"text/html; charset=utf-8\">\n\n" +
                    CSS + "\n\n" +
                    "</head><body>" + tableHtml + "</body></html>";
        } else {
            // The image is centred as a block, and its src is the URL extra as given, resolved
            // against the base URL chosen below.
            html = "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"/ http-equiv=\"Content-type\" value=\"text/html; charset=utf-8\"></head><body><img style='display:block;margin:0 auto;' src='" + imagePath + "'/></body></html>";
        }
        // IMG_BASE_URL, when present, takes priority over the server base URL for resolving
        // relative links.
        if (imgBaseUrl != null) {
            webView.loadDataWithBaseURL(imgBaseUrl, html, "text/html", "UTF-8", null);
        } else
            webView.loadDataWithBaseURL(ServerUrls.instance.getServerUrl(ServerUrlType.BASE_URL.name()), html, "text/html", "UTF-8", null);

    }
}
