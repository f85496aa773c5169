/*
 * Stand-in for achartengine's SeriesSelection (org.achartengine.model), which no registry serves
 * here.
 */
package org.achartengine.model;

/**
 * A chart point the user touched: which series, which point, and its x and y values.
 */
public class SeriesSelection {

	private final int seriesIndex;
	private final int pointIndex;
	private final double xValue;
	private final double value;

	public SeriesSelection(int seriesIndex, int pointIndex, double xValue, double value) {
		this.seriesIndex = seriesIndex;
		this.pointIndex = pointIndex;
		this.xValue = xValue;
		this.value = value;
	}

	public int getSeriesIndex() {
		return seriesIndex;
	}

	public int getPointIndex() {
		return pointIndex;
	}

	public double getXValue() {
		return xValue;
	}

	/** The y value. */
	public double getValue() {
		return value;
	}
}
