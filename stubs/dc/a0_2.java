// Adapter: ExoPlayer's MediaSource under the shortened name dc.a0_2; a_2 is MediaSource.Factory.
package dc;

import com.google.android.exoplayer2.source.MediaSource;

public final class a0_2 {

    private a0_2() {
    }

    public interface a_2 extends MediaSource.Factory {
    }
}
