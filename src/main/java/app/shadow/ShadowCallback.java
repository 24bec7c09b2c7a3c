/*
 * Lets a host apply shadow padding and background, and report whether shadow is enabled.
 */
package app.shadow;

import android.graphics.drawable.Drawable;

public interface ShadowCallback {

    void setShadowPadding(int left, int top, int right, int bottom);

    void setShadowBackground(Drawable drawable);

    boolean isShadowEnabled();

}
