// Stands in for Glide's RequestBuilder under its shortened name (com.bumptech.glide.k_2): holds
// the real builder and hands on to it under the shortened member names. Like the real builder,
// each option changes this builder and returns it.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.target.ViewTarget;

import java.io.File;

public class k_2<T> implements Cloneable {

    public RequestBuilder<T> builder;

    public k_2(RequestBuilder<T> builder) {
        this.builder = builder;
    }

    public k_2(c_2 glide, l_2 requests, Class<T> transcodeClass, Context context) {
        this(new RequestBuilder<>(glide.glide, requests.manager, transcodeClass, context));
    }

    private k_2<T> set(RequestBuilder<T> next) {
        builder = next;
        return this;
    }

    /** apply */
    public k_2<T> a(BaseRequestOptions<?> options) {
        return set(builder.apply(options));
    }

    /** apply */
    public k_2<T> a(m7.a_2<?> options) {
        return set(builder.apply(options));
    }

    @Override
    @SuppressWarnings("unchecked")
    public k_2<T> clone() {
        try {
            k_2<T> copy = (k_2<T>) super.clone();
            copy.builder = builder.clone();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    /** decode */
    public k_2<T> g(Class<?> resourceClass) {
        return set(builder.decode(resourceClass));
    }

    /** diskCacheStrategy */
    public k_2<T> h(w6.j_2 strategy) {
        return set(builder.diskCacheStrategy(strategy));
    }

    /** dontAnimate */
    public k_2<T> i() {
        return set(builder.dontAnimate());
    }

    /** dontTransform */
    public k_2<T> j() {
        return set(builder.dontTransform());
    }

    /** downsample */
    public k_2<T> k(d7.o_2 strategy) {
        return set(builder.downsample(strategy));
    }

    /** error(int) */
    public k_2<T> l(int resourceId) {
        return set(builder.error(resourceId));
    }

    /** error(Drawable) */
    public k_2<T> m(Drawable drawable) {
        return set(builder.error(drawable));
    }

    /** fallback(int) */
    public k_2<T> n(int resourceId) {
        return set(builder.fallback(resourceId));
    }

    /** fitCenter */
    public k_2<T> o() {
        return set(builder.fitCenter());
    }

    /** optionalCenterCrop */
    public k_2<T> T() {
        return set(builder.optionalCenterCrop());
    }

    /** optionalCenterInside */
    public k_2<T> U() {
        return set(builder.optionalCenterInside());
    }

    /** optionalCircleCrop */
    public k_2<T> V() {
        return set(builder.optionalCircleCrop());
    }

    /** optionalFitCenter */
    public k_2<T> W() {
        return set(builder.optionalFitCenter());
    }

    /** override(int) */
    public k_2<T> Z(int size) {
        return set(builder.override(size));
    }

    /** override(int, int) */
    public k_2<T> a0(int width, int height) {
        return set(builder.override(width, height));
    }

    /** placeholder(int) */
    public k_2<T> b0(int resourceId) {
        return set(builder.placeholder(resourceId));
    }

    /** placeholder(Drawable) */
    public k_2<T> c0(Drawable drawable) {
        return set(builder.placeholder(drawable));
    }

    /** priority */
    public k_2<T> d0(h_2 priority) {
        return set(builder.priority(priority.priority));
    }

    /** set */
    public <Y> k_2<T> i0(u6.g_2<Y> option, Y value) {
        return set(builder.set(option.option, value));
    }

    /** signature */
    public k_2<T> j0(u6.f_2 key) {
        return set(builder.signature(key));
    }

    /** sizeMultiplier */
    public k_2<T> k0(float sizeMultiplier) {
        return set(builder.sizeMultiplier(sizeMultiplier));
    }

    /** skipMemoryCache */
    public k_2<T> l0(boolean skip) {
        return set(builder.skipMemoryCache(skip));
    }

    /** transform */
    public k_2<T> o0(u6.l_2<Bitmap> transformation) {
        return set(builder.transform(transformation));
    }

    /** useUnlimitedSourceGeneratorsPool */
    public k_2<T> q0(boolean flag) {
        return set(builder.useUnlimitedSourceGeneratorsPool(flag));
    }

    /** addListener */
    public k_2<T> r0(m7.g_2<T> listener) {
        return set(builder.addListener(listener));
    }

    /** error(RequestBuilder) */
    public k_2<T> x0(k_2<T> errorRequest) {
        return set(builder.error(errorRequest.builder));
    }

    /** into(ImageView) */
    public ViewTarget<ImageView, T> D0(ImageView view) {
        return builder.into(view);
    }

    /** listener */
    public k_2<T> F0(m7.g_2<T> listener) {
        return set(builder.listener(listener));
    }

    /** load(Bitmap) */
    public k_2<T> G0(Bitmap bitmap) {
        return set(builder.load(bitmap));
    }

    /** load(Drawable) */
    public k_2<T> H0(Drawable drawable) {
        return set(builder.load(drawable));
    }

    /** load(Uri) */
    public k_2<T> I0(Uri uri) {
        return set(builder.load(uri));
    }

    /** load(File) */
    public k_2<T> J0(File file) {
        return set(builder.load(file));
    }

    /** load(Integer) */
    public k_2<T> K0(Integer resourceId) {
        return set(builder.load(resourceId));
    }

    /** load(Object) */
    public k_2<T> L0(Object model) {
        return set(builder.load(model));
    }

    /** load(String) */
    public k_2<T> M0(String url) {
        return set(builder.load(url));
    }

    /** thumbnail(float) */
    @SuppressWarnings("deprecation")
    public k_2<T> R0(float sizeMultiplier) {
        return set(builder.thumbnail(sizeMultiplier));
    }

    /** transition */
    public k_2<T> S0(TransitionOptions<?, ? super T> options) {
        return set(builder.transition(options));
    }

    /** transition */
    public k_2<T> S0(m_2<?, ? super T> options) {
        return set(builder.transition(options));
    }
}
