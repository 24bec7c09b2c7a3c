/*
 * Draws a progress ring and a centred label from three paints that share one stroke width, which
 * setupPaints derives from the screen density. The setters store the value, text and limit, then
 * call invalidate, and onDraw turns value/maxValue into a sweep angle. A value can jump straight
 * to its target or move there through a ValueAnimator. The current animator is held in a field so
 * that a later setter can cancel it before it writes any more frames.
 */
package com.galridex.reader.customviews;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise from the top up to value/maxValue, with a text in its middle. The
 * bar, the rim (the unfilled ring) and the text each have their own colour; setupPaints applies
 * colours changed after the first draw.
 */
public class CircleProgressView extends View {

    /**
     * Each paint is reconfigured only by setupPaints. The colour setters change only the int
     * fields below, so a new colour shows only after the next setupPaints call.
     */
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused on every draw so that onDraw allocates nothing.
     */
    private final RectF circleBounds = new RectF();

    private int barColor = 0xff009688;
    private int rimColor = 0xaa83d0c9;
    private int unitColor = 0xff009688;
    private float maxValue = 100f;
    private float value = 0f;
    private String text = "";
    /**
     * Null until the first setValueAnimated call. It is kept so that either setter can stop a
     * running animation.
     */
    private ValueAnimator animator;

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupPaints();
    }

    public void setupPaints() {
        // Six density-independent pixels turned into real pixels, for example 12 px at density
        // 2.0. The bar and the rim use the same width so that the two rings line up.
        float stroke = 6 * getResources().getDisplayMetrics().density;
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeWidth(stroke);
        barPaint.setStrokeCap(Paint.Cap.ROUND);
        barPaint.setColor(barColor);
        rimPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setStrokeWidth(stroke);
        rimPaint.setColor(rimColor);
        textPaint.setColor(unitColor);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // The text size follows scaledDensity, so the user's font-size setting changes the label
        // size.
        textPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
        // Forces a redraw so that colours stored since the last call appear.
        invalidate();
    }

    public void setBarColor(int color) {
        barColor = color;
    }

    public void setRimColor(int color) {
        rimColor = color;
    }

    public void setUnitColor(int color) {
        unitColor = color;
    }

    /**
     * Stores the limit only. The sweep is worked out from it at the next draw.
     */
    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
        invalidate();
    }

    public void setValue(float value) {
        // Stops a running animation first; otherwise its next frame would overwrite the value set
        // here.
        if (animator != null) {
            animator.cancel();
        }
        // The value is capped at maxValue: with max 100, setValue(130) stores 100.
        this.value = Math.min(value, maxValue);
        invalidate();
    }

    /** Moves the bar from the current value to the new one over 900 ms. */
    public void setValueAnimated(float newValue) {
        if (animator != null) {
            animator.cancel();
        }
        // Starts from the value now shown. If an earlier animation was cancelled part way, the bar
        // moves on from where that animation stopped.
        animator = ValueAnimator.ofFloat(value, Math.min(newValue, maxValue));
        animator.setDuration(900);
        animator.addUpdateListener(a -> {
            // Each frame writes the field and redraws, so onDraw needs no knowledge of the
            // animation.
            value = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The ring is inset by one full stroke width because a stroke is centred on its path. For
        // a 200 px view with a 12 px stroke, the bounds run from 12 to 188, which leaves half a
        // stroke of margin.
        float inset = barPaint.getStrokeWidth();
        // The ring is sized to the shorter side and anchored at the top-left corner, so a view
        // that is not square leaves its spare space to the right or below.
        float size = Math.min(getWidth(), getHeight());
        circleBounds.set(inset, inset, size - inset, size - inset);
        canvas.drawArc(circleBounds, 0, 360, false, rimPaint);
        // Example: value 25 with max 100 gives a 90° sweep. If maxValue is zero or negative, the
        // sweep is 0 and no division takes place.
        float sweep = maxValue > 0 ? 360f * value / maxValue : 0f;
        // -90° is the 12 o'clock position, and a positive sweep runs clockwise.
        canvas.drawArc(circleBounds, -90, sweep, false, barPaint);
        // Ascent is negative and descent is positive, so subtracting half their sum moves the
        // baseline until the text sits on the centre line.
        float y = circleBounds.centerY() - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(text, circleBounds.centerX(), y, textPaint);
    }
}
