// Adapter: ExoPlayer 2.17's TracksInfo under the shortened name ya.f4_2, on 2.19's Tracks: v is the
// empty one, d(type, allowExceedsCapabilities) isTypeSupportedOrEmpty.
package ya;

import com.google.android.exoplayer2.Tracks;

public final class f4_2 {

    public static final f4_2 v = new f4_2(Tracks.EMPTY);

    public final Tracks real;

    private f4_2(Tracks real) {
        this.real = real;
    }

    static f4_2 of(Tracks tracks) {
        return tracks == Tracks.EMPTY ? v : new f4_2(tracks);
    }

    public boolean d(int trackType, boolean allowExceedsCapabilities) {
        return real.isTypeSupportedOrEmpty(trackType, allowExceedsCapabilities);
    }
}
