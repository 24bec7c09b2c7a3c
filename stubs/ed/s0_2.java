// Adapter: ExoPlayer's Util under the shortened name ed.s0_2: a is SDK_INT, n checks that an item's
// cleartext traffic is permitted, F0 asks for the storage permission an item's file needs.
package ed;

import android.app.Activity;

import com.google.android.exoplayer2.util.Util;

public final class s0_2 {

    public static final int a = Util.SDK_INT;

    private s0_2() {
    }

    public static boolean n(ya.a2_2... items) {
        return Util.checkCleartextTrafficPermitted(real(items));
    }

    @SuppressWarnings("deprecation")
    public static boolean F0(Activity activity, ya.a2_2... items) {
        return Util.maybeRequestReadExternalStoragePermission(activity, real(items));
    }

    private static com.google.android.exoplayer2.MediaItem[] real(ya.a2_2[] items) {
        com.google.android.exoplayer2.MediaItem[] real = new com.google.android.exoplayer2.MediaItem[items.length];
        for (int i = 0; i < items.length; i++) real[i] = items[i].real;
        return real;
    }
}
