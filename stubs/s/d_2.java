// Stands in for CustomTabsIntent under its shortened name (s.d_2): androidx.browser's
// CustomTabsIntent is final, so this holds one and hands on to it; a() is launchUrl.
package s;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.browser.customtabs.CustomTabsIntent;

public class d_2 {

    public final CustomTabsIntent customTabsIntent;
    /** The intent that opens the tab (CustomTabsIntent.intent). */
    public final Intent intent;

    public d_2(CustomTabsIntent customTabsIntent) {
        this.customTabsIntent = customTabsIntent;
        this.intent = customTabsIntent.intent;
    }

    /** launchUrl */
    public void a(Context context, Uri url) {
        customTabsIntent.launchUrl(context, url);
    }
}
