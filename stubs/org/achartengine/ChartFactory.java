/*
 * Stand-in for achartengine's ChartFactory (org.achartengine), which no registry serves here.
 */
package org.achartengine;

import android.content.Context;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/**
 * Makes chart views.
 */
public final class ChartFactory {

	private ChartFactory() {
	}

	/**
	 * A line chart of the dataset; the renderer must have one series renderer per series.
	 */
	public static GraphicalView getLineChartView(Context context, XYMultipleSeriesDataset dataset,
			XYMultipleSeriesRenderer renderer) {
		if (dataset == null || renderer == null
				|| dataset.getSeriesCount() != renderer.getSeriesRendererCount())
			throw new IllegalArgumentException(
					"Dataset and renderer should be not null and should have the same number of series");
		return new GraphicalView(context, dataset, renderer);
	}
}
