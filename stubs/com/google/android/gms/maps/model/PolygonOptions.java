/*
 * Stand-in for Google Maps' PolygonOptions (com.google.android.gms.maps.model), which no registry
 * serves here. It collects what GoogleMap.addPolygon draws.
 */
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The outline points of a polygon, its fill and stroke colours and stroke width in pixels.
 */
public final class PolygonOptions {

	private final List<LatLng> points = new ArrayList<LatLng>();
	private int fillColor;
	private int strokeColor = 0xff000000;
	private float strokeWidth = 10f;

	public PolygonOptions addAll(Iterable<LatLng> points) {
		for (LatLng point : points)
			this.points.add(point);
		return this;
	}

	public PolygonOptions fillColor(int color) {
		this.fillColor = color;
		return this;
	}

	public PolygonOptions strokeColor(int color) {
		this.strokeColor = color;
		return this;
	}

	public PolygonOptions strokeWidth(float width) {
		this.strokeWidth = width;
		return this;
	}

	public List<LatLng> getPoints() {
		return points;
	}

	public int getFillColor() {
		return fillColor;
	}

	public int getStrokeColor() {
		return strokeColor;
	}

	public float getStrokeWidth() {
		return strokeWidth;
	}
}
