/*
 * Stand-in for Google Maps' CameraUpdate (com.google.android.gms.maps), which no registry serves
 * here. A camera move that CameraUpdateFactory makes and GoogleMap applies.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

/**
 * A change of camera; it is worked out against the current camera and the size of the map area.
 */
public abstract class CameraUpdate {

	CameraUpdate() {
	}

	/** The camera after this update, for a map area of width x height pixels. */
	abstract CameraPosition apply(CameraPosition current, int width, int height);
}
