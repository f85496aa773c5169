/*
 * Stand-in for the barcodescanner library's IViewFinder (me.dm7.barcodescanner.core), which no
 * registry serves usefully here (the camera is a device).
 */
package me.dm7.barcodescanner.core;

import android.graphics.Rect;

/**
 * The overlay a scanner view shows over the camera preview.
 */
public interface IViewFinder {

	/** Where the barcode is to be held, in the overlay's pixels. */
	Rect getFramingRect();
}
