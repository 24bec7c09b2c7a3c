// Adapter: ExoPlayer's MediaCodecRenderer under the shortened name rb.o_2; b_2 is its
// DecoderInitializationException: u the mime type, v whether a secure decoder was needed, w the codec.
package rb;

import com.google.android.exoplayer2.mediacodec.MediaCodecInfo;
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer;

public final class o_2 {

    private o_2() {
    }

    public static final class b_2 extends Exception {
        public final String u;
        public final boolean v;
        public final Codec w;

        public b_2(MediaCodecRenderer.DecoderInitializationException real, Throwable cause) {
            super(real.getMessage(), cause);
            u = real.mimeType;
            v = real.secureDecoderRequired;
            w = real.codecInfo == null ? null : new Codec(real.codecInfo);
        }
    }

    /** The codec's information: a is its name. */
    public static final class Codec {
        public final String a;

        Codec(MediaCodecInfo info) {
            a = info.name;
        }
    }
}
