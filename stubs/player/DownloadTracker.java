// Adapter: the player's download tracker under the name player.DownloadTracker; it hands on to
// exoplayer.DownloadTracker and gives its stored request as ExoPlayer's DownloadRequest.
package player;

import android.net.Uri;

import com.google.android.exoplayer2.offline.DownloadRequest;

public final class DownloadTracker {

    private final exoplayer.DownloadTracker tracker;

    DownloadTracker(exoplayer.DownloadTracker tracker) {
        this.tracker = tracker;
    }

    public DownloadRequest getDownloadRequest(Uri uri) {
        exoplayer.DownloadTracker.Request r = tracker.getDownloadRequest(uri);
        if (r == null) return null;
        return new DownloadRequest.Builder(r.u, r.v).setMimeType(r.w).setStreamKeys(r.x)
                .setKeySetId(r.y).setCustomCacheKey(r.z).build();
    }
}
