// Adapter: ExoPlayer's Player under the shortened name ya.u2_2; d_2 is Player.Listener with the
// callbacks the code overrides (ya.s_2.g hands the real player's events on to it).
package ya;

public final class u2_2 {

    private u2_2() {
    }

    public interface d_2 {
        default void onIsPlayingChanged(boolean isPlaying) {}

        default void onPlaybackStateChanged(int playbackState) {}

        default void onPlayerStateChanged(boolean playWhenReady, int playbackState) {}

        default void onPlayerError(q2_2 error) {}

        default void onTracksInfoChanged(f4_2 tracksInfo) {}
    }
}
