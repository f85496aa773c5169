/*
 * Stand-in for Google Maps' CameraPosition (com.google.android.gms.maps.model), which no registry
 * serves here. A plain value type: where the map looks and how.
 */
package com.google.android.gms.maps.model;

/**
 * The camera of a map: the target it is centred on, zoom level, tilt and bearing (degrees
 * clockwise from north).
 */
public final class CameraPosition {

	public final LatLng target;
	public final float zoom;
	public final float tilt;
	public final float bearing;

	public CameraPosition(LatLng target, float zoom, float tilt, float bearing) {
		this.target = target;
		this.zoom = zoom;
		this.tilt = tilt;
		// bearing is kept in 0..360
		this.bearing = ((bearing % 360f) + 360f) % 360f;
	}

	/** A builder that starts from the given camera. */
	public static Builder builder(CameraPosition camera) {
		return new Builder(camera);
	}

	@Override
	public String toString() {
		return "CameraPosition{target=" + target + ", zoom=" + zoom + ", tilt=" + tilt
				+ ", bearing=" + bearing + "}";
	}

	/**
	 * Builds a CameraPosition, changing only the values set on it.
	 */
	public static final class Builder {
		private LatLng target;
		private float zoom;
		private float tilt;
		private float bearing;

		Builder(CameraPosition camera) {
			target = camera.target;
			zoom = camera.zoom;
			tilt = camera.tilt;
			bearing = camera.bearing;
		}

		public Builder bearing(float bearing) {
			this.bearing = bearing;
			return this;
		}

		public CameraPosition build() {
			return new CameraPosition(target, zoom, tilt, bearing);
		}
	}
}
