/* Stands in for the image loader's transition presets the code names imaging.ImageTransitions; hands on to Glide. */
package imaging;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

public final class ImageTransitions {
    private ImageTransitions() {
    }

    public static DrawableTransitionOptions defaultTransition() {
        return DrawableTransitionOptions.withCrossFade();
    }
}
