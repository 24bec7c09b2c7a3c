/*
 * Draws a grey base ring and then two coloured arcs over it, clockwise from the top.
 * setDonutChartIndexes stores the two sweep angles and requests a redraw. The stroke width and the
 * ring bounds are worked out again on every draw from the view's shorter side.
 */
package com.galridex.reader.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring split into correct (green), incorrect (red) and the rest (grey), the first two given as
 * sweep angles in degrees.
 */
public class DonutChart extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    /**
     * Both sweeps are in degrees and are used exactly as given, with no clamping.
     */
    private int correctSweep;
    private int incorrectSweep;

    public DonutChart(Context context) {
        super(context);
        init();
    }

    public DonutChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setDonutChartIndexes(int correctSweep, int incorrectSweep) {
        this.correctSweep = correctSweep;
        this.incorrectSweep = incorrectSweep;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        // The stroke is one sixth of the side. The oval is inset by half the stroke so that the
        // outer edge touches the view edge: at 120 px, the stroke is 20 and the oval runs from 10
        // to 110.
        float stroke = size / 6f;
        paint.setStrokeWidth(stroke);
        oval.set(stroke / 2, stroke / 2, size - stroke / 2, size - stroke / 2);
        // The full grey ring is drawn first, so the coloured arcs cover it.
        paint.setColor(0xffd6d6d6);
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(0xff4caf50);
        canvas.drawArc(oval, -90, correctSweep, false, paint);
        paint.setColor(0xfff44336);
        // The red arc starts where the green one ends. With a correct sweep of 90, it starts at
        // 0°, which is 3 o'clock.
        canvas.drawArc(oval, -90 + correctSweep, incorrectSweep, false, paint);
    }
}
