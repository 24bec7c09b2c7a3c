// Stands in for Glide's entry point under its shortened name (com.bumptech.glide.c_2); x() and u()
// are Glide.with(...) and hand on to it.
package com.bumptech.glide;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.FragmentActivity;

public final class c_2 {

    private c_2() {
    }

    /** with(Activity) */
    public static l_2 x(Activity activity) {
        return new l_2(activity instanceof FragmentActivity
                ? Glide.with((FragmentActivity) activity) : Glide.with(activity.getApplicationContext()));
    }

    /** with(Context) */
    public static l_2 u(Context context) {
        return new l_2(Glide.with(context));
    }
}
