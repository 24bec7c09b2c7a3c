// Stands in for achartengine's XYSeriesRenderer (not served): how one series is drawn.
package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint;

import org.achartengine.chart.PointStyle;

/**
 * Unlike achartengine's class, which extends SimpleSeriesRenderer and has getters, this one has
 * setters only; its fields are package-private.
 */
public class XYSeriesRenderer {

    int color = Color.BLUE;
    PointStyle pointStyle = PointStyle.POINT;
    float pointStrokeWidth = 1f;
    boolean fillPoints;
    float chartValuesSpacing = 5f;
    float chartValuesTextSize = 10f;
    Paint.Align chartValuesTextAlign = Paint.Align.CENTER;
    float lineWidth = 1f;
    boolean displayChartValues;

    public void setColor(int color) {
        this.color = color;
    }

    public void setPointStyle(PointStyle pointStyle) {
        this.pointStyle = pointStyle;
    }

    public void setPointStrokeWidth(float width) {
        pointStrokeWidth = width;
    }

    public void setFillPoints(boolean fill) {
        fillPoints = fill;
    }

    public void setChartValuesSpacing(float spacing) {
        chartValuesSpacing = spacing;
    }

    public void setChartValuesTextSize(float size) {
        chartValuesTextSize = size;
    }

    public void setChartValuesTextAlign(Paint.Align align) {
        chartValuesTextAlign = align;
    }

    public void setLineWidth(float width) {
        lineWidth = width;
    }

    public void setDisplayChartValues(boolean display) {
        displayChartValues = display;
    }
}
