/*
 * Stand-in for Google Maps' Circle (com.google.android.gms.maps.model), which no registry serves
 * here. A circle a map holds and draws.
 */
package com.google.android.gms.maps.model;

/**
 * A circle placed by GoogleMap.addCircle. Moving it redraws the map.
 */
public final class Circle {

	private LatLng center;
	private final double radius;
	private final int fillColor;
	private final int strokeColor;
	private final float strokeWidth;
	private final Runnable onChange;

	/** Made by the stand-in GoogleMap; onChange redraws the map. */
	public Circle(CircleOptions options, Runnable onChange) {
		if (options.getCenter() == null)
			throw new IllegalArgumentException("circle has no center");
		center = options.getCenter();
		radius = options.getRadius();
		fillColor = options.getFillColor();
		strokeColor = options.getStrokeColor();
		strokeWidth = options.getStrokeWidth();
		this.onChange = onChange;
	}

	public void setCenter(LatLng center) {
		this.center = center;
		onChange.run();
	}

	public LatLng getCenter() {
		return center;
	}

	public double getRadius() {
		return radius;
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
