/*
 * Part of the zxing Android-client stand-in (no registry serves it here); not a zxing class. Reads
 * a barcode from a camera frame handed in as a bitmap, through zxing core.
 */
package com.google.zxing.client.android;

import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

/**
 * Decodes the barcode a frame shows, of any format zxing core reads.
 */
public final class FrameDecoder {

	private FrameDecoder() {
	}

	/** The barcode in frame, or null when none can be read. */
	public static Result decode(Bitmap frame) {
		int width = frame.getWidth();
		int height = frame.getHeight();
		int[] pixels = new int[width * height];
		frame.getPixels(pixels, 0, width, 0, 0, width, height);
		BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
		try {
			return new MultiFormatReader().decode(image);
		} catch (NotFoundException e) {
			return null;
		}
	}
}
