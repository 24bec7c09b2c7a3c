// Stands in for the RatingStarView widget (com.idlestar.ratingstar, not served): five stars, a
// rating from 0 to 5 that a tap sets by where it lands.
package com.idlestar.ratingstar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class RatingStarView extends View {

    private static final int STARS = 5;

    private final Paint filled = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint empty = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path star = new Path();
    private float rating;

    public RatingStarView(Context context) {
        this(context, null);
    }

    public RatingStarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * This stub keeps five stars and fixed amber and grey colours, and reads none of its own
     * attributes from attrs. The library widget lets layout XML set its star count, colours and
     * rating.
     */
    public RatingStarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        filled.setColor(Color.rgb(0xFF, 0xB3, 0x00));
        empty.setColor(Color.rgb(0xBD, 0xBD, 0xBD));
    }

    public float getRating() {
        return rating;
    }

    public void setRating(float rating) {
        this.rating = Math.max(0f, Math.min(STARS, rating));
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || !isClickable()) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_UP && getWidth() > 0) {
            setRating((float) Math.ceil(event.getX() / getWidth() * STARS));
            performClick();
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = Math.round(24 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size * STARS, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = getWidth() / (float) STARS;
        float radius = Math.min(cell, getHeight()) / 2f * 0.9f;
        for (int i = 0; i < STARS; i++) {
            buildStar(cell * i + cell / 2f, getHeight() / 2f, radius);
            canvas.drawPath(star, i < Math.round(rating) ? filled : empty);
        }
    }

    private void buildStar(float cx, float cy, float r) {
        star.reset();
        for (int k = 0; k < 10; k++) {
            double angle = Math.PI / 2 + k * Math.PI / 5;
            float len = k % 2 == 0 ? r : r * 0.45f;
            float x = cx + (float) (len * Math.cos(angle));
            float y = cy - (float) (len * Math.sin(angle));
            if (k == 0) {
                star.moveTo(x, y);
            } else {
                star.lineTo(x, y);
            }
        }
        star.close();
    }
}
