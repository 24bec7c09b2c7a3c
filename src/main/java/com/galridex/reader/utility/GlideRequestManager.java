package com.galridex.reader.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import java.io.File;

public class GlideRequestManager extends com.bumptech.glide.l_2 {

    public GlideRequestManager(com.bumptech.glide.c_2 glide, j7.l_2 lifecycle,
                               j7.q_2 requestTracker, Context context) {
        super(glide, lifecycle, requestTracker, context);
    }

    @Override
    public GlideRequestBuilder b() {
        return (GlideRequestBuilder) super.b();
    }

    @Override
    public GlideRequestBuilder c() {
        return (GlideRequestBuilder) super.c();
    }

    @Override
    public GlideRequestBuilder d() {
        return (GlideRequestBuilder) super.d();
    }

    @Override
    public GlideRequestBuilder g() {
        return (GlideRequestBuilder) super.g();
    }

    @Override
    public GlideRequestBuilder k(Bitmap bitmap) {
        return (GlideRequestBuilder) super.k(bitmap);
    }

    @Override
    public GlideRequestBuilder l(Drawable drawable) {
        return (GlideRequestBuilder) super.l(drawable);
    }

    @Override
    public GlideRequestBuilder m(Uri uri) {
        return (GlideRequestBuilder) super.m(uri);
    }

    @Override
    public GlideRequestBuilder n(File file) {
        return (GlideRequestBuilder) super.n(file);
    }

    @Override
    public GlideRequestBuilder o(Integer resourceId) {
        return (GlideRequestBuilder) super.o(resourceId);
    }

    @Override
    public GlideRequestBuilder p(String string) {
        return (GlideRequestBuilder) super.p(string);
    }

    @Override
    public synchronized GlideRequestManager u(m7.h_2 toAdd) {
        return (GlideRequestManager) super.u(toAdd);
    }

    @Override
    protected void v(m7.h_2 toSet) {
        if (toSet instanceof GlideRequestOptions) {
            super.v(toSet);
        } else {
            super.v(new GlideRequestOptions().a(toSet));
        }
    }

    @Override
    public GlideRequestBuilder a(Class resourceClass) {
        return new GlideRequestBuilder(u, this, resourceClass, v);
    }
}
