package app.video2;

import android.webkit.WebView;

import vp.w_2;

import app.chat.ui.PluginHost;

public abstract interface WebViewHost {
   public abstract void reload();

   public abstract WebView getWebView();

   public abstract void setCallback(PluginHost callback);

   public abstract void addListener(WebViewListener listener);

   /**
    * Takes the same vp.w_2 type that WebViewListener.onMessage receives.
    */
   public abstract void postMessage(w_2 message);

   public abstract void loadUrl(String url);
}
