/*
 * Stand-in for Google Maps' BitmapDescriptorFactory (com.google.android.gms.maps.model), which no
 * registry serves here.
 */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/**
 * Makes marker images.
 */
public final class BitmapDescriptorFactory {

	private BitmapDescriptorFactory() {
	}

	/** A marker image drawn from the given bitmap. */
	public static BitmapDescriptor fromBitmap(Bitmap image) {
		if (image == null)
			throw new NullPointerException("image");
		return new BitmapDescriptor(image);
	}
}
