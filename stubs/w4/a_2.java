// Stands in for androidx.webkit's WebViewAssetLoader under its shortened name (w4.a_2), with its
// Builder (b_2) and AssetsPathHandler (a_3); the real classes are final, so these hold them and hand
// on. a() is shouldInterceptRequest(Uri).
package w4;

import android.content.Context;
import android.net.Uri;
import android.webkit.WebResourceResponse;

import androidx.webkit.WebViewAssetLoader;

public final class a_2 {

    private final WebViewAssetLoader loader;

    a_2(WebViewAssetLoader loader) {
        this.loader = loader;
    }

    /** shouldInterceptRequest(Uri) */
    public WebResourceResponse a(Uri url) {
        return loader.shouldInterceptRequest(url);
    }

    /** WebViewAssetLoader.Builder */
    public static final class b_2 {
        private final WebViewAssetLoader.Builder builder = new WebViewAssetLoader.Builder();

        /** addPathHandler */
        public b_2 a(String path, WebViewAssetLoader.PathHandler handler) {
            builder.addPathHandler(path, handler);
            return this;
        }

        /** build */
        public a_2 b() {
            return new a_2(builder.build());
        }
    }

    /** WebViewAssetLoader.AssetsPathHandler */
    public static final class a_3 implements WebViewAssetLoader.PathHandler {
        private final WebViewAssetLoader.AssetsPathHandler handler;

        public a_3(Context context) {
            handler = new WebViewAssetLoader.AssetsPathHandler(context);
        }

        @Override
        public WebResourceResponse handle(String path) {
            return handler.handle(path);
        }
    }
}
