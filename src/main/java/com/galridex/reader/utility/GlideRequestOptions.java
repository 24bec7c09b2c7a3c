package com.galridex.reader.utility;

import android.graphics.drawable.Drawable;

import m7.a_2;

import u6.g_2;

public final class GlideRequestOptions extends m7.h_2 implements Cloneable {

    @Override
    public GlideRequestOptions d() {
        return (GlideRequestOptions) super.d();
    }

    @Override
    public GlideRequestOptions j0(u6.f_2 key) {
        return (GlideRequestOptions) super.j0(key);
    }

    @Override
    public GlideRequestOptions k0(float sizeMultiplier) {
        return (GlideRequestOptions) super.k0(sizeMultiplier);
    }

    @Override
    public GlideRequestOptions l0(boolean useUnlimitedSourceGeneratorsPool) {
        return (GlideRequestOptions) super.l0(useUnlimitedSourceGeneratorsPool);
    }

    @Override
    public GlideRequestOptions o0(u6.l_2 transformation) {
        return (GlideRequestOptions) super.o0(transformation);
    }

    @Override
    public GlideRequestOptions q0(boolean skipMemoryCache) {
        return (GlideRequestOptions) super.q0(skipMemoryCache);
    }

    @Override
    public GlideRequestOptions a(a_2 requestOptions) {
        return (GlideRequestOptions) super.a(requestOptions);
    }

    @Override
    public GlideRequestOptions b() {
        return (GlideRequestOptions) super.b();
    }

    @Override
    public GlideRequestOptions e() {
        return (GlideRequestOptions) super.e();
    }

    @Override
    public GlideRequestOptions g(Class clazz) {
        return (GlideRequestOptions) super.g(clazz);
    }

    @Override
    public GlideRequestOptions h(w6.j_2 strategy) {
        return (GlideRequestOptions) super.h(strategy);
    }

    @Override
    public GlideRequestOptions i() {
        return (GlideRequestOptions) super.i();
    }

    @Override
    public GlideRequestOptions j() {
        return (GlideRequestOptions) super.j();
    }

    @Override
    public GlideRequestOptions k(d7.o_2 strategy) {
        return (GlideRequestOptions) super.k(strategy);
    }

    @Override
    public GlideRequestOptions m(Drawable drawable) {
        return (GlideRequestOptions) super.m(drawable);
    }

    @Override
    public GlideRequestOptions l(int id) {
        return (GlideRequestOptions) super.l(id);
    }

    @Override
    public GlideRequestOptions o() {
        return (GlideRequestOptions) super.o();
    }

    @Override
    public GlideRequestOptions n(int id) {
        return (GlideRequestOptions) super.n(id);
    }

    @Override
    public GlideRequestOptions p(long value) {
        return (GlideRequestOptions) super.p(value);
    }

    @Override
    public GlideRequestOptions T() {
        return (GlideRequestOptions) super.T();
    }

    @Override
    public GlideRequestOptions U() {
        return (GlideRequestOptions) super.U();
    }

    @Override
    public GlideRequestOptions V() {
        return (GlideRequestOptions) super.V();
    }

    @Override
    public GlideRequestOptions W() {
        return (GlideRequestOptions) super.W();
    }

    @Override
    public GlideRequestOptions a0(int overrideWidth, int overrideHeight) {
        return (GlideRequestOptions) super.a0(overrideWidth, overrideHeight);
    }

    @Override
    public GlideRequestOptions b0(int id) {
        return (GlideRequestOptions) super.b0(id);
    }

    @Override
    public GlideRequestOptions c0(Drawable drawable) {
        return (GlideRequestOptions) super.c0(drawable);
    }

    @Override
    public GlideRequestOptions d0(com.bumptech.glide.h_2 priority) {
        return (GlideRequestOptions) super.d0(priority);
    }

    @Override
    public GlideRequestOptions i0(g_2 option, Object value) {
        return (GlideRequestOptions) super.i0(option, value);
    }

    @Override
    public GlideRequestOptions clone() {
        return (GlideRequestOptions) super.clone();
    }
}
