/*
 * RequestManager subclass that makes Glide hand out GlideRequestBuilder and keep its default
 * options as GlideRequestOptions. The as override is the single place builders are made: the base
 * class routes the asX and load calls through it, so the casts in those overrides hold.
 * setRequestOptions converts any plain RequestOptions into the subclass before storing it, so the
 * stored defaults are of that one concrete type.
 */
package com.galridex.reader.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

public class GlideRequestManager extends RequestManager {

    public GlideRequestManager(Glide glide, Lifecycle lifecycle,
                               RequestManagerTreeNode requestTracker, Context context) {
        super(glide, lifecycle, requestTracker, context);
    }

    @Override
    public GlideRequestBuilder asBitmap() {
        return (GlideRequestBuilder) super.asBitmap();
    }

    @Override
    public GlideRequestBuilder asDrawable() {
        return (GlideRequestBuilder) super.asDrawable();
    }

    @Override
    public GlideRequestBuilder asFile() {
        return (GlideRequestBuilder) super.asFile();
    }

    @Override
    public GlideRequestBuilder asGif() {
        return (GlideRequestBuilder) super.asGif();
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

    @Override
    public GlideRequestBuilder load(String string) {
        return (GlideRequestBuilder) super.load(string);
    }

    /**
     * Merges toAdd into this manager's default options, which later requests from this manager
     * start from. It is synchronized, like the base method, because the defaults are shared across
     * callers.
     */
    @Override
    public synchronized GlideRequestManager applyDefaultRequestOptions(RequestOptions toAdd) {
        return (GlideRequestManager) super.applyDefaultRequestOptions(toAdd);
    }

    /**
     * A plain RequestOptions is copied into a new GlideRequestOptions via apply, so the stored
     * options are always the subclass, whatever the caller passed.
     */
    @Override
    protected void setRequestOptions(RequestOptions toSet) {
        if (toSet instanceof GlideRequestOptions) {
            super.setRequestOptions(toSet);
        } else {
            super.setRequestOptions(new GlideRequestOptions().apply(toSet));
        }
    }

    /**
     * Uses the inherited glide and context fields and binds each builder to this manager, which
     * tracks the builder's requests.
     */
    @Override
    public GlideRequestBuilder as(Class resourceClass) {
        return new GlideRequestBuilder(glide, this, resourceClass, context);
    }
}
