// Adapter: ExoPlayer's DefaultMediaSourceFactory under the shortened name dc.q_2, handing on to the
// real factory: n sets the ads loader provider, m the ad view provider, q the server-side ad
// insertion factory.
package dc;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.drm.DrmSessionManagerProvider;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.ui.AdViewProvider;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;

public final class q_2 implements a0_2.a_2 {

    /** Gives the ads loader of an item's ads configuration, or none. */
    public interface AdsLoaderProvider {
        ec.d_2 a(ya.a2_2.b_2 adsConfiguration);
    }

    private final DefaultMediaSourceFactory real;

    public q_2(cd.k_2.a_2 dataSourceFactory) {
        real = new DefaultMediaSourceFactory(dataSourceFactory);
    }

    /** setAdsLoaderProvider */
    @SuppressWarnings("deprecation")
    public q_2 n(AdsLoaderProvider provider) {
        real.setAdsLoaderProvider(configuration -> {
            ec.d_2 loader = provider.a(new ya.a2_2.b_2(configuration));
            return loader == null ? null : loader.adsLoader();
        });
        return this;
    }

    /** setAdViewProvider */
    @SuppressWarnings("deprecation")
    public q_2 m(AdViewProvider adViewProvider) {
        real.setAdViewProvider(adViewProvider);
        return this;
    }

    /** setServerSideAdInsertionMediaSourceFactory */
    public q_2 q(a0_2.a_2 factory) {
        real.setServerSideAdInsertionMediaSourceFactory(factory);
        return this;
    }

    @Override
    public MediaSource.Factory setDrmSessionManagerProvider(DrmSessionManagerProvider provider) {
        real.setDrmSessionManagerProvider(provider);
        return this;
    }

    @Override
    public MediaSource.Factory setLoadErrorHandlingPolicy(LoadErrorHandlingPolicy policy) {
        real.setLoadErrorHandlingPolicy(policy);
        return this;
    }

    @Override
    public int[] getSupportedTypes() {
        return real.getSupportedTypes();
    }

    @Override
    public MediaSource createMediaSource(MediaItem mediaItem) {
        return real.createMediaSource(mediaItem);
    }
}
