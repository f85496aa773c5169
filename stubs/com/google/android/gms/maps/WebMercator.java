/*
 * Part of the Google Maps stand-in (no registry serves Google Maps here): the projection the plain
 * map area and the camera updates share. Not a Maps class.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/**
 * Web Mercator on a world of 256 * 2^zoom pixels: x grows eastwards from longitude -180, y grows
 * southwards from the top of the world.
 */
final class WebMercator {

	static final double TILE = 256.0;
	private static final double EARTH_CIRCUMFERENCE = 40075016.686;

	private WebMercator() {
	}

	static double worldSize(float zoom) {
		return TILE * Math.pow(2.0, zoom);
	}

	/** x as a share of the world width, 0..1. */
	static double x(double longitude) {
		return (longitude + 180.0) / 360.0;
	}

	/** y as a share of the world height, 0..1. */
	static double y(double latitude) {
		double sin = Math.sin(Math.toRadians(latitude));
		sin = Math.max(-0.9999, Math.min(0.9999, sin));
		return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
	}

	static double latitude(double y) {
		return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
	}

	static double longitude(double x) {
		return x * 360.0 - 180.0;
	}

	/** Metres one pixel covers at this latitude and zoom. */
	static double metresPerPixel(double latitude, float zoom) {
		return EARTH_CIRCUMFERENCE * Math.cos(Math.toRadians(latitude)) / worldSize(zoom);
	}

	static LatLng point(double x, double y) {
		return new LatLng(latitude(y), longitude(x));
	}
}
