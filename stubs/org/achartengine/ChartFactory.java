// Stands in for achartengine's ChartFactory (not served): makes the chart views the code asks for.
package org.achartengine;

import android.content.Context;

import org.achartengine.model.CategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public final class ChartFactory {

    private ChartFactory() {
    }

    /**
     * Neither factory method checks that the data and renderer are non-null and match in count,
     * unlike achartengine, which throws IllegalArgumentException.
     */
    public static GraphicalView getLineChartView(Context context, XYMultipleSeriesDataset dataset,
                                                 XYMultipleSeriesRenderer renderer) {
        return new GraphicalView(context, dataset, renderer);
    }

    public static GraphicalView getPieChartView(Context context, CategorySeries series, DefaultRenderer renderer) {
        return new GraphicalView(context, series, renderer);
    }
}
