// Stands in for Glide's DrawableTransitionOptions where the code names it transition.GlideOptions;
// withCrossFade() hands on to it.
package transition;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

public final class GlideOptions {

    private GlideOptions() {
    }

    public static DrawableTransitionOptions withCrossFade() {
        return DrawableTransitionOptions.withCrossFade();
    }
}
