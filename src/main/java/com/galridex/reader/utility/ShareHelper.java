/*
 * Sends a link as plain text through the system share chooser, started from the given activity.
 */
package com.galridex.reader.utility;

import android.app.Activity;
import android.content.Intent;

/**
 * Shares a link through the system share sheet.
 */
public class ShareHelper {
    public void share(Activity activity, String url) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, url);
        // The chooser gets a null title, so no custom heading is set.
        activity.startActivity(Intent.createChooser(intent, null));
    }
}
