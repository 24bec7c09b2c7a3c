// Adapter: the player's shared parts under the name player.PlayerUtil, which the webinar player
// uses; they hand on to exoplayer.DemoUtil (the same parts, in the build).
package player;

import android.content.Context;

import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.upstream.DataSource;

import exoplayer.DemoUtil;

public final class PlayerUtil {

    private static DownloadTracker downloadTracker;

    private PlayerUtil() {
    }

    public static DataSource.Factory getDataSourceFactory(Context context) {
        return DemoUtil.getDataSourceFactory(context);
    }

    public static RenderersFactory buildRenderersFactory(Context context, boolean preferExtensionRenderer) {
        return DemoUtil.buildRenderersFactory(context, preferExtensionRenderer);
    }

    public static synchronized DownloadTracker getDownloadTracker(Context context) {
        if (downloadTracker == null) downloadTracker = new DownloadTracker(DemoUtil.getDownloadTracker(context));
        return downloadTracker;
    }
}
