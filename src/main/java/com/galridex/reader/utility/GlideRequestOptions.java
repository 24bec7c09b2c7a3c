/*
 * RequestOptions subclass whose option methods return GlideRequestOptions, so a chain of calls
 * keeps the subclass type. Each override delegates to the superclass and casts the result.
 * GlideRequestManager stores its defaults as this type, wrapping plain options with apply when
 * needed.
 */
package com.galridex.reader.utility;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

public final class GlideRequestOptions extends RequestOptions implements Cloneable {

    /**
     * Scales the image down to fit inside the target, keeping its aspect ratio, and never scales
     * it up.
     */
    @Override
    public GlideRequestOptions centerInside() {
        return (GlideRequestOptions) super.centerInside();
    }

    @Override
    public GlideRequestOptions signature(Key key) {
        return (GlideRequestOptions) super.signature(key);
    }

    /**
     * Glide accepts only values from 0 to 1. For example, 0.5 on a 300x300 target loads at
     * 150x150.
     */
    @Override
    public GlideRequestOptions sizeMultiplier(float sizeMultiplier) {
        return (GlideRequestOptions) super.sizeMultiplier(sizeMultiplier);
    }

    /**
     * True stops resources loaded with these options from being served from, or kept in, the
     * memory cache.
     */
    @Override
    public GlideRequestOptions skipMemoryCache(boolean skipMemoryCache) {
        return (GlideRequestOptions) super.skipMemoryCache(skipMemoryCache);
    }

    @Override
    public GlideRequestOptions transform(Transformation transformation) {
        return (GlideRequestOptions) super.transform(transformation);
    }

    @Override
    public GlideRequestOptions useUnlimitedSourceGeneratorsPool(boolean useUnlimitedSourceGeneratorsPool) {
        return (GlideRequestOptions) super.useUnlimitedSourceGeneratorsPool(useUnlimitedSourceGeneratorsPool);
    }

    /**
     * Merges another option set into this one; values set in requestOptions win.
     * GlideRequestManager.setRequestOptions calls this on a fresh instance to copy plain options
     * into the subclass.
     */
    @Override
    public GlideRequestOptions apply(BaseRequestOptions requestOptions) {
        return (GlideRequestOptions) super.apply(requestOptions);
    }

    /**
     * After this, any later change first copies the options and returns the copy, leaving the
     * shared instance unchanged.
     */
    @Override
    public GlideRequestOptions autoClone() {
        return (GlideRequestOptions) super.autoClone();
    }

    /**
     * Required circle crop. optionalCircleCrop below skips resource types that cannot be
     * transformed instead of failing.
     */
    @Override
    public GlideRequestOptions circleCrop() {
        return (GlideRequestOptions) super.circleCrop();
    }

    @Override
    public GlideRequestOptions decode(Class clazz) {
        return (GlideRequestOptions) super.decode(clazz);
    }

    /**
     * Chooses which of the source and transformed data are written to the disk cache.
     */
    @Override
    public GlideRequestOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        return (GlideRequestOptions) super.diskCacheStrategy(strategy);
    }

    @Override
    public GlideRequestOptions dontAnimate() {
        return (GlideRequestOptions) super.dontAnimate();
    }

    /**
     * Clears transformations set so far in this option set.
     */
    @Override
    public GlideRequestOptions dontTransform() {
        return (GlideRequestOptions) super.dontTransform();
    }

    @Override
    public GlideRequestOptions downsample(DownsampleStrategy strategy) {
        return (GlideRequestOptions) super.downsample(strategy);
    }

    @Override
    public GlideRequestOptions error(Drawable drawable) {
        return (GlideRequestOptions) super.error(drawable);
    }

    /**
     * Resource id of the image shown when the load fails.
     */
    @Override
    public GlideRequestOptions error(int id) {
        return (GlideRequestOptions) super.error(id);
    }

    @Override
    public GlideRequestOptions fitCenter() {
        return (GlideRequestOptions) super.fitCenter();
    }

    /**
     * Resource id shown when the model is null, instead of the error image.
     */
    @Override
    public GlideRequestOptions fallback(int id) {
        return (GlideRequestOptions) super.fallback(id);
    }

    /**
     * Time, in microseconds, of the video frame to decode. For example, 2000000 takes the frame at
     * two seconds.
     */
    @Override
    public GlideRequestOptions frame(long value) {
        return (GlideRequestOptions) super.frame(value);
    }

    @Override
    public GlideRequestOptions optionalCenterCrop() {
        return (GlideRequestOptions) super.optionalCenterCrop();
    }

    @Override
    public GlideRequestOptions optionalCenterInside() {
        return (GlideRequestOptions) super.optionalCenterInside();
    }

    @Override
    public GlideRequestOptions optionalCircleCrop() {
        return (GlideRequestOptions) super.optionalCircleCrop();
    }

    @Override
    public GlideRequestOptions optionalFitCenter() {
        return (GlideRequestOptions) super.optionalFitCenter();
    }

    /**
     * Fixed target size in pixels, used instead of the view's measured size.
     */
    @Override
    public GlideRequestOptions override(int overrideWidth, int overrideHeight) {
        return (GlideRequestOptions) super.override(overrideWidth, overrideHeight);
    }

    @Override
    public GlideRequestOptions placeholder(int id) {
        return (GlideRequestOptions) super.placeholder(id);
    }

    @Override
    public GlideRequestOptions placeholder(Drawable drawable) {
        return (GlideRequestOptions) super.placeholder(drawable);
    }

    /**
     * Orders this load against other pending loads.
     */
    @Override
    public GlideRequestOptions priority(Priority priority) {
        return (GlideRequestOptions) super.priority(priority);
    }

    /**
     * Stores a decoder or encoder option value under its key.
     */
    @Override
    public GlideRequestOptions set(Option option, Object value) {
        return (GlideRequestOptions) super.set(option, value);
    }

    /**
     * Covariant clone, so a copy can keep being configured as this subclass.
     */
    @Override
    public GlideRequestOptions clone() {
        return (GlideRequestOptions) super.clone();
    }
}
