package exoplayer;

import android.content.Context;

import com.google.android.exoplayer2.upstream.DefaultDataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;

import cd.k_2;
import player.RtpSender;
import ya.q3_2;

/** The player's shared parts: its data source factory, its renderers and its download tracker. */
public final class DemoUtil {

    private static k_2.a_2 dataSourceFactory;
    private static DownloadTracker downloadTracker;

    private DemoUtil() {
    }

    /** Reads http(s) addresses with the app's user agent, and local files and content. */
    public static synchronized k_2.a_2 getDataSourceFactory(Context context) {
        if (dataSourceFactory == null) {
            Context app = context.getApplicationContext();
            DefaultHttpDataSource.Factory http = new DefaultHttpDataSource.Factory()
                    .setUserAgent(RtpSender.getUserAgent(app, "ExoPlayerDemo"))
                    .setAllowCrossProtocolRedirects(true);
            DefaultDataSource.Factory factory = new DefaultDataSource.Factory(app, http);
            dataSourceFactory = factory::createDataSource;
        }
        return dataSourceFactory;
    }

    public static q3_2 buildRenderersFactory(Context context, boolean preferExtensionRenderer) {
        q3_2 factory = new q3_2(context.getApplicationContext());
        factory.setExtensionRendererMode(preferExtensionRenderer
                ? q3_2.EXTENSION_RENDERER_MODE_PREFER : q3_2.EXTENSION_RENDERER_MODE_ON);
        return factory;
    }

    public static synchronized DownloadTracker getDownloadTracker(Context context) {
        if (downloadTracker == null) downloadTracker = new DownloadTracker();
        return downloadTracker;
    }
}
