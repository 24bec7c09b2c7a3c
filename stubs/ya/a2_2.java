// Adapter: ExoPlayer's MediaItem under the shortened name ya.a2_2: v is its local configuration
// (a uri, c drm configuration), b() builds upon it; b_2 is MediaItem.AdsConfiguration.
package ya;

import android.net.Uri;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.offline.StreamKey;

import java.util.List;
import java.util.UUID;

public final class a2_2 {

    public final MediaItem real;
    public final LocalConfiguration v;

    public a2_2(MediaItem real) {
        this.real = real;
        this.v = real.localConfiguration == null ? null : new LocalConfiguration(real.localConfiguration);
    }

    /** buildUpon */
    public Builder b() { return new Builder(real.buildUpon()); }

    /** fromUri */
    public static a2_2 e(String uri) { return new a2_2(MediaItem.fromUri(uri)); }

    public static final class LocalConfiguration {
        public final Uri a;
        public final DrmConfiguration c;

        LocalConfiguration(MediaItem.LocalConfiguration real) {
            a = real.uri;
            c = real.drmConfiguration == null ? null : new DrmConfiguration(real.drmConfiguration);
        }
    }

    public static final class DrmConfiguration {
        public final UUID a;
        private final MediaItem.DrmConfiguration real;

        DrmConfiguration(MediaItem.DrmConfiguration real) {
            this.real = real;
            this.a = real.scheme;
        }

        public DrmBuilder b() { return new DrmBuilder(real.buildUpon()); }
    }

    public static final class DrmBuilder {
        private final MediaItem.DrmConfiguration.Builder builder;

        DrmBuilder(MediaItem.DrmConfiguration.Builder builder) { this.builder = builder; }

        /** setKeySetId */
        public DrmBuilder m(byte[] keySetId) { builder.setKeySetId(keySetId); return this; }

        /** build */
        public MediaItem.DrmConfiguration i() { return builder.build(); }
    }

    public static final class Builder {
        private final MediaItem.Builder builder;

        Builder(MediaItem.Builder builder) { this.builder = builder; }

        /** setMediaId */
        public Builder g(String mediaId) { builder.setMediaId(mediaId); return this; }

        /** setUri */
        public Builder m(Uri uri) { builder.setUri(uri); return this; }

        /** setCustomCacheKey */
        public Builder d(String customCacheKey) { builder.setCustomCacheKey(customCacheKey); return this; }

        /** setMimeType */
        public Builder i(String mimeType) { builder.setMimeType(mimeType); return this; }

        /** setStreamKeys */
        public Builder j(List<StreamKey> streamKeys) { builder.setStreamKeys(streamKeys); return this; }

        /** setDrmConfiguration */
        public Builder e(MediaItem.DrmConfiguration drmConfiguration) { builder.setDrmConfiguration(drmConfiguration); return this; }

        /** build */
        public a2_2 a() { return new a2_2(builder.build()); }
    }

    /** MediaItem.AdsConfiguration */
    public static final class b_2 {
        public final MediaItem.AdsConfiguration real;

        public b_2(MediaItem.AdsConfiguration real) { this.real = real; }
    }
}
