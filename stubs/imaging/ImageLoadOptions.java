/* Stands in for the image loader's request presets the code names imaging.ImageLoadOptions; hands on to Glide. */
package imaging;

import com.bumptech.glide.request.RequestOptions;

public final class ImageLoadOptions {
    private ImageLoadOptions() {
    }

    public static RequestOptions defaultOptions() {
        return new RequestOptions();
    }
}
