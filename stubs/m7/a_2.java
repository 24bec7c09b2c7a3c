// Stands in for Glide's BaseRequestOptions under its shortened name (m7.a_2): the real class, with
// the members the code calls by their shortened names handing on to it.
package m7;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.BaseRequestOptions;

@SuppressWarnings("unchecked")
public abstract class a_2<T extends a_2<T>> extends BaseRequestOptions<T> {

    /** apply */
    public T a(a_2<?> options) {
        return apply(options);
    }

    /** autoClone */
    public T b() {
        return autoClone();
    }

    /** centerInside */
    public T d() {
        return centerInside();
    }

    /** circleCrop */
    public T e() {
        return circleCrop();
    }

    /** decode */
    public T g(Class<?> resourceClass) {
        return decode(resourceClass);
    }

    /** diskCacheStrategy */
    public T h(w6.j_2 strategy) {
        return diskCacheStrategy(strategy);
    }

    /** dontAnimate */
    public T i() {
        return dontAnimate();
    }

    /** dontTransform */
    public T j() {
        return dontTransform();
    }

    /** downsample */
    public T k(d7.o_2 strategy) {
        return downsample(strategy);
    }

    /** error(int) */
    public T l(int resourceId) {
        return error(resourceId);
    }

    /** error(Drawable) */
    public T m(Drawable drawable) {
        return error(drawable);
    }

    /** fallback(int) */
    public T n(int resourceId) {
        return fallback(resourceId);
    }

    /** fitCenter */
    public T o() {
        return fitCenter();
    }

    /** frame */
    public T p(long frameTimeMicros) {
        return frame(frameTimeMicros);
    }

    /** optionalCenterCrop */
    public T T() {
        return optionalCenterCrop();
    }

    /** optionalCenterInside */
    public T U() {
        return optionalCenterInside();
    }

    /** optionalCircleCrop */
    public T V() {
        return optionalCircleCrop();
    }

    /** optionalFitCenter */
    public T W() {
        return optionalFitCenter();
    }

    /** override(int) */
    public T Z(int size) {
        return override(size);
    }

    /** override(int, int) */
    public T a0(int width, int height) {
        return override(width, height);
    }

    /** placeholder(int) */
    public T b0(int resourceId) {
        return placeholder(resourceId);
    }

    /** placeholder(Drawable) */
    public T c0(Drawable drawable) {
        return placeholder(drawable);
    }

    /** priority */
    public T d0(com.bumptech.glide.h_2 priority) {
        return priority(priority.priority);
    }

    /** set */
    public <Y> T i0(u6.g_2<Y> option, Y value) {
        return set(option.option, value);
    }

    /** signature */
    public T j0(u6.f_2 key) {
        return signature(key);
    }

    /** sizeMultiplier */
    public T k0(float sizeMultiplier) {
        return sizeMultiplier(sizeMultiplier);
    }

    /** skipMemoryCache */
    public T l0(boolean skip) {
        return skipMemoryCache(skip);
    }

    /** transform */
    public T o0(u6.l_2<android.graphics.Bitmap> transformation) {
        return transform(transformation);
    }

    /** useUnlimitedSourceGeneratorsPool */
    public T q0(boolean flag) {
        return useUnlimitedSourceGeneratorsPool(flag);
    }
}
