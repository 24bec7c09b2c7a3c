// Stands in for the meeting SDK's web view callbacks listener (us.zoom.proguard.WebViewClientListener;
// not served): the WebViewClient's callbacks a whiteboard page hands on; loading and a gone renderer
// are left to the WebView unless the listener says otherwise.
package us.zoom.proguard;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

public interface WebViewClientListener {
    default boolean shouldOverrideUrlLoading(WebView webView, String url) {
        return false;
    }

    default boolean onRenderProcessGone(WebView webView, RenderProcessGoneDetail detail) {
        return false;
    }

    void onPageStarted(WebView webView, String url, Bitmap favicon);

    void onPageFinished(WebView webView, String url);

    void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error);

    void onReceivedHttpError(WebView webView, WebResourceRequest request, WebResourceResponse response);

    void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error);
}
