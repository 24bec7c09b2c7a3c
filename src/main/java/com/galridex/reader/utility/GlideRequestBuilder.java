/*
 * Typed wrapper around Glide's RequestBuilder, so that each chained option call returns
 * GlideRequestBuilder instead of the base type and callers can keep chaining without casts. Each
 * override delegates to the superclass and casts the result, which relies on the superclass
 * handing back a builder of this same type. GlideRequestManager creates instances through its as
 * method, and that manager's asX and load overrides return them.
 */
package com.galridex.reader.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

import java.io.File;

public class GlideRequestBuilder extends RequestBuilder implements Cloneable {

    /**
     * Package-private, so only code in this package, such as GlideRequestManager.as, can create
     * builders.
     */
    GlideRequestBuilder(Glide glide, RequestManager glideRequests, Class transcodeClass,
                        Context context) {
        super(glide, glideRequests, transcodeClass, context);
    }

    /**
     * True keeps the loaded resource out of Glide's memory cache. Loads made this way are not
     * served from memory by later requests.
     */
    @Override
    public GlideRequestBuilder skipMemoryCache(boolean skipMemoryCache) {
        return (GlideRequestBuilder) super.skipMemoryCache(skipMemoryCache);
    }

    /**
     * Loads the same model at a fraction of the target size as a preview first. For example, 0.25
     * on a 400x400 target first decodes about 100x100.
     */
    @Override
    public GlideRequestBuilder thumbnail(float sizeMultiplier) {
        return (GlideRequestBuilder) super.thumbnail(sizeMultiplier);
    }

    /**
     * Required transformation, applied to the decoded resource before display.
     */
    @Override
    public GlideRequestBuilder transform(Transformation transformation) {
        return (GlideRequestBuilder) super.transform(transformation);
    }

    @Override
    public GlideRequestBuilder transition(TransitionOptions transitionOptions) {
        return (GlideRequestBuilder) super.transition(transitionOptions);
    }

    /**
     * Lets this load use an unbounded source-fetching thread pool instead of the default one.
     */
    @Override
    public GlideRequestBuilder useUnlimitedSourceGeneratorsPool(boolean useUnlimitedSourceGeneratorsPool) {
        return (GlideRequestBuilder) super.useUnlimitedSourceGeneratorsPool(useUnlimitedSourceGeneratorsPool);
    }

    /**
     * Appends to any listeners already set, unlike listener further down, which replaces them.
     */
    @Override
    public GlideRequestBuilder addListener(RequestListener requestListener) {
        return (GlideRequestBuilder) super.addListener(requestListener);
    }

    @Override
    public GlideRequestBuilder apply(BaseRequestOptions requestOptions) {
        return (GlideRequestBuilder) super.apply(requestOptions);
    }

    /**
     * Covariant clone, so a copied builder can still be configured as a GlideRequestBuilder.
     * Cloneable is declared for this.
     */
    @Override
    public GlideRequestBuilder clone() {
        return (GlideRequestBuilder) super.clone();
    }

    /**
     * Sets the resource class to decode into before transcoding.
     */
    @Override
    public GlideRequestBuilder decode(Class clazz) {
        return (GlideRequestBuilder) super.decode(clazz);
    }

    @Override
    public GlideRequestBuilder diskCacheStrategy(DiskCacheStrategy strategy) {
        return (GlideRequestBuilder) super.diskCacheStrategy(strategy);
    }

    @Override
    public GlideRequestBuilder dontAnimate() {
        return (GlideRequestBuilder) super.dontAnimate();
    }

    /**
     * Removes any transformation set earlier in the chain.
     */
    @Override
    public GlideRequestBuilder dontTransform() {
        return (GlideRequestBuilder) super.dontTransform();
    }

    /**
     * The strategy chooses how far large images are scaled down while decoding.
     */
    @Override
    public GlideRequestBuilder downsample(DownsampleStrategy strategy) {
        return (GlideRequestBuilder) super.downsample(strategy);
    }

    @Override
    public GlideRequestBuilder error(Drawable drawable) {
        return (GlideRequestBuilder) super.error(drawable);
    }

