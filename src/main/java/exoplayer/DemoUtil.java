/*
 * Builds the player's data source factory and download tracker once and keeps them for the
 * process. It builds a new renderers factory on every call. Both getters are synchronized on the
 * class, so two threads making the first call at once still share one instance of each.
 */
package exoplayer;

import android.content.Context;

import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.util.Util;

/** The player's shared parts: its data source factory, its renderers and its download tracker. */
public final class DemoUtil {

    /**
     * Both fields start null and are set on first use by their getters. They are read and written
     * only while the class lock is held.
     */
    private static DataSource.Factory dataSourceFactory;
    private static DownloadTracker downloadTracker;

    private DemoUtil() {
    }

    /** Reads http(s) addresses with the app's user agent, and local files and content. */
    public static synchronized DataSource.Factory getDataSourceFactory(Context context) {
        if (dataSourceFactory == null) {
            // The cached factory holds the application context rather than the caller's, so it
            // does not keep an activity alive.
            Context app = context.getApplicationContext();
            // Cross-protocol redirects let a request move between http and https.
            // DefaultDataSource hands non-http schemes, such as file and content, to its own
            // readers and uses this factory only for network addresses.
            DefaultHttpDataSource.Factory http = new DefaultHttpDataSource.Factory()
                    .setUserAgent(Util.getUserAgent(app, "ExoPlayerDemo"))
                    .setAllowCrossProtocolRedirects(true);
            dataSourceFactory = new DefaultDataSource.Factory(app, http);
        }
        return dataSourceFactory;
    }

    /**
     * A new factory is built on every call. With true, extension renderers are preferred over
     * platform decoders; with false, they are still enabled but tried after the platform ones.
     */
    public static RenderersFactory buildRenderersFactory(Context context, boolean preferExtensionRenderer) {
        return new DefaultRenderersFactory(context.getApplicationContext())
                .setExtensionRendererMode(preferExtensionRenderer
                        ? DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER : DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON);
    }

    public static synchronized DownloadTracker getDownloadTracker(Context context) {
        // The context is not read here.
        if (downloadTracker == null) downloadTracker = new DownloadTracker();
        return downloadTracker;
    }
}
