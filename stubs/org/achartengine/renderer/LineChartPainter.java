// Part of the achartengine stand-in (not served): draws a dataset as a line chart with the
// renderer's settings.
package org.achartengine.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;

import java.util.Map;

public final class LineChartPainter {

    private LineChartPainter() {
    }

    public static void draw(Canvas canvas, int width, int height, XYMultipleSeriesDataset dataset,
                            XYMultipleSeriesRenderer r) {
        // This draws no chart title, axis titles, legend or grid, though achartengine draws them
        // from these renderer settings.
        Paint paint = new Paint();
        paint.setAntiAlias(r.antialiasing);
        paint.setTypeface(r.typeface);
        if (r.applyBackgroundColor) {
            canvas.drawColor(r.marginsColor);
        }
        int top = r.margins[0], left = r.margins[1], bottom = r.margins[2], right = r.margins[3];
        float x0 = left + r.labelsTextSize * 2, x1 = width - right;
        float y0 = top, y1 = height - bottom - r.labelsTextSize * 1.5f;
        if (x1 <= x0 || y1 <= y0) {
            return;
        }
        if (r.applyBackgroundColor) {
            paint.setColor(r.backgroundColor);
            canvas.drawRect(x0, y0, x1, y1, paint);
        }
        double minX = r.xAxisMin, maxX = r.xAxisMax, minY = r.yAxisMin, maxY = r.yAxisMax;
        double[] range = dataRange(dataset);
        if (Double.isNaN(minX)) minX = range[0];
        if (Double.isNaN(maxX)) maxX = range[1];
        if (Double.isNaN(minY)) minY = Math.min(0, range[2]);
        if (Double.isNaN(maxY)) maxY = range[3];
        if (maxX <= minX) maxX = minX + 1;
        if (maxY <= minY) maxY = minY + 1;

        paint.setColor(0xFF757575);
        paint.setStrokeWidth(1f);
        canvas.drawLine(x0, y1, x1, y1, paint);
        canvas.drawLine(x0, y0, x0, y1, paint);
        paint.setTextSize(r.labelsTextSize);
        paint.setTextAlign(r.xLabelsAlign);
        // Only labels given by addXTextLabel are drawn and xLabels is never read, whereas
        // achartengine also draws that many numeric x labels when it is above zero.
        for (Map.Entry<Double, String> label : r.xTextLabels.entrySet()) {
            float x = (float) (x0 + (label.getKey() - minX) / (maxX - minX) * (x1 - x0));
            canvas.drawText(label.getValue(), x, y1 + r.labelsTextSize * 1.2f, paint);
        }
        paint.setTextAlign(r.yLabelsAlign);
        for (int i = 0; r.yLabels > 0 && i <= r.yLabels; i++) {
            double value = minY + (maxY - minY) * i / r.yLabels;
            float y = (float) (y1 - (value - minY) / (maxY - minY) * (y1 - y0));
            canvas.drawText(format(value), x0 - r.yLabelsPadding, y + r.labelsTextSize / 3, paint);
        }

        for (int s = 0; s < dataset.getSeriesCount() && s < r.renderers.size(); s++) {
            XYSeries series = dataset.getSeriesAt(s);
            XYSeriesRenderer sr = r.renderers.get(s);
            paint.setColor(sr.color);
            paint.setStrokeWidth(sr.lineWidth);
            float px = 0, py = 0;
            for (int i = 0; i < series.getItemCount(); i++) {
                float x = (float) (x0 + (series.getX(i) - minX) / (maxX - minX) * (x1 - x0));
                float y = (float) (y1 - (series.getY(i) - minY) / (maxY - minY) * (y1 - y0));
                if (i > 0) {
                    paint.setStyle(Paint.Style.STROKE);
                    canvas.drawLine(px, py, x, y, paint);
                }
                // Every point style except POINT is drawn as a circle, unlike achartengine, which
                // draws each PointStyle as its own shape.
                if (sr.pointStyle != PointStyle.POINT) {
                    paint.setStyle(sr.fillPoints ? Paint.Style.FILL : Paint.Style.STROKE);
                    paint.setStrokeWidth(sr.pointStrokeWidth);
                    canvas.drawCircle(x, y, sr.pointStrokeWidth, paint);
                    paint.setStrokeWidth(sr.lineWidth);
                }
                if (sr.displayChartValues) {
                    paint.setStyle(Paint.Style.FILL);
                    paint.setTextSize(sr.chartValuesTextSize);
                    paint.setTextAlign(sr.chartValuesTextAlign);
                    canvas.drawText(format(series.getY(i)), x, y - sr.chartValuesSpacing, paint);
                }
                px = x;
                py = y;
            }
        }
    }

    private static double[] dataRange(XYMultipleSeriesDataset dataset) {
        double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, minY = Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
        for (int s = 0; s < dataset.getSeriesCount(); s++) {
            XYSeries series = dataset.getSeriesAt(s);
            for (int i = 0; i < series.getItemCount(); i++) {
                minX = Math.min(minX, series.getX(i));
                maxX = Math.max(maxX, series.getX(i));
                minY = Math.min(minY, series.getY(i));
                maxY = Math.max(maxY, series.getY(i));
            }
        }
        if (minX > maxX) {
            return new double[]{0, 1, 0, 1};
        }
        return new double[]{minX, maxX, minY, maxY};
    }

    private static String format(double value) {
        return value == Math.rint(value) ? String.valueOf((long) value) : String.format("%.1f", value);
    }
}
