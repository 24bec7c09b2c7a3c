// Stands in for ExoPlayer's Util.getUserAgent (ExoPlayer is not on the class path here): the user
// agent that the player sends, "<app>/<version> (Linux;Android <release>) ExoPlayerLib/2.16.1".
package player;

import android.content.Context;
import android.os.Build;

public final class RtpSender {
    private RtpSender() {
    }

    public static String getUserAgent(Context context, String applicationName) {
        String versionName;
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            versionName = "?";
        }
        return applicationName + "/" + versionName + " (Linux;Android " + Build.VERSION.RELEASE + ") ExoPlayerLib/2.16.1";
    }
}
