// Stand-in for the IMA extension's server-side ad insertion (an ad service; the IMA SDK is not
// served): its AdsLoader inserts no ads and keeps its state in a bundle; its Factory hands every
// item on to the content media source factory.
package com.google.android.exoplayer2.ext.ima;

import android.content.Context;
import android.os.Bundle;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.drm.DrmSessionManagerProvider;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.ui.AdViewProvider;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;

public final class ImaServerSideAdInsertionMediaSource {

    private ImaServerSideAdInsertionMediaSource() {
    }

    public static final class AdsLoader {
        private final State state;

        AdsLoader(State state) {
            this.state = state;
        }

        /**
         * The player is ignored, whereas the IMA loader follows it to track ad playback.
         */
        public void setPlayer(Player player) {
        }

        /** Releases the loader, giving the state to restore it with. */
        public State release() {
            return state;
        }

        public static final class Builder {
            private State state = new State(new Bundle());

            public Builder(Context context, AdViewProvider adViewProvider) {
            }

            public Builder setAdsLoaderState(State state) {
                this.state = state;
                return this;
            }

            public AdsLoader build() {
                return new AdsLoader(state);
            }
        }

        public static final class State {
            public static final Creator CREATOR = new Creator();

            private final Bundle bundle;

            State(Bundle bundle) {
                this.bundle = bundle;
            }

            public Bundle toBundle() {
                return new Bundle(bundle);
            }

            public static final class Creator {
                public State fromBundle(Bundle bundle) {
                    return new State(new Bundle(bundle));
                }
            }
        }
    }

    public static final class Factory implements MediaSource.Factory {
        private final MediaSource.Factory content;

        /**
         * The ads loader is dropped, unlike the IMA factory, which uses it to build server-side ad
         * insertion sources.
         */
        public Factory(AdsLoader adsLoader, MediaSource.Factory contentMediaSourceFactory) {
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
            // Every item goes to the content factory, so no ad stream is ever requested.
            return content.createMediaSource(mediaItem);
        }
    }
}
