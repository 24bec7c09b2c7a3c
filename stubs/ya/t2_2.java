// Adapter: ExoPlayer's PlaybackParameters (speed, pitch) under the shortened name ya.t2_2.
package ya;

import com.google.android.exoplayer2.PlaybackParameters;

public final class t2_2 {

    public final PlaybackParameters real;

    public t2_2(float speed, float pitch) {
        real = new PlaybackParameters(speed, pitch);
    }
}
