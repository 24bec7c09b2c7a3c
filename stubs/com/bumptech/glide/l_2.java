// Stands in for Glide's RequestManager under its shortened name (com.bumptech.glide.l_2): holds
// the real manager and hands on to it under the shortened member names. Every builder comes from
// a(Class) (as), so a subclass that overrides it makes all of them.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

public class l_2 {

    public final RequestManager manager;
    /** the Glide and the context the builders are made with */
    protected final c_2 u;
    protected final Context v;

    public l_2(RequestManager manager, Context context) {
        this.manager = manager;
        this.u = new c_2(Glide.get(context));
        this.v = context;
    }

    public l_2(c_2 glide, j7.l_2 lifecycle, j7.q_2 treeNode, Context context) {
        this.manager = new RequestManager(glide.glide, lifecycle, treeNode, context);
        this.u = glide;
        this.v = context;
    }

    /** as */
    public <R> k_2<R> a(Class<R> resourceClass) {
        return new k_2<>(manager.as(resourceClass));
    }

    /** asBitmap */
    public k_2<Bitmap> b() {
        return a(Bitmap.class).a(RequestOptions.decodeTypeOf(Bitmap.class));
    }

    /** asDrawable */
    public k_2<Drawable> c() {
        return a(Drawable.class);
    }

    /** asFile */
    public k_2<File> d() {
        return a(File.class).a(RequestOptions.skipMemoryCacheOf(true));
    }

    /** asGif */
    public k_2<GifDrawable> g() {
        return a(GifDrawable.class).a(RequestOptions.decodeTypeOf(GifDrawable.class));
    }

    /** load(Bitmap) */
    public k_2<Drawable> k(Bitmap bitmap) {
        return c().G0(bitmap);
    }

    /** load(Drawable) */
    public k_2<Drawable> l(Drawable drawable) {
        return c().H0(drawable);
    }

    /** load(Uri) */
    public k_2<Drawable> m(Uri uri) {
        return c().I0(uri);
    }

    /** load(File) */
    public k_2<Drawable> n(File file) {
        return c().J0(file);
    }

    /** load(Integer) */
    public k_2<Drawable> o(Integer resourceId) {
        return c().K0(resourceId);
    }

    /** load(String) */
    public k_2<Drawable> p(String url) {
        return c().M0(url);
    }

    /** applyDefaultRequestOptions */
    public synchronized l_2 u(m7.h_2 options) {
        manager.applyDefaultRequestOptions(new RequestOptions().apply(options));
        return this;
    }

    /** setRequestOptions */
    protected void v(m7.h_2 options) {
        manager.setRequestOptions(new RequestOptions().apply(options));
    }
}
