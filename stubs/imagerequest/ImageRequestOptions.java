// Stands in for Glide's RequestOptions preset where the code names it ImageRequestOptions: profile
// pictures are circle-cropped.
package imagerequest;

import com.bumptech.glide.request.RequestOptions;

public final class ImageRequestOptions {

    private ImageRequestOptions() {
    }

    public static RequestOptions profileImageOptions() {
        return RequestOptions.circleCropTransform();
    }
}
