package exoplayer;

import android.net.Uri;

import com.google.android.exoplayer2.offline.StreamKey;

import java.util.List;

/**
 * The downloads made through the player's own download manager, by address. Nothing in the app
 * starts one: lessons saved for offline use go through DownloadService and play from their
 * decrypted file, so no address has a stored request.
 */
public final class DownloadTracker {

    /** A stored download: u its id, v its address, w the mime type, x the stream keys, y the DRM key set, z the cache key. */
    public static final class Request {
        public final String u;
        public final Uri v;
        public final String w;
        public final List<StreamKey> x;
        public final byte[] y;
        public final String z;

        public Request(String id, Uri uri, String mimeType, List<StreamKey> streamKeys, byte[] keySetId, String customCacheKey) {
            u = id;
            v = uri;
            w = mimeType;
            x = streamKeys;
            y = keySetId;
            z = customCacheKey;
        }
    }

    public Request getDownloadRequest(Uri uri) {
        return null;
    }
}
