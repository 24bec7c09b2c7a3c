// Stands in for androidx.browser's CustomTabsIntent where the code names it CustomTabLauncher
// (browser.*, browsing.*, customtabs.*): the same tab intent as s.d_2, with the real member names;
// the builder hands on to CustomTabsIntent.Builder.
package browser;

import android.app.PendingIntent;
import android.content.Context;
import android.net.Uri;
import android.widget.RemoteViews;

import androidx.browser.customtabs.CustomTabsIntent;

public class CustomTabLauncher extends s.d_2 {

    public CustomTabLauncher(CustomTabsIntent customTabsIntent) {
        super(customTabsIntent);
    }

    public void launchUrl(Context context, Uri url) {
        customTabsIntent.launchUrl(context, url);
    }

    public void launch(Context context, Uri url) {
        customTabsIntent.launchUrl(context, url);
    }

    public static class CustomTabsIntentBuilder {
        private final CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();

        @SuppressWarnings("deprecation")
        public CustomTabsIntentBuilder setToolbarColor(int color) {
            builder.setToolbarColor(color);
            return this;
        }

        public CustomTabsIntentBuilder setSecondaryToolbarViews(RemoteViews remoteViews, int[] clickableIDs,
                                                                PendingIntent pendingIntent) {
            builder.setSecondaryToolbarViews(remoteViews, clickableIDs, pendingIntent);
            return this;
        }

        public CustomTabsIntentBuilder setShowTitle(boolean showTitle) {
            builder.setShowTitle(showTitle);
            return this;
        }

        public CustomTabLauncher build() {
            return new CustomTabLauncher(builder.build());
        }
    }
}
