package com.galridex.reader.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import java.io.File;

import m7.a_2;
import m7.g_2;

public class GlideRequestBuilder extends com.bumptech.glide.k_2 implements Cloneable {

    GlideRequestBuilder(com.bumptech.glide.c_2 glide, com.bumptech.glide.l_2 glideRequests, Class transcodeClass,
                        Context context) {
        super(glide, glideRequests, transcodeClass, context);
    }

    @Override
    public GlideRequestBuilder l0(boolean useUnlimitedSourceGeneratorsPool) {
        return (GlideRequestBuilder) super.l0(useUnlimitedSourceGeneratorsPool);
    }

    @Override
    public GlideRequestBuilder R0(float sizeMultiplier) {
        return (GlideRequestBuilder) super.R0(sizeMultiplier);
    }

    @Override
    public GlideRequestBuilder o0(u6.l_2 transformation) {
        return (GlideRequestBuilder) super.o0(transformation);
    }

    @Override
    public GlideRequestBuilder S0(com.bumptech.glide.m_2 transitionOptions) {
        return (GlideRequestBuilder) super.S0(transitionOptions);
    }

    @Override
    public GlideRequestBuilder q0(boolean skipMemoryCache) {
        return (GlideRequestBuilder) super.q0(skipMemoryCache);
    }

    @Override
    public GlideRequestBuilder r0(g_2 requestListener) {
        return (GlideRequestBuilder) super.r0(requestListener);
    }

    @Override
    public GlideRequestBuilder a(a_2 requestOptions) {
        return (GlideRequestBuilder) super.a(requestOptions);
    }

    @Override
    public GlideRequestBuilder clone() {
        return (GlideRequestBuilder) super.clone();
    }

    @Override
    public GlideRequestBuilder g(Class clazz) {
        return (GlideRequestBuilder) super.g(clazz);
    }

    @Override
    public GlideRequestBuilder h(w6.j_2 strategy) {
        return (GlideRequestBuilder) super.h(strategy);
    }

    @Override
    public GlideRequestBuilder i() {
        return (GlideRequestBuilder) super.i();
    }

    @Override
    public GlideRequestBuilder j() {
        return (GlideRequestBuilder) super.j();
    }

    @Override
    public GlideRequestBuilder k(d7.o_2 strategy) {
        return (GlideRequestBuilder) super.k(strategy);
    }

    @Override
    public GlideRequestBuilder m(Drawable drawable) {
        return (GlideRequestBuilder) super.m(drawable);
    }

    @Override
    public GlideRequestBuilder x0(com.bumptech.glide.k_2 thumbnailRequest) {
        return (GlideRequestBuilder) super.x0(thumbnailRequest);
    }

    @Override
    public GlideRequestBuilder l(int id) {
        return (GlideRequestBuilder) super.l(id);
    }

    @Override
    public GlideRequestBuilder o() {
        return (GlideRequestBuilder) super.o();
    }

    @Override
    public GlideRequestBuilder n(int id) {
        return (GlideRequestBuilder) super.n(id);
    }

    @Override
    public GlideRequestBuilder F0(g_2 requestListener) {
        return (GlideRequestBuilder) super.F0(requestListener);
    }

    @Override
    public GlideRequestBuilder G0(Bitmap bitmap) {
        return (GlideRequestBuilder) super.G0(bitmap);
    }

    @Override
    public GlideRequestBuilder H0(Drawable drawable) {
        return (GlideRequestBuilder) super.H0(drawable);
    }

    @Override
    public GlideRequestBuilder I0(Uri uri) {
        return (GlideRequestBuilder) super.I0(uri);
    }

    @Override
    public GlideRequestBuilder J0(File file) {
        return (GlideRequestBuilder) super.J0(file);
    }

    @Override
    public GlideRequestBuilder K0(Integer resourceId) {
        return (GlideRequestBuilder) super.K0(resourceId);
    }

    @Override
    public GlideRequestBuilder L0(Object model) {
        return (GlideRequestBuilder) super.L0(model);
    }

    @Override
    public GlideRequestBuilder M0(String string) {
        return (GlideRequestBuilder) super.M0(string);
    }

    @Override
    public GlideRequestBuilder T() {
        return (GlideRequestBuilder) super.T();
    }

    @Override
    public GlideRequestBuilder U() {
        return (GlideRequestBuilder) super.U();
    }

    @Override
    public GlideRequestBuilder V() {
        return (GlideRequestBuilder) super.V();
    }

    @Override
    public GlideRequestBuilder W() {
        return (GlideRequestBuilder) super.W();
    }

    @Override
    public GlideRequestBuilder Z(int durationMs) {
        return (GlideRequestBuilder) super.Z(durationMs);
    }

    @Override
    public GlideRequestBuilder a0(int overrideWidth, int overrideHeight) {
        return (GlideRequestBuilder) super.a0(overrideWidth, overrideHeight);
    }

    @Override
    public GlideRequestBuilder b0(int id) {
        return (GlideRequestBuilder) super.b0(id);
    }

    @Override
    public GlideRequestBuilder c0(Drawable drawable) {
        return (GlideRequestBuilder) super.c0(drawable);
    }

    @Override
    public GlideRequestBuilder d0(com.bumptech.glide.h_2 priority) {
        return (GlideRequestBuilder) super.d0(priority);
    }

    @Override
    public GlideRequestBuilder i0(u6.g_2 option, Object value) {
        return (GlideRequestBuilder) super.i0(option, value);
    }

    @Override
    public GlideRequestBuilder j0(u6.f_2 key) {
        return (GlideRequestBuilder) super.j0(key);
    }

    @Override
    public GlideRequestBuilder k0(float sizeMultiplier) {
        return (GlideRequestBuilder) super.k0(sizeMultiplier);
    }
}
