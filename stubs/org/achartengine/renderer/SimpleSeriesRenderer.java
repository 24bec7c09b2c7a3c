// Stands in for achartengine's SimpleSeriesRenderer (not served): how one slice of a pie is drawn.
package org.achartengine.renderer;

public class SimpleSeriesRenderer {

    int color;
    boolean displayChartValues;
    float chartValuesTextSize = 10f;

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    public void setDisplayBoundingPoints(boolean display) {
    }

    public void setDisplayChartValues(boolean display) {
        displayChartValues = display;
    }

    public void setChartValuesTextSize(float size) {
        chartValuesTextSize = size;
    }

    public void setStroke(BasicStroke stroke) {
    }
}
