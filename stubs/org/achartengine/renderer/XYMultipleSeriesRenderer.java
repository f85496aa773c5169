/*
 * Stand-in for achartengine's XYMultipleSeriesRenderer (org.achartengine.renderer), which no
 * registry serves here. It keeps the chart-wide settings ShowChartActivity makes; the stand-in
 * GraphicalView draws with them. Settings for interaction the plain view lacks (zoom, pan, zoom
 * buttons, scrolling) are kept only.
 */
package org.achartengine.renderer;

import java.util.ArrayList;
import java.util.List;

/**
 * Chart-wide settings and the renderers of the series, in dataset order.
 */
public class XYMultipleSeriesRenderer {

	private final List<XYSeriesRenderer> renderers = new ArrayList<XYSeriesRenderer>();
	private boolean applyBackgroundColor;
	private int backgroundColor = 0xff000000;
	private int marginsColor = 0;
	private String chartTitle = "";
	private float chartTitleTextSize = 15f;
	private boolean showLegend = true;
	private boolean showLabels = true;
	private int axesColor = 0xffaaaaaa;
	private float labelsTextSize = 10f;
	private int xLabels = 5;
	private boolean showAxes = true;
	private boolean zoomButtonsVisible;
	private boolean externalZoomEnabled;
	private boolean clickEnabled;
	private boolean antialiasing = true;
	private boolean showGrid;
	private boolean fitLegend;
	private float xLabelsAngle;
	private boolean inScroll;
	private boolean zoomXEnabled = true;
	private boolean zoomYEnabled = true;
	private boolean panXEnabled = true;
	private boolean panYEnabled = true;
	private float pointSize = 3f;
	private float legendTextSize = 12f;
	private double barSpacing;
	private int labelsColor = 0xffaaaaaa;
	private int gridColor = 0x75200000;
	private int xLabelsColor = 0xffaaaaaa;
	private final List<Integer> yLabelsColors = new ArrayList<Integer>();
	private double yAxisMax = Double.NaN;
	private String yTitle = "";

	public void addSeriesRenderer(XYSeriesRenderer renderer) {
		renderers.add(renderer);
	}

	public int getSeriesRendererCount() {
		return renderers.size();
	}

	public XYSeriesRenderer getSeriesRendererAt(int index) {
		return renderers.get(index);
	}

	public void setApplyBackgroundColor(boolean apply) {
		applyBackgroundColor = apply;
	}

	public boolean isApplyBackgroundColor() {
		return applyBackgroundColor;
	}

	public void setBackgroundColor(int color) {
		backgroundColor = color;
	}

	public int getBackgroundColor() {
		return backgroundColor;
	}

	public void setMarginsColor(int color) {
		marginsColor = color;
	}

	public int getMarginsColor() {
		return marginsColor;
	}

	public void setChartTitle(String title) {
		chartTitle = title;
	}

	public String getChartTitle() {
		return chartTitle;
	}

	public void setChartTitleTextSize(float size) {
		chartTitleTextSize = size;
	}

	public float getChartTitleTextSize() {
		return chartTitleTextSize;
	}

	public void setShowLegend(boolean show) {
		showLegend = show;
	}

	public boolean isShowLegend() {
		return showLegend;
	}

	public void setShowLabels(boolean show) {
		showLabels = show;
	}

	public boolean isShowLabels() {
		return showLabels;
	}

	public void setAxesColor(int color) {
		axesColor = color;
	}

	public int getAxesColor() {
		return axesColor;
	}

	public void setLabelsTextSize(float size) {
		labelsTextSize = size;
	}

	public float getLabelsTextSize() {
		return labelsTextSize;
	}

	/** How many labels the x axis gets, roughly. */
	public void setXLabels(int count) {
		xLabels = count;
	}

	public int getXLabels() {
		return xLabels;
	}

	public void setShowAxes(boolean show) {
		showAxes = show;
	}

	public boolean isShowAxes() {
		return showAxes;
	}

	public void setZoomButtonsVisible(boolean visible) {
		zoomButtonsVisible = visible;
	}

	public boolean isZoomButtonsVisible() {
		return zoomButtonsVisible;
	}

	public void setExternalZoomEnabled(boolean enabled) {
		externalZoomEnabled = enabled;
	}

	public boolean isExternalZoomEnabled() {
		return externalZoomEnabled;
	}

	/** Lets GraphicalView.getCurrentSeriesAndPoint report touched points. */
	public void setClickEnabled(boolean enabled) {
		clickEnabled = enabled;
	}

	public boolean isClickEnabled() {
		return clickEnabled;
	}

	public void setAntialiasing(boolean antialiasing) {
		this.antialiasing = antialiasing;
	}

	public boolean isAntialiasing() {
		return antialiasing;
	}

	public void setShowGrid(boolean show) {
		showGrid = show;
	}

	public boolean isShowGrid() {
		return showGrid;
	}

	public void setFitLegend(boolean fit) {
		fitLegend = fit;
	}

	public boolean isFitLegend() {
		return fitLegend;
	}

	public void setXLabelsAngle(float angle) {
		xLabelsAngle = angle;
	}

	public float getXLabelsAngle() {
		return xLabelsAngle;
	}

	public void setInScroll(boolean inScroll) {
		this.inScroll = inScroll;
	}

	public boolean isInScroll() {
		return inScroll;
	}

	public void setZoomEnabled(boolean xEnabled, boolean yEnabled) {
		zoomXEnabled = xEnabled;
		zoomYEnabled = yEnabled;
	}

	public boolean isZoomXEnabled() {
		return zoomXEnabled;
	}

	public boolean isZoomYEnabled() {
		return zoomYEnabled;
	}

	public void setPanEnabled(boolean xEnabled, boolean yEnabled) {
		panXEnabled = xEnabled;
		panYEnabled = yEnabled;
	}

	public boolean isPanXEnabled() {
		return panXEnabled;
	}

	public boolean isPanYEnabled() {
		return panYEnabled;
	}

	public void setPointSize(float size) {
		pointSize = size;
	}

	public float getPointSize() {
		return pointSize;
	}

	public void setLegendTextSize(float size) {
		legendTextSize = size;
	}

	public float getLegendTextSize() {
		return legendTextSize;
	}

	public void setBarSpacing(double spacing) {
		barSpacing = spacing;
	}

	public double getBarSpacing() {
		return barSpacing;
	}

	public void setLabelsColor(int color) {
		labelsColor = color;
	}

	public int getLabelsColor() {
		return labelsColor;
	}

	public void setGridColor(int color) {
		gridColor = color;
	}

	public int getGridColor() {
		return gridColor;
	}

	public void setXLabelsColor(int color) {
		xLabelsColor = color;
	}

	public int getXLabelsColor() {
		return xLabelsColor;
	}

	/** Colour of the y labels of the given scale (0 for a one-scale chart). */
	public void setYLabelsColor(int scale, int color) {
		while (yLabelsColors.size() <= scale)
			yLabelsColors.add(0xffaaaaaa);
		yLabelsColors.set(scale, color);
	}

	public int getYLabelsColor(int scale) {
		return scale < yLabelsColors.size() ? yLabelsColors.get(scale) : 0xffaaaaaa;
	}

	/** Top of the y axis; NaN (the start value) means the largest y in the data. */
	public void setYAxisMax(double max) {
		yAxisMax = max;
	}

	public double getYAxisMax() {
		return yAxisMax;
	}

	public void setYTitle(String title) {
		yTitle = title;
	}

	public String getYTitle() {
		return yTitle;
	}
}
