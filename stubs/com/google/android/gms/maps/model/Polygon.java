/*
 * Stand-in for Google Maps' Polygon (com.google.android.gms.maps.model), which no registry serves
 * here. A polygon a map holds and draws.
 */
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A polygon placed by GoogleMap.addPolygon. Changing its points redraws the map.
 */
public final class Polygon {

	private List<LatLng> points;
	private final int fillColor;
	private final int strokeColor;
	private final float strokeWidth;
	private final Runnable onChange;

	/** Made by the stand-in GoogleMap; onChange redraws the map. */
	public Polygon(PolygonOptions options, Runnable onChange) {
		points = new ArrayList<LatLng>(options.getPoints());
		fillColor = options.getFillColor();
		strokeColor = options.getStrokeColor();
		strokeWidth = options.getStrokeWidth();
		this.onChange = onChange;
	}

	/** Replaces the outline; the list is copied. */
	public void setPoints(List<LatLng> points) {
		this.points = new ArrayList<LatLng>(points);
		onChange.run();
	}

	public List<LatLng> getPoints() {
		return new ArrayList<LatLng>(points);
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
