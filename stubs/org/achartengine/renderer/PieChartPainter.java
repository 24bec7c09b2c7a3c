// Part of the achartengine stand-in: draws a pie chart (one slice per category, its share of the total)
// with its title and a legend of the categories and their values.
package org.achartengine.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import org.achartengine.model.CategorySeries;

public final class PieChartPainter {

    private PieChartPainter() {
    }

    public static void draw(Canvas canvas, int width, int height, CategorySeries series, DefaultRenderer renderer) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        if (renderer.applyBackgroundColor) canvas.drawColor(renderer.backgroundColor);
        // showLabels is never read, so no labels are drawn beside the slices, unlike achartengine.
        paint.setColor(renderer.labelsColor);
        paint.setTextSize(renderer.chartTitleTextSize);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(renderer.chartTitle, width / 2f, renderer.chartTitleTextSize + renderer.margins[0], paint);
        double total = 0;
        for (int i = 0; i < series.getItemCount(); i++) total += series.getValue(i);
        float legendHeight = (renderer.legendTextSize + 8) * series.getItemCount();
        float top = renderer.chartTitleTextSize + renderer.margins[0] * 2;
        float size = Math.max(0, Math.min(width - renderer.margins[1] - renderer.margins[3], height - top - legendHeight - renderer.margins[2]));
        RectF oval = new RectF((width - size) / 2f, top, (width + size) / 2f, top + size);
        float angle = renderer.startAngle;
        paint.setTextSize(renderer.legendTextSize);
        paint.setTextAlign(Paint.Align.LEFT);
        for (int i = 0; i < series.getItemCount(); i++) {
            // Colours cycle through the slice renderers, or fall back to the label colour when
            // there are none, where achartengine's factory rejects a renderer count that differs
            // from the item count.
            int color = renderer.renderers.isEmpty() ? renderer.labelsColor : renderer.getSeriesRendererAt(i % renderer.renderers.size()).getColor();
            paint.setColor(color);
            float sweep = total > 0 ? (float) (series.getValue(i) / total * 360) : 0;
            canvas.drawArc(oval, angle, sweep, true, paint);
            angle += sweep;
            float y = top + size + renderer.margins[2] + (renderer.legendTextSize + 8) * (i + 1);
            canvas.drawRect(renderer.margins[1], y - renderer.legendTextSize, renderer.margins[1] + renderer.legendTextSize, y, paint);
            paint.setColor(renderer.labelsColor);
            String value = renderer.displayValues ? ": " + Math.round(series.getValue(i)) : "";
            canvas.drawText(series.getCategory(i).trim() + value, renderer.margins[1] + renderer.legendTextSize * 1.5f, y, paint);
        }
    }
}
