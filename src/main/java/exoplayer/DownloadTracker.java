package exoplayer;

import android.net.Uri;

import com.google.android.exoplayer2.offline.DownloadRequest;

/**
 * The downloads made through the player's own download manager, by address. Nothing in the app
 * starts one: lessons saved for offline use go through DownloadService and play from their
 * decrypted file, so no address has a stored request.
 */
public final class DownloadTracker {

    public DownloadRequest getDownloadRequest(Uri uri) {
        return null;
    }
}
