/*
 * Stand-in for achartengine's XYSeriesRenderer (org.achartengine.renderer), which no registry
 * serves here. It keeps how one series is drawn.
 */
package org.achartengine.renderer;

import org.achartengine.chart.PointStyle;

/**
 * Colour, point marks, line width and value labels of one series.
 */
public class XYSeriesRenderer {

	private int color = 0xff0000ff;
	private PointStyle pointStyle;
	private boolean fillPoints;
	private float lineWidth = 1f;
	private boolean displayChartValues;

	public void setColor(int color) {
		this.color = color;
	}

	public int getColor() {
		return color;
	}

	public void setPointStyle(PointStyle style) {
		this.pointStyle = style;
	}

	/** Null draws the line without point marks. */
	public PointStyle getPointStyle() {
		return pointStyle;
	}

	public void setFillPoints(boolean fill) {
		this.fillPoints = fill;
	}

	public boolean isFillPoints() {
		return fillPoints;
	}

	public void setLineWidth(float lineWidth) {
		this.lineWidth = lineWidth;
	}

	public float getLineWidth() {
		return lineWidth;
	}

	public void setDisplayChartValues(boolean display) {
		this.displayChartValues = display;
	}

	public boolean isDisplayChartValues() {
		return displayChartValues;
	}
}
