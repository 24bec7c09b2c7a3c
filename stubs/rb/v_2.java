// Adapter: ExoPlayer's MediaCodecUtil under the shortened name rb.v_2; c_2 is its DecoderQueryException.
package rb;

public final class v_2 {

    private v_2() {
    }

    public static final class c_2 extends Exception {
        public c_2(Throwable real) {
            super(real.getMessage(), real.getCause());
        }
    }
}
