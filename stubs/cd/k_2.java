// Adapter: ExoPlayer's DataSource under the shortened name cd.k_2; a_2 is DataSource.Factory.
package cd;

import com.google.android.exoplayer2.upstream.DataSource;

public final class k_2 {

    private k_2() {
    }

    public interface a_2 extends DataSource.Factory {
    }
}
