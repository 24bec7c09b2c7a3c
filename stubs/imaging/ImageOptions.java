// Stands in for Glide's RequestOptions presets where the code names them ImageOptions (imaging.*,
// imageoptions.*): plain options, or a circle crop for avatars.
package imaging;

import com.bumptech.glide.request.RequestOptions;

public final class ImageOptions {

    private ImageOptions() {
    }

    public static RequestOptions defaultOptions() {
        return new RequestOptions();
    }

    public static RequestOptions circleCropOptions() {
        return RequestOptions.circleCropTransform();
    }
}
