// Stands in for the ViewTooltip library (not served by Maven Central; the code imports it under
// com.galridex.reader.customviews): a rounded text bubble shown next to a view in a PopupWindow,
// hidden on tap or after a delay.
package com.galridex.reader.customviews;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

public final class ViewTooltip {

    public enum Position { LEFT, RIGHT, TOP, BOTTOM }

    private final Activity activity;
    private final View anchor;
    private boolean autoHide;
    private long duration;
    private int color = Color.DKGRAY;
    private int corner;
    private boolean clickToHide;
    private Position position = Position.BOTTOM;
    private CharSequence text = "";

    private ViewTooltip(Activity activity, View anchor) {
        this.activity = activity;
        this.anchor = anchor;
    }

    public static ViewTooltip on(Activity activity, View anchor) {
        return new ViewTooltip(activity, anchor);
    }

    public ViewTooltip autoHide(boolean autoHide, long duration) {
        this.autoHide = autoHide;
        this.duration = duration;
        return this;
    }

    public ViewTooltip color(int color) {
        this.color = color;
        return this;
    }

    public ViewTooltip corner(int corner) {
        this.corner = corner;
        return this;
    }

    public ViewTooltip clickToHide(boolean clickToHide) {
        this.clickToHide = clickToHide;
        return this;
    }

    public ViewTooltip position(Position position) {
        this.position = position;
        return this;
    }

    /**
     * The flag is ignored and no shadow is drawn, unlike the library, which draws one when it is
     * set.
     */
    public ViewTooltip withShadow(boolean withShadow) {
        return this;
    }

    public ViewTooltip text(CharSequence text) {
        this.text = text;
        return this;
    }

    /**
     * Unlike the library, which adds its own tooltip view with an arrow, this shows a plain bubble
     * in a PopupWindow and returns that window.
     */
    public PopupWindow show() {
        TextView bubble = new TextView(activity);
        bubble.setText(text);
        bubble.setTextColor(Color.WHITE);
        int padding = (int) (8 * activity.getResources().getDisplayMetrics().density);
        bubble.setPadding(padding * 2, padding, padding * 2, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(color);
        background.setCornerRadius(corner);
        bubble.setBackground(background);

        PopupWindow popup = new PopupWindow(bubble, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, false);
        if (clickToHide) {
            bubble.setOnClickListener(v -> popup.dismiss());
        }
        bubble.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int x = 0;
        int y = 0;
        // Offsets start below the anchor's start edge, so TOP with a 40px anchor and 30px bubble
        // gives y = -70, just above it, aligned to that edge rather than centred.
        switch (position) {
            case TOP:
                y = -(anchor.getHeight() + bubble.getMeasuredHeight());
                break;
            case LEFT:
                x = -bubble.getMeasuredWidth();
                y = -anchor.getHeight();
                break;
            case RIGHT:
                x = anchor.getWidth();
                y = -anchor.getHeight();
                break;
            default:
                break;
        }
        popup.showAsDropDown(anchor, x, y, Gravity.START);
        if (autoHide) {
            new Handler(Looper.getMainLooper()).postDelayed(popup::dismiss, duration);
        }
        return popup;
    }
}
