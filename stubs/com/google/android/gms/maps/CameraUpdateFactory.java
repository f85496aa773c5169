/*
 * Stand-in for Google Maps' CameraUpdateFactory (com.google.android.gms.maps), which no registry
 * serves here. It makes the camera moves the branch screens ask for.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Makes CameraUpdates.
 */
public final class CameraUpdateFactory {

	private static final float MIN_ZOOM = 2f;
	private static final float MAX_ZOOM = 21f;

	private CameraUpdateFactory() {
	}

	/** Centres on latLng at the given zoom, keeping tilt and bearing. */
	public static CameraUpdate newLatLngZoom(final LatLng latLng, final float zoom) {
		return new CameraUpdate() {
			@Override
			CameraPosition apply(CameraPosition current, int width, int height) {
				return new CameraPosition(latLng, clampZoom(zoom), current.tilt, current.bearing);
			}
		};
	}

	/** Moves to exactly this camera. */
	public static CameraUpdate newCameraPosition(final CameraPosition camera) {
		return new CameraUpdate() {
			@Override
			CameraPosition apply(CameraPosition current, int width, int height) {
				return camera;
			}
		};
	}

	/**
	 * Centres on the bounds at the largest zoom that shows them whole inside the map area less
	 * padding pixels on each side. Bearing and tilt become 0.
	 */
	public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
		return new CameraUpdate() {
			@Override
			CameraPosition apply(CameraPosition current, int width, int height) {
				double west = WebMercator.x(bounds.southwest.longitude);
				double east = WebMercator.x(bounds.northeast.longitude);
				if (east < west)
					east += 1.0; // the bounds cross the 180th meridian
				double north = WebMercator.y(bounds.northeast.latitude);
				double south = WebMercator.y(bounds.southwest.latitude);
				double usableWidth = Math.max(1, width - 2 * padding);
				double usableHeight = Math.max(1, height - 2 * padding);
				double zoomX = log2(usableWidth / (WebMercator.TILE * Math.max(east - west, 1e-12)));
				double zoomY = log2(usableHeight / (WebMercator.TILE * Math.max(south - north, 1e-12)));
				float zoom = clampZoom((float) Math.min(zoomX, zoomY));
				LatLng target = WebMercator.point(((west + east) / 2) % 1.0, (north + south) / 2);
				return new CameraPosition(target, zoom, 0f, 0f);
			}
		};
	}

	private static double log2(double value) {
		return Math.log(value) / Math.log(2);
	}

	private static float clampZoom(float zoom) {
		return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
	}
}
