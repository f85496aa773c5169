/*
 * Stand-in for achartengine's XYMultipleSeriesDataset (org.achartengine.model), which no registry
 * serves here. It keeps the series it is given.
 */
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The series one chart shows, in the order added.
 */
public class XYMultipleSeriesDataset {

	private final List<XYSeries> series = new ArrayList<XYSeries>();

	public synchronized void addSeries(XYSeries series) {
		this.series.add(series);
	}

	public synchronized int getSeriesCount() {
		return series.size();
	}

	public synchronized XYSeries getSeriesAt(int index) {
		return series.get(index);
	}
}
