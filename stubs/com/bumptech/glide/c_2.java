// Stands in for Glide's entry point under its shortened name (com.bumptech.glide.c_2): holds the
// real Glide; x() and u() are Glide.with(...) and hand on to it.
package com.bumptech.glide;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.FragmentActivity;

public final class c_2 {

    public final Glide glide;

    public c_2(Glide glide) {
        this.glide = glide;
    }

    /** with(Activity) */
    public static l_2 x(Activity activity) {
        return new l_2(activity instanceof FragmentActivity
                ? Glide.with((FragmentActivity) activity) : Glide.with(activity.getApplicationContext()),
                activity);
    }

    /** with(Context) */
    public static l_2 u(Context context) {
        return new l_2(Glide.with(context), context);
    }
}
