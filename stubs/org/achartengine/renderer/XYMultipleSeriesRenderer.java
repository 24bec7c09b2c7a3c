// Stands in for achartengine's XYMultipleSeriesRenderer (not served): axes, labels, margins and
// colours of one chart. Settings for zooming, panning and legends are kept but a stand-in chart
// neither zooms nor pans.
package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class XYMultipleSeriesRenderer {

    public enum Orientation { HORIZONTAL, VERTICAL }

    final List<XYSeriesRenderer> renderers = new ArrayList<>();
    final Map<Double, String> xTextLabels = new LinkedHashMap<>();
    Orientation orientation = Orientation.HORIZONTAL;
    int xLabels = 5;
    int yLabels = 5;
    String chartTitle = "";
    String xTitle = "";
    String yTitle = "";
    float chartTitleTextSize = 15f;
    float axisTitleTextSize = 12f;
    float labelsTextSize = 10f;
    float legendTextSize = 12f;
    int legendHeight;
    boolean showGridX;
    boolean showGridY;
    boolean fitLegend;
    boolean antialiasing = true;
    boolean zoomButtonsVisible;
    boolean zoomEnabled = true;
    boolean externalZoomEnabled;
    boolean panEnabled = true;
    boolean clickEnabled;
    boolean inScroll;
    Paint.Align xLabelsAlign = Paint.Align.CENTER;
    Paint.Align yLabelsAlign = Paint.Align.CENTER;
    Typeface typeface = Typeface.SANS_SERIF;
    float yLabelsPadding;
    double xAxisMin = Double.NaN;
    double xAxisMax = Double.NaN;
    double yAxisMin = Double.NaN;
    double yAxisMax = Double.NaN;
    double barSpacing;
    int backgroundColor = Color.BLACK;
    int marginsColor = Color.TRANSPARENT;
    boolean applyBackgroundColor;
    int[] margins = {20, 30, 10, 20};

    public void addSeriesRenderer(XYSeriesRenderer renderer) {
        renderers.add(renderer);
    }

    public void addXTextLabel(double x, String text) {
        xTextLabels.put(x, text);
    }

    /**
     * Orientation is only stored here; the painter draws every chart upright, whereas achartengine
     * turns a VERTICAL chart.
     */
    public void setOrientation(Orientation orientation) {
        this.orientation = orientation;
    }

    public void setXLabels(int count) {
        xLabels = count;
    }

    public void setYLabels(int count) {
        yLabels = count;
    }

    public void setChartTitle(String title) {
        chartTitle = title;
    }

    public void setXTitle(String title) {
        xTitle = title;
    }

    public void setYTitle(String title) {
        yTitle = title;
    }

    public void setChartTitleTextSize(float size) {
        chartTitleTextSize = size;
    }

    public void setAxisTitleTextSize(float size) {
        axisTitleTextSize = size;
    }

    public void setLabelsTextSize(float size) {
        labelsTextSize = size;
    }

    public void setLegendTextSize(float size) {
        legendTextSize = size;
    }

    public void setLegendHeight(int height) {
        legendHeight = height;
    }

    public void setZoomButtonsVisible(boolean visible) {
        zoomButtonsVisible = visible;
    }

    /**
     * Pan on x and pan on y fold into one flag, set when either is true, unlike achartengine,
     * which keeps the two axes apart.
     */
    public void setPanEnabled(boolean x, boolean y) {
        panEnabled = x || y;
    }

    public void setClickEnabled(boolean enabled) {
        clickEnabled = enabled;
    }

    /**
     * Zoom on x and y fold into the same single flag that the one-argument overload writes, so the
     * last call of either wins, unlike achartengine, which keeps them apart.
     */
    public void setZoomEnabled(boolean x, boolean y) {
        zoomEnabled = x || y;
    }

    public void setZoomEnabled(boolean enabled) {
        zoomEnabled = enabled;
    }

    public void setExternalZoomEnabled(boolean enabled) {
        externalZoomEnabled = enabled;
    }

    public void setShowGridX(boolean show) {
        showGridX = show;
    }

    public void setShowGridY(boolean show) {
        showGridY = show;
    }

    public void setShowGrid(boolean show) {
        showGridX = show;
        showGridY = show;
    }

    public void setFitLegend(boolean fit) {
        fitLegend = fit;
    }

    public void setAntialiasing(boolean antialiasing) {
        this.antialiasing = antialiasing;
    }

    public void setInScroll(boolean inScroll) {
        this.inScroll = inScroll;
    }

    public void setXLabelsAlign(Paint.Align align) {
        xLabelsAlign = align;
    }

    public void setYLabelsAlign(Paint.Align align) {
        yLabelsAlign = align;
    }

    public void setTextTypeface(String familyName, int style) {
        typeface = Typeface.create(familyName, style);
    }

    public void setYLabelsPadding(float padding) {
        yLabelsPadding = padding;
    }

    public void setXAxisMin(double min) {
        xAxisMin = min;
    }

    public void setXAxisMax(double max) {
        xAxisMax = max;
    }

    public void setYAxisMin(double min) {
        yAxisMin = min;
    }

    public void setYAxisMax(double max) {
        yAxisMax = max;
    }

    public void setBarSpacing(double spacing) {
        barSpacing = spacing;
    }

    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    public void setMarginsColor(int color) {
        marginsColor = color;
    }

    public void setApplyBackgroundColor(boolean apply) {
        applyBackgroundColor = apply;
    }

    public void setMargins(int[] margins) {
        this.margins = margins;
    }
}
