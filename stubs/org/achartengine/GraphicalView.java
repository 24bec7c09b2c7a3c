// Stands in for achartengine's GraphicalView (not served): a view that draws one chart.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.LineChartPainter;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class GraphicalView extends View {

    private final XYMultipleSeriesDataset dataset;
    private final XYMultipleSeriesRenderer renderer;

    GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
        super(context);
        this.dataset = dataset;
        this.renderer = renderer;
    }

    public void repaint() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        LineChartPainter.draw(canvas, getWidth(), getHeight(), dataset, renderer);
    }
}
