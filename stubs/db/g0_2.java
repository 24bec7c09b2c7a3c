// Adapter: ExoPlayer's FrameworkMediaDrm under the shortened name db.g0_2: y is
// isCryptoSchemeSupported.
package db;

import com.google.android.exoplayer2.drm.FrameworkMediaDrm;

import java.util.UUID;

public final class g0_2 {

    private g0_2() {
    }

    public static boolean y(UUID scheme) {
        return FrameworkMediaDrm.isCryptoSchemeSupported(scheme);
    }
}
