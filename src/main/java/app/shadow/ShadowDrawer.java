/*
 * Paints soft shadow pieces onto a Canvas. drawCorner fills a circular sector with a radial
 * gradient, and drawEdge fills a rectangle with a vertical linear gradient. Both take their
 * colours from one base colour at three fixed alphas set by setBaseColor. Both apply the caller's
 * Matrix inside save/restore, so the canvas state is put back afterwards. Each call rewrites
 * static colour and position arrays before building a new Shader, so every instance shares those
 * arrays.
 */
package app.shadow;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;

import androidx.core.graphics.ColorUtils;

/**
 * Draws gradient shadows for rounded corners and straight edges.
 */
public class ShadowDrawer {

    /**
     * Entries 1 and 2 are overwritten on each drawCorner call; 0 and 3 stay at the centre and the
     * rim.
     */
    private static final float[] radialPositions = new float[]{.0f, .0f, .5f, 1.0f};
    private static final int[] radialColors = new int[4];

    private static final float[] linearPositions = new float[]{.0f, 0.5f, 1.0f};
    private static final int[] linearColors = new int[3];

    private final Path shadowPath = new Path();
    private final Paint erasePaint = new Paint();

    private final Paint radialPaint;
    private final Paint linearPaint;
    private final Paint colorPaint = new Paint();

    /**
     * Alpha 68, 20 and 0 versions of the base colour, always set together by setBaseColor.
     */
    private int midShadowColor;
    private int lightShadowColor;
    private int transparentShadowColor;

    public ShadowDrawer() {
        this(Color.BLACK);
    }

    public ShadowDrawer(int color) {
        // Runs before the paints below exist; it only touches colorPaint, which field initialisers
        // have already created.
        setBaseColor(color);

        erasePaint.setColor(Color.TRANSPARENT);

        radialPaint = new Paint(Paint.DITHER_FLAG);
        radialPaint.setStyle(Paint.Style.FILL);
        // Copies the dither flag and fill style.
        linearPaint = new Paint(radialPaint);
    }

    /**
     * Draws a radial gradient shadow along the arc of a corner; a negative sweep draws it inward.
     */
    public void drawCorner(Canvas canvas, Matrix matrix, RectF bounds, int roundRadius,
                           float startAngle, float sweepAngle) {
        // With a negative sweep, the gradient darkens outward across the given bounds. Otherwise
        // it fades outward from the shape's edge after the bounds grow by roundRadius on every
        // side. The caller's RectF is changed in place.
        final boolean drawInterior = sweepAngle < 0;
        Path shadowPath = this.shadowPath;

        if (drawInterior) {
            radialColors[0] = 0;
            radialColors[1] = transparentShadowColor;
            radialColors[2] = lightShadowColor;
            radialColors[3] = midShadowColor;
        } else {
            // Pie wedge of the original bounds; it is later clipped out so the shadow is not drawn
            // under the shape.
            shadowPath.rewind();
            shadowPath.moveTo(bounds.centerX(), bounds.centerY());
            shadowPath.arcTo(bounds, startAngle, sweepAngle);
            shadowPath.close();
            bounds.inset(-roundRadius, -roundRadius);
            radialColors[0] = 0;
            radialColors[1] = midShadowColor;
            radialColors[2] = lightShadowColor;
            radialColors[3] = transparentShadowColor;
        }
        final float radius = bounds.width() / 2;
        // RadialGradient rejects a non-positive radius, and radius is also the divisor just below.
        if (radius <= 0)
            return; // no shadow if no radius
        final float radiusRatio = 1.0f - (roundRadius / radius);
        radialPositions[1] = radiusRatio;
        // Exterior example: 20-wide bounds with roundRadius 10 grow to 40 wide, so radius is 20,
        // the ratio is 0.5 and the positions are 0, 0.5, 0.75, 1. The mid colour then sits on the
        // shape's edge and fades to transparent at the outer rim.
        radialPositions[2] = radiusRatio + ((1 - radiusRatio) / 2);

        final RadialGradient shader = new RadialGradient(bounds.centerX(), bounds.centerY(),
                radius, radialColors, radialPositions, Shader.TileMode.CLAMP);
        radialPaint.setShader(shader);
        canvas.save();
        canvas.concat(matrix);
        // Stretches the circular gradient vertically by height over width so it follows non-square
        // bounds.
        canvas.scale(1, bounds.height() / bounds.width());
        if (!drawInterior) {
            canvas.clipPath(shadowPath, Region.Op.DIFFERENCE);
            canvas.drawPath(shadowPath, erasePaint);
        }
        canvas.drawArc(bounds, startAngle, sweepAngle, true, radialPaint);
        canvas.restore();
    }

    /**
     * Draws a linear gradient shadow along a straight edge.
     */
    public void drawEdge(Canvas canvas, Matrix matrix, RectF bounds, int roundRadius) {
        // Net effect moves the top up by roundRadius and keeps the bottom: top 0, bottom 10 with
        // radius 4 becomes top -4, bottom 10.
        bounds.bottom += roundRadius;
        bounds.offset(0, -roundRadius);
        linearColors[0] = transparentShadowColor;
        linearColors[1] = lightShadowColor;
        linearColors[2] = midShadowColor;
        // Runs from top to bottom, transparent at the top and the mid colour at the bottom.
        final Shader shader = new LinearGradient(bounds.left, bounds.top, bounds.left, bounds.bottom,
                linearColors, linearPositions, Shader.TileMode.CLAMP);
        linearPaint.setShader(shader);
        canvas.save();
        canvas.concat(matrix);
        canvas.drawRect(bounds, linearPaint);
        canvas.restore();
    }

    /**
     * Returns the live paint, so later setBaseColor calls change the colour its holders draw with.
     */
    public Paint getColorPaint() {
        return colorPaint;
    }

    /**
     * Change the base color
     */
    public void setBaseColor(int color) {
        // Alphas are out of 255, so 68 is about 27% opaque and 20 about 8%.
        midShadowColor = ColorUtils.setAlphaComponent(color, 68);
        lightShadowColor = ColorUtils.setAlphaComponent(color, 20);
        transparentShadowColor = ColorUtils.setAlphaComponent(color, 0);
        colorPaint.setColor(midShadowColor);
    }
}
