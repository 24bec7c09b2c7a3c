// Stands in for Glide's DrawableTransitionOptions preset where the code names it ImageLoadOptions:
// a cross-fade.
package imaging;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

public final class ImageLoadOptions {

    private ImageLoadOptions() {
    }

    public static DrawableTransitionOptions defaultOptions() {
        return DrawableTransitionOptions.withCrossFade();
    }
}
