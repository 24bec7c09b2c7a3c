// Adapter: ExoPlayer's Format under the shortened name ya.s1_2: B is the height.
package ya;

import com.google.android.exoplayer2.Format;

public final class s1_2 {

    public final int B;
    public final Format real;

    public s1_2(Format real) {
        this.real = real;
        this.B = real.height;
    }
}
