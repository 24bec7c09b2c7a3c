// Adapter: ExoPlayer's player under the shortened name ya.s_2 that the code keeps, with its Builder
// (b_2); hands every call on to a real com.google.android.exoplayer2.ExoPlayer (2.19.1).
package ya;

import android.content.Context;
import android.os.Looper;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ForwardingPlayer;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionParameters;

import java.util.ArrayList;
import java.util.List;

public class s_2 extends ForwardingPlayer {

    public final ExoPlayer exo;

    s_2(ExoPlayer exo) {
        super(exo);
        this.exo = exo;
    }

    /** isPlaying */
    public boolean B() { return exo.isPlaying(); }

    /** setMediaItem */
    public void L(a2_2 item) { exo.setMediaItem(item.real); }

    /** seekToDefaultPosition */
    public void H() { exo.seekToDefaultPosition(); }

    /** prepare */
    public void s() { exo.prepare(); }

    private volatile long lastPosition;

    /**
     * getCurrentPosition. ExoPlayer 2.19 refuses reads off the player's thread, which the code makes
     * from a background coroutine: there the position last read on the player's thread is given.
     */
    public long E() {
        if (Looper.myLooper() != exo.getApplicationLooper()) return lastPosition;
        lastPosition = exo.getCurrentPosition();
        return lastPosition;
    }

    /** getContentPosition */
    public long b0() { return exo.getContentPosition(); }

    /** getCurrentMediaItemIndex */
    public int c0() { return exo.getCurrentMediaItemIndex(); }

    /** getPlayWhenReady */
    public boolean n() { return exo.getPlayWhenReady(); }

    /** setPlaybackParameters */
    public void c(t2_2 parameters) { exo.setPlaybackParameters(parameters.real); }

    /** seekTo(mediaItemIndex, positionMs) */
    public void W(int mediaItemIndex, long positionMs) { exo.seekTo(mediaItemIndex, positionMs); }

    /** setMediaItems(items, resetPosition) */
    public void e(List<a2_2> items, boolean resetPosition) {
        List<com.google.android.exoplayer2.MediaItem> real = new ArrayList<>();
        for (a2_2 item : items) real.add(item.real);
        exo.setMediaItems(real, resetPosition);
    }

    /** setTrackSelectionParameters */
    public void Z(bd.l_2.d_2 parameters) { exo.setTrackSelectionParameters(parameters.real); }

    /** getTrackSelectionParameters, as the default track selector's parameters */
    public bd.l_2.d_2 m() {
        TrackSelectionParameters p = exo.getTrackSelectionParameters();
        if (p instanceof DefaultTrackSelector.Parameters) return new bd.l_2.d_2((DefaultTrackSelector.Parameters) p);
        return new bd.l_2.d_2(DefaultTrackSelector.Parameters.CREATOR.fromBundle(p.toBundle()));
    }

    /** addListener */
    public void g(final u2_2.d_2 listener) {
        exo.addListener(new Listener() {
            @Override public void onIsPlayingChanged(boolean isPlaying) { listener.onIsPlayingChanged(isPlaying); }
            @Override public void onPlaybackStateChanged(int state) {
                listener.onPlaybackStateChanged(state);
                listener.onPlayerStateChanged(exo.getPlayWhenReady(), state);
            }
            @Override public void onPlayerError(PlaybackException error) { listener.onPlayerError(new q2_2(error)); }
            @Override public void onTracksChanged(Tracks tracks) { listener.onTracksInfoChanged(f4_2.of(tracks)); }
        });
    }

    /** addAnalyticsListener */
    public void Y(ed.m_2 logger) { exo.addAnalyticsListener(logger); }

    /** setAudioAttributes(attributes, handleAudioFocus) */
    public void f0(ab.e_2 attributes, boolean handleAudioFocus) { exo.setAudioAttributes(attributes.real, handleAudioFocus); }

    /** getVideoFormat */
    public s1_2 M() {
        Format f = exo.getVideoFormat();
        return f == null ? null : new s1_2(f);
    }

    /** getCurrentTrackGroups */
    @SuppressWarnings("deprecation")
    public TrackGroups l() { return new TrackGroups(exo.getCurrentTrackGroups()); }

    /** The track groups: u is their count, b(i) the i-th. */
    public static final class TrackGroups {
        public final int u;
        private final TrackGroupArray groups;

        TrackGroups(TrackGroupArray groups) {
            this.groups = groups;
            this.u = groups.length;
        }

        public TrackGroup b(int index) { return new TrackGroup(groups.get(index)); }
    }

    /** One track group: u is its length, c(i) the i-th format. */
    public static final class TrackGroup {
        public final int u;
        private final com.google.android.exoplayer2.source.TrackGroup group;

        TrackGroup(com.google.android.exoplayer2.source.TrackGroup group) {
            this.group = group;
            this.u = group.length;
        }

        public s1_2 c(int index) { return new s1_2(group.getFormat(index)); }
    }

    /** ExoPlayer.Builder */
    public static final class b_2 {
        private final ExoPlayer.Builder builder;

        public b_2(Context context) { builder = new ExoPlayer.Builder(context); }

        /** setRenderersFactory */
        public b_2 r(q3_2 renderersFactory) { builder.setRenderersFactory(renderersFactory); return this; }

        /** setMediaSourceFactory */
        public b_2 q(dc.a0_2.a_2 mediaSourceFactory) { builder.setMediaSourceFactory(mediaSourceFactory); return this; }

        /** setTrackSelector */
        public b_2 u(bd.l_2 trackSelector) { builder.setTrackSelector(trackSelector); return this; }

        /** setSeekForwardIncrementMs */
        public b_2 t(long ms) { builder.setSeekForwardIncrementMs(ms); return this; }

        /** setSeekBackIncrementMs */
        public b_2 s(long ms) { builder.setSeekBackIncrementMs(ms); return this; }

        /** build */
        public s_2 h() { return new s_2(builder.build()); }
    }
}
