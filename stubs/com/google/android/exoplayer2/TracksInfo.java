// Adapter: ExoPlayer 2.17's TracksInfo, which the code names, on 2.19's Tracks (the served player):
// each call hands on to Tracks, and empty tracks give the one EMPTY.
package com.google.android.exoplayer2;

public final class TracksInfo {

    public static final TracksInfo EMPTY = new TracksInfo(Tracks.EMPTY);

    private final Tracks tracks;

    private TracksInfo(Tracks tracks) {
        this.tracks = tracks;
    }

    public static TracksInfo of(Tracks tracks) {
        return tracks == Tracks.EMPTY ? EMPTY : new TracksInfo(tracks);
    }

    public boolean isTypeSupportedOrEmpty(int trackType, boolean allowExceedsCapabilities) {
        return tracks.isTypeSupportedOrEmpty(trackType, allowExceedsCapabilities);
    }
}
