// Stands in for ExoPlayer's Util.getUserAgent where the code names it player.RtpSender (the player
// library is not part of the start): "<app>/<version> (Linux;Android <release>) ExoPlayerLib".
package player;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public final class RtpSender {

    private RtpSender() {
    }

    public static String getUserAgent(Context context, String applicationName) {
        String versionName;
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            versionName = "?";
        }
        return applicationName + "/" + versionName + " (Linux;Android " + Build.VERSION.RELEASE + ") ExoPlayerLib";
    }
}
