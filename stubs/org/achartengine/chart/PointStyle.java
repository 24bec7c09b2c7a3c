// Stands in for achartengine's PointStyle (achartengine is not served).
package org.achartengine.chart;

public enum PointStyle { X, CIRCLE, TRIANGLE, SQUARE, DIAMOND, POINT }
