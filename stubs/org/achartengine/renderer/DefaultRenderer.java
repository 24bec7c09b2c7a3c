// Stands in for achartengine's DefaultRenderer (not served): the settings of a pie chart and its slices.
package org.achartengine.renderer;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class DefaultRenderer {

    final List<SimpleSeriesRenderer> renderers = new ArrayList<>();
    int backgroundColor = Color.WHITE;
    boolean applyBackgroundColor;
    String chartTitle = "";
    float chartTitleTextSize = 15f;
    int labelsColor = Color.BLACK;
    float labelsTextSize = 10f;
    float legendTextSize = 12f;
    boolean showLabels = true;
    boolean displayValues;
    float startAngle;
    int[] margins = {20, 30, 10, 20};

    public void addSeriesRenderer(SimpleSeriesRenderer renderer) {
        renderers.add(renderer);
    }

    public SimpleSeriesRenderer getSeriesRendererAt(int index) {
        return renderers.get(index);
    }

    /**
     * These three setters store nothing in this stub, unlike achartengine, which keeps zoom, pan
     * and zoom-button settings for the chart's touch handling.
     */
    public void setZoomEnabled(boolean enabled) {
    }

    public void setPanEnabled(boolean enabled) {
    }

    public void setZoomButtonsVisible(boolean visible) {
    }

    public void setApplyBackgroundColor(boolean apply) {
        applyBackgroundColor = apply;
    }

    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    public void setChartTitle(String title) {
        chartTitle = title;
    }

    public void setLabelsColor(int color) {
        labelsColor = color;
    }

    public void setMargins(int[] margins) {
        this.margins = margins;
    }

    public void setLabelsTextSize(float size) {
        labelsTextSize = size;
    }

    public void setChartTitleTextSize(float size) {
        chartTitleTextSize = size;
    }

    public void setShowLabels(boolean show) {
        showLabels = show;
    }

    public void setLegendTextSize(float size) {
        legendTextSize = size;
    }

    public void setDisplayValues(boolean display) {
        displayValues = display;
    }

    public void setStartAngle(float angle) {
        startAngle = angle;
    }
}
