// Stands in for Glide's DiskCacheStrategy under its shortened name (w6.j_2): hands on to its
// constants.
package w6;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

public final class j_2 {

    /** DiskCacheStrategy.ALL */
    public static final DiskCacheStrategy a = DiskCacheStrategy.ALL;
    /** DiskCacheStrategy.NONE */
    public static final DiskCacheStrategy b = DiskCacheStrategy.NONE;

    private j_2() {
    }
}
