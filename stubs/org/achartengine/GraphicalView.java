// Stands in for achartengine's GraphicalView (not served): a view that draws one chart.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import org.achartengine.model.CategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.PieChartPainter;
import org.achartengine.renderer.LineChartPainter;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class GraphicalView extends View {

    private final XYMultipleSeriesDataset dataset;
    private final XYMultipleSeriesRenderer renderer;
    private final CategorySeries pieSeries;
    private final DefaultRenderer pieRenderer;

    GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
        super(context);
        this.dataset = dataset;
        this.renderer = renderer;
        this.pieSeries = null;
        this.pieRenderer = null;
    }

    GraphicalView(Context context, CategorySeries series, DefaultRenderer renderer) {
        super(context);
        this.dataset = null;
        this.renderer = null;
        this.pieSeries = series;
        this.pieRenderer = renderer;
    }

    /**
     * In this stub, repaint calls invalidate directly, so it is only good on the UI thread, unlike
     * achartengine, which posts the invalidate through a handler.
     */
    public void repaint() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (pieSeries != null) {
            PieChartPainter.draw(canvas, getWidth(), getHeight(), pieSeries, pieRenderer);
        } else {
            LineChartPainter.draw(canvas, getWidth(), getHeight(), dataset, renderer);
        }
    }
}
