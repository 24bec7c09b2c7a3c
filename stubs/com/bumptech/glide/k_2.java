// Stands in for Glide's RequestBuilder under its shortened name (com.bumptech.glide.k_2): holds
// the real builder and hands on to it under the shortened member names.
package com.bumptech.glide;

import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.target.ViewTarget;

public class k_2<T> {

    public final RequestBuilder<T> builder;

    public k_2(RequestBuilder<T> builder) {
        this.builder = builder;
    }

    /** apply */
    public k_2<T> a(BaseRequestOptions<?> options) {
        return new k_2<>(builder.apply(options));
    }

    /** diskCacheStrategy */
    public k_2<T> h(DiskCacheStrategy strategy) {
        return new k_2<>(builder.diskCacheStrategy(strategy));
    }

    /** error(int) */
    public k_2<T> l(int resourceId) {
        return new k_2<>(builder.error(resourceId));
    }

    /** skipMemoryCache */
    public k_2<T> l0(boolean skip) {
        return new k_2<>(builder.skipMemoryCache(skip));
    }

    /** fitCenter */
    public k_2<T> o() {
        return new k_2<>(builder.fitCenter());
    }

    /** load(Uri) */
    public k_2<T> I0(Uri uri) {
        return new k_2<>(builder.load(uri));
    }

    /** transition */
    public k_2<T> S0(TransitionOptions<?, ? super T> options) {
        return new k_2<>(builder.transition(options));
    }

    /** into(ImageView) */
    public ViewTarget<ImageView, T> D0(ImageView view) {
        return builder.into(view);
    }
}
