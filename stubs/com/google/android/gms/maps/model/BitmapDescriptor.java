/*
 * Stand-in for Google Maps' BitmapDescriptor (com.google.android.gms.maps.model), which no registry
 * serves here. It holds the image a marker is drawn with.
 */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/**
 * A marker image.
 */
public final class BitmapDescriptor {

	private final Bitmap bitmap;

	BitmapDescriptor(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	/** The image itself, as drawn by the stand-in map. */
	public Bitmap getBitmap() {
		return bitmap;
	}
}
