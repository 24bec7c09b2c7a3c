// Stands in for Glide's DrawableTransitionOptions presets where the code names them
// ImageTransitions (imaging.*, imagetransition.*, imagetransitions.*): a cross-fade.
package imaging;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

public final class ImageTransitions {

    private ImageTransitions() {
    }

    public static DrawableTransitionOptions defaultTransition() {
        return DrawableTransitionOptions.withCrossFade();
    }

    public static DrawableTransitionOptions avatarOptions() {
        return DrawableTransitionOptions.withCrossFade();
    }
}
