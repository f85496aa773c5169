/*
 * Stand-in for zxing's Android-client QRCodeEncoder (com.google.zxing.client.android.encode), which
 * no registry serves here. It hands the encoding on to zxing core and paints the bitmap.
 */
package com.google.zxing.client.android.encode;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.EnumMap;
import java.util.Map;

/**
 * Encodes text as a square barcode bitmap, black on white. Only the "TEXT_TYPE" content type is
 * known; its data is encoded as it is.
 */
public final class QRCodeEncoder {

	private static final int WHITE = 0xFFFFFFFF;
	private static final int BLACK = 0xFF000000;

	private final String contents;
	private final BarcodeFormat format;
	private final int dimension;

	/**
	 * @param data the text to encode
	 * @param bundle extra data of structured types; not used by TEXT_TYPE
	 * @param type the content type, "TEXT_TYPE"
	 * @param format a BarcodeFormat name; null means QR_CODE
	 * @param dimension width and height of the bitmap in pixels
	 */
	public QRCodeEncoder(String data, Bundle bundle, String type, String format, int dimension) {
		if (!"TEXT_TYPE".equals(type))
			throw new IllegalArgumentException("Unsupported content type: " + type);
		if (data == null || data.length() == 0)
			throw new IllegalArgumentException("No data to encode");
		this.contents = data;
		this.format = format == null ? BarcodeFormat.QR_CODE : BarcodeFormat.valueOf(format);
		this.dimension = dimension;
	}

	public String getContents() {
		return contents;
	}

	/** The barcode as a dimension x dimension bitmap, quiet zone included. */
	public Bitmap encodeAsBitmap() throws WriterException {
		Map<EncodeHintType, Object> hints = null;
		if (!isLatin1(contents)) {
			hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
			hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		}
		BitMatrix matrix;
		try {
			matrix = new MultiFormatWriter().encode(contents, format, dimension, dimension, hints);
		} catch (IllegalArgumentException e) {
			// unsupported format or bad contents
			throw new WriterException(e);
		}
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			int offset = y * width;
			for (int x = 0; x < width; x++)
				pixels[offset + x] = matrix.get(x, y) ? BLACK : WHITE;
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}

	private static boolean isLatin1(String text) {
		for (int i = 0; i < text.length(); i++)
			if (text.charAt(i) > 0xFF)
				return false;
		return true;
	}
}
