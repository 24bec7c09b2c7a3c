// Stand-in for the IMA extension's ImaServerSideAdInsertionMediaSource (shortened name eb.g_2), which
// is not served: its AdsLoader (c_2, with Builder a_2 and State c_3) inserts no ads, and its Factory
// (e_2) hands every item on to the content media source factory.
package eb;

import android.content.Context;
import android.os.Bundle;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.drm.DrmSessionManagerProvider;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.ui.AdViewProvider;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;

public final class g_2 {

    private g_2() {
    }

    public static final class c_2 {
        private ya.s_2 player;
        private final c_3 state;

        c_2(c_3 state) {
            this.state = state;
        }

        /** setPlayer */
        public void k(ya.s_2 player) {
            this.player = player;
        }

        /** release, giving the state to restore it with */
        public c_3 i() {
            player = null;
            return state;
        }

        public static final class a_2 {
            private c_3 state = new c_3(new Bundle());

            public a_2(Context context, AdViewProvider adViewProvider) {
            }

            /** setAdsLoaderState */
            public a_2 b(c_3 state) {
                this.state = state;
                return this;
            }

            /** build */
            public c_2 a() {
                return new c_2(state);
            }
        }

        /** The loader's state, kept in a bundle. */
        public static final class c_3 {
            public static final Creator v = new Creator();

            private final Bundle bundle;

            c_3(Bundle bundle) {
                this.bundle = bundle;
            }

            public Bundle toBundle() {
                return new Bundle(bundle);
            }
        }

        public static final class Creator {
            /** fromBundle */
            public Object a(Bundle bundle) {
                return new c_3(new Bundle(bundle));
            }
        }
    }

    public static final class e_2 implements dc.a0_2.a_2 {
        private final MediaSource.Factory content;

        public e_2(c_2 adsLoader, dc.a0_2.a_2 contentMediaSourceFactory) {
            this.content = contentMediaSourceFactory;
        }

        @Override
        public MediaSource.Factory setDrmSessionManagerProvider(DrmSessionManagerProvider provider) {
            content.setDrmSessionManagerProvider(provider);
            return this;
        }

        @Override
        public MediaSource.Factory setLoadErrorHandlingPolicy(LoadErrorHandlingPolicy policy) {
            content.setLoadErrorHandlingPolicy(policy);
            return this;
        }

        @Override
        public int[] getSupportedTypes() {
            return content.getSupportedTypes();
        }

        @Override
        public MediaSource createMediaSource(MediaItem mediaItem) {
            return content.createMediaSource(mediaItem);
        }
    }
}
