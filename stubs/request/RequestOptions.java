// Stands in for Glide's RequestOptions where the code names it request.RequestOptions;
// circleCropTransform() hands on to it.
package request;

public final class RequestOptions {

    private RequestOptions() {
    }

    public static com.bumptech.glide.request.RequestOptions circleCropTransform() {
        return com.bumptech.glide.request.RequestOptions.circleCropTransform();
    }
}
