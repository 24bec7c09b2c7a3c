/*
 * Wraps an Android WebView with URL loading, JsonObject posting, WebViewListener registration and
 * clearing, and a settable PluginHost callback.
 */
package app.video2;

import android.webkit.WebView;

import kotlinx.serialization.json.JsonObject;

import app.chat.ui.PluginHost;

public abstract interface WebViewHost {
   public abstract void clearListener();

   public abstract WebView getWebView();

   public abstract void setCallback(PluginHost callback);

   public abstract void addListener(WebViewListener listener);

   /**
    * Takes the same JsonObject type that WebViewListener.onMessage receives.
    */
   public abstract void postMessage(JsonObject message);

   public abstract void loadUrl(String url);
}
