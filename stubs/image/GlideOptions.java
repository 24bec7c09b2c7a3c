// Stands in for Glide's DrawableTransitionOptions preset where the code names it GlideOptions
// (image.*, imageloading.*): a cross-fade, passed where a transition is expected.
package image;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

public final class GlideOptions {

    private GlideOptions() {
    }

    public static DrawableTransitionOptions defaultOptions() {
        return DrawableTransitionOptions.withCrossFade();
    }
}
