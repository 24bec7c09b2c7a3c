// Stands in for Glide's RequestOptions under its shortened name (m7.h_2), with the members the
// code calls by their shortened names; hands on to the real class.
package m7;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

public class h_2 extends RequestOptions {

    /** circleCropTransform */
    public static h_2 s0() {
        h_2 options = new h_2();
        options.circleCrop();
        return options;
    }

    /** diskCacheStrategy */
    public h_2 h(DiskCacheStrategy strategy) {
        diskCacheStrategy(strategy);
        return this;
    }

    /** error */
    public h_2 l(int drawable) {
        error(drawable);
        return this;
    }
}
