/*
 * Stand-in for achartengine's GraphicalView (org.achartengine), which no registry serves here.
 * Charts are a renderer: this plain view draws the series it is given as lines with point marks
 * over simple axes, and tells which point the last touch hit.
 */
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import org.achartengine.chart.PointStyle;
import org.achartengine.model.SeriesSelection;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * A line chart view. The x range spans the data; the y range runs from the smaller of 0 and the
 * lowest y to the renderer's y-axis maximum (or the highest y).
 */
public class GraphicalView extends View {

	/** How far from a point, in pixels, a touch still selects it. */
	private static final float SELECTABLE_BUFFER = 15f;

	private final XYMultipleSeriesDataset dataset;
	private final XYMultipleSeriesRenderer renderer;
	private final Paint paint = new Paint();
	private float touchX = Float.NaN;
	private float touchY = Float.NaN;

	GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
		super(context);
		this.dataset = dataset;
		this.renderer = renderer;
	}

	/**
	 * The point nearest the last touch, if one lies within 15 pixels of it and clicks are enabled
	 * on the renderer; otherwise null.
	 */
	public SeriesSelection getCurrentSeriesAndPoint() {
		if (!renderer.isClickEnabled() || Float.isNaN(touchX))
			return null;
		double[] range = range();
		RectF area = chartArea();
		SeriesSelection best = null;
		double bestDistance = SELECTABLE_BUFFER;
		for (int s = 0; s < dataset.getSeriesCount(); s++) {
			XYSeries series = dataset.getSeriesAt(s);
			for (int i = 0; i < series.getItemCount(); i++) {
				float px = toX(series.getX(i), range, area);
				float py = toY(series.getY(i), range, area);
				double distance = Math.hypot(px - touchX, py - touchY);
				if (distance <= bestDistance) {
					bestDistance = distance;
					best = new SeriesSelection(s, i, series.getX(i), series.getY(i));
				}
			}
		}
		return best;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_UP) {
			touchX = event.getX();
			touchY = event.getY();
		}
		return super.onTouchEvent(event);
	}

	/** {minX, maxX, minY, maxY} over all series. */
	private double[] range() {
		double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, minY = 0, maxY = -Double.MAX_VALUE;
		for (int s = 0; s < dataset.getSeriesCount(); s++) {
			XYSeries series = dataset.getSeriesAt(s);
			for (int i = 0; i < series.getItemCount(); i++) {
				minX = Math.min(minX, series.getX(i));
				maxX = Math.max(maxX, series.getX(i));
				minY = Math.min(minY, series.getY(i));
				maxY = Math.max(maxY, series.getY(i));
			}
		}
		if (minX > maxX) {
			minX = 0;
			maxX = 1;
		}
		if (!Double.isNaN(renderer.getYAxisMax()))
			maxY = renderer.getYAxisMax();
		if (maxX == minX)
			maxX = minX + 1;
		if (maxY <= minY)
			maxY = minY + 1;
		return new double[] { minX, maxX, minY, maxY };
	}

	/** The plotting rectangle inside the margins left for title and labels. */
	private RectF chartArea() {
		float text = renderer.getLabelsTextSize();
		float left = text * 6;
		float top = renderer.getChartTitleTextSize() * 2;
		float right = getWidth() - text * 2;
		float bottom = getHeight() - text * 3;
		return new RectF(left, top, Math.max(left + 1, right), Math.max(top + 1, bottom));
	}

	private static float toX(double x, double[] range, RectF area) {
		return (float) (area.left + (x - range[0]) / (range[1] - range[0]) * area.width());
	}

	private static float toY(double y, double[] range, RectF area) {
		return (float) (area.bottom - (y - range[2]) / (range[3] - range[2]) * area.height());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		paint.setAntiAlias(renderer.isAntialiasing());
		double[] range = range();
		RectF area = chartArea();
		if (renderer.isApplyBackgroundColor()) {
			canvas.drawColor(renderer.getMarginsColor());
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(renderer.getBackgroundColor());
			canvas.drawRect(area, paint);
		}
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(renderer.getChartTitleTextSize());
		paint.setColor(renderer.getLabelsColor());
		paint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(renderer.getChartTitle(), getWidth() / 2f, renderer.getChartTitleTextSize() * 1.3f, paint);

		paint.setTextSize(renderer.getLabelsTextSize());
		int labels = Math.max(1, renderer.getXLabels());
		for (int i = 0; i <= labels; i++) {
			double x = range[0] + (range[1] - range[0]) * i / labels;
			float px = toX(x, range, area);
			if (renderer.isShowGrid()) {
				paint.setColor(renderer.getGridColor());
				canvas.drawLine(px, area.top, px, area.bottom, paint);
			}
			if (renderer.isShowLabels()) {
				paint.setColor(renderer.getXLabelsColor());
				canvas.drawText(label(x), px, area.bottom + renderer.getLabelsTextSize() * 1.5f, paint);
			}
		}
		paint.setTextAlign(Paint.Align.RIGHT);
		for (int i = 0; i <= 5; i++) {
			double y = range[2] + (range[3] - range[2]) * i / 5;
			float py = toY(y, range, area);
			if (renderer.isShowGrid()) {
				paint.setColor(renderer.getGridColor());
				canvas.drawLine(area.left, py, area.right, py, paint);
			}
			if (renderer.isShowLabels()) {
				paint.setColor(renderer.getYLabelsColor(0));
				canvas.drawText(label(y), area.left - 4, py, paint);
			}
		}
		if (renderer.isShowAxes()) {
			paint.setColor(renderer.getAxesColor());
			canvas.drawLine(area.left, area.bottom, area.right, area.bottom, paint);
			canvas.drawLine(area.left, area.top, area.left, area.bottom, paint);
		}
		paint.setTextAlign(Paint.Align.CENTER);
		for (int s = 0; s < dataset.getSeriesCount(); s++)
			drawSeries(canvas, dataset.getSeriesAt(s), renderer.getSeriesRendererAt(s), range, area);
		if (renderer.isShowLegend() && dataset.getSeriesCount() > 0) {
			paint.setStyle(Paint.Style.FILL);
			paint.setTextSize(renderer.getLegendTextSize());
			paint.setColor(renderer.getSeriesRendererAt(0).getColor());
			String legend = dataset.getSeriesAt(0).getTitle() + "  /  " + renderer.getYTitle();
			canvas.drawText(legend, getWidth() / 2f, getHeight() - 4, paint);
		}
	}

	private void drawSeries(Canvas canvas, XYSeries series, XYSeriesRenderer seriesRenderer,
			double[] range, RectF area) {
		paint.setColor(seriesRenderer.getColor());
		paint.setStrokeWidth(seriesRenderer.getLineWidth());
		paint.setTextSize(renderer.getLabelsTextSize());
		for (int i = 0; i < series.getItemCount(); i++) {
			float px = toX(series.getX(i), range, area);
			float py = toY(series.getY(i), range, area);
			if (i > 0) {
				paint.setStyle(Paint.Style.STROKE);
				canvas.drawLine(toX(series.getX(i - 1), range, area), toY(series.getY(i - 1), range, area),
						px, py, paint);
			}
			if (seriesRenderer.getPointStyle() == PointStyle.CIRCLE) {
				paint.setStyle(seriesRenderer.isFillPoints() ? Paint.Style.FILL : Paint.Style.STROKE);
				canvas.drawCircle(px, py, renderer.getPointSize(), paint);
			}
			if (seriesRenderer.isDisplayChartValues()) {
				paint.setStyle(Paint.Style.FILL);
				canvas.drawText(label(series.getY(i)), px, py - renderer.getPointSize() - 2, paint);
			}
		}
	}

	private static String label(double value) {
		return value == Math.rint(value) ? String.valueOf((long) value) : String.format("%.1f", value);
	}
}
