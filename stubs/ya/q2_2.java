// Adapter: ExoPlayer's PlaybackException under the shortened name ya.q2_2: u is the error code, the
// cause is the real exception's cause (a decoder failure as rb.o_2.b_2 / rb.v_2.c_2).
package ya;

import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;

public class q2_2 extends Exception {

    public final int u;
    public final PlaybackException real;

    public q2_2(PlaybackException real) {
        super(real.getMessage(), adapt(real.getCause()));
        this.real = real;
        this.u = real.errorCode;
    }

    private static Throwable adapt(Throwable cause) {
        if (cause instanceof MediaCodecRenderer.DecoderInitializationException) {
            MediaCodecRenderer.DecoderInitializationException d = (MediaCodecRenderer.DecoderInitializationException) cause;
            Throwable inner = d.getCause() instanceof MediaCodecUtil.DecoderQueryException
                    ? new rb.v_2.c_2(d.getCause()) : d.getCause();
            return new rb.o_2.b_2(d, inner);
        }
        return cause;
    }
}