    /**
     * A whole second request, run only when this one fails. It may be any RequestBuilder, not only
     * this subclass.
     */
    @Override
    public GlideRequestBuilder error(RequestBuilder errorRequest) {
        return (GlideRequestBuilder) super.error(errorRequest);
    }

    @Override
    public GlideRequestBuilder error(int id) {
        return (GlideRequestBuilder) super.error(id);
    }

    @Override
    public GlideRequestBuilder fitCenter() {
        return (GlideRequestBuilder) super.fitCenter();
    }

    /**
     * Shown when the model passed to load is null, instead of the error image.
     */
    @Override
    public GlideRequestBuilder fallback(int id) {
        return (GlideRequestBuilder) super.fallback(id);
    }

    /**
     * Replaces earlier listeners. Use addListener to keep them.
     */
    @Override
    public GlideRequestBuilder listener(RequestListener requestListener) {
        return (GlideRequestBuilder) super.listener(requestListener);
    }

    @Override
    public GlideRequestBuilder load(Bitmap bitmap) {
        return (GlideRequestBuilder) super.load(bitmap);
    }

    @Override
    public GlideRequestBuilder load(Drawable drawable) {
        return (GlideRequestBuilder) super.load(drawable);
    }

    @Override
    public GlideRequestBuilder load(Uri uri) {
        return (GlideRequestBuilder) super.load(uri);
    }

    @Override
    public GlideRequestBuilder load(File file) {
        return (GlideRequestBuilder) super.load(file);
    }

    @Override
    public GlideRequestBuilder load(Integer resourceId) {
        return (GlideRequestBuilder) super.load(resourceId);
    }

    /**
     * Catch-all model overload for types without a typed load overload here.
     */
    @Override
    public GlideRequestBuilder load(Object model) {
        return (GlideRequestBuilder) super.load(model);
    }

    @Override
    public GlideRequestBuilder load(String string) {
        return (GlideRequestBuilder) super.load(string);
    }

    /**
     * The optional variants apply the transformation where the resource type supports it and skip
     * it otherwise, rather than failing the load.
     */
    @Override
    public GlideRequestBuilder optionalCenterCrop() {
        return (GlideRequestBuilder) super.optionalCenterCrop();
    }

    @Override
    public GlideRequestBuilder optionalCenterInside() {
        return (GlideRequestBuilder) super.optionalCenterInside();
    }

    @Override
    public GlideRequestBuilder optionalCircleCrop() {
        return (GlideRequestBuilder) super.optionalCircleCrop();
    }

    @Override
    public GlideRequestBuilder optionalFitCenter() {
        return (GlideRequestBuilder) super.optionalFitCenter();
    }

    /**
     * Square target: the single size is used for both width and height, so 120 means 120x120.
     */
    @Override
    public GlideRequestBuilder override(int size) {
        return (GlideRequestBuilder) super.override(size);
    }

    @Override
    public GlideRequestBuilder override(int overrideWidth, int overrideHeight) {
        return (GlideRequestBuilder) super.override(overrideWidth, overrideHeight);
    }

    @Override
    public GlideRequestBuilder placeholder(int id) {
        return (GlideRequestBuilder) super.placeholder(id);
    }

    @Override
    public GlideRequestBuilder placeholder(Drawable drawable) {
        return (GlideRequestBuilder) super.placeholder(drawable);
    }

    @Override
    public GlideRequestBuilder priority(Priority priority) {
        return (GlideRequestBuilder) super.priority(priority);
    }

    /**
     * Stores an arbitrary decoder or encoder option under its key for this request.
     */
    @Override
    public GlideRequestBuilder set(Option option, Object value) {
        return (GlideRequestBuilder) super.set(option, value);
    }

    /**
     * Extra cache key, so the same model under a new signature misses entries cached under the old
     * one.
     */
    @Override
    public GlideRequestBuilder signature(Key key) {
        return (GlideRequestBuilder) super.signature(key);
    }

    /**
     * Scales the loaded size. For example, 0.5 on a 200x200 target decodes at 100x100.
     */
    @Override
    public GlideRequestBuilder sizeMultiplier(float sizeMultiplier) {
        return (GlideRequestBuilder) super.sizeMultiplier(sizeMultiplier);
    }
}
