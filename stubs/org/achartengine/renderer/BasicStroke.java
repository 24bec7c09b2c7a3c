// Stands in for achartengine's BasicStroke (not served): the line style of a series.
package org.achartengine.renderer;

public class BasicStroke {

    public static final BasicStroke SOLID = new BasicStroke();
}
