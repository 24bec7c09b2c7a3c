// Adapter: ExoPlayer's AudioAttributes under the shortened name ab.e_2: A is the default.
package ab;

import com.google.android.exoplayer2.audio.AudioAttributes;

public final class e_2 {

    public static final e_2 A = new e_2(AudioAttributes.DEFAULT);

    public final AudioAttributes real;

    private e_2(AudioAttributes real) {
        this.real = real;
    }
}
