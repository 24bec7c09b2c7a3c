// Stands in for Glide's RequestManager under its shortened name (com.bumptech.glide.l_2): holds
// the real manager and hands on to it under the shortened member names.
package com.bumptech.glide;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public class l_2 {

    public final RequestManager manager;

    public l_2(RequestManager manager) {
        this.manager = manager;
    }

    /** asBitmap */
    public k_2<Bitmap> b() {
        return new k_2<>(manager.asBitmap());
    }

    /** load(String) */
    public k_2<Drawable> p(String url) {
        return new k_2<>(manager.load(url));
    }
}
