package com.galridex.reader.customviews;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A circular progress bar: a rim, a bar swept by value/maxValue, and a text in the middle.
 */
public class CircleProgressView extends View {
    private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int barColor = 0xff009688;
    private int rimColor = 0xaa83d0c9;
    private int unitColor = 0xff009688;
    private float maxValue = 100;
    private float value;
    private String text = "";

    public CircleProgressView(Context context) {
        super(context);
        setupPaints();
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupPaints();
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

    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
        invalidate();
    }

    public void setValue(float value) {
        this.value = value;
        invalidate();
    }

    public void setValueAnimated(float target) {
        ValueAnimator animator = ValueAnimator.ofFloat(value, target);
        animator.addUpdateListener(a -> setValue((Float) a.getAnimatedValue()));
        animator.start();
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        invalidate();
    }

    /** Applies the colours set since the last call. */
    public void setupPaints() {
        rimPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setColor(rimColor);
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setColor(barColor);
        textPaint.setColor(unitColor);
        textPaint.setTextAlign(Paint.Align.CENTER);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 10f;
        rimPaint.setStrokeWidth(stroke);
        barPaint.setStrokeWidth(stroke);
        oval.set(stroke / 2, stroke / 2, size - stroke / 2, size - stroke / 2);
        canvas.drawArc(oval, 0, 360, false, rimPaint);
        float sweep = maxValue > 0 ? 360f * value / maxValue : 0;
        canvas.drawArc(oval, -90, sweep, false, barPaint);
        textPaint.setTextSize(size / 4f);
        canvas.drawText(text, size / 2, size / 2 - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
    }
}
