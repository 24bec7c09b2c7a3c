// Stands in for Glide's DrawableTransitionOptions under its shortened name (f7.c_2); i() is
// withCrossFade() and hands on to it.
package f7;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

public final class c_2 {

    private c_2() {
    }

    /** withCrossFade */
    public static DrawableTransitionOptions i() {
        return DrawableTransitionOptions.withCrossFade();
    }
}
