// Stands in for achartengine's XYSeries (not served): a titled list of (x, y) points.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class XYSeries {

    private final String title;
    private final List<double[]> points = new ArrayList<>();

    public XYSeries(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Points keep the order they are added in, duplicate x values included, unlike achartengine,
     * which keeps them sorted by x.
     */
    public synchronized void add(double x, double y) {
        points.add(new double[]{x, y});
    }

    public synchronized int getItemCount() {
        return points.size();
    }

    public synchronized double getX(int index) {
        return points.get(index)[0];
    }

    public synchronized double getY(int index) {
        return points.get(index)[1];
    }
}
