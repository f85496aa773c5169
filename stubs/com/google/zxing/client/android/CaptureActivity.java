/*
 * Stand-in for zxing's Android-client CaptureActivity (com.google.zxing.client.android), which no
 * registry serves here. The camera is a device: this screen shows a plain viewfinder, and the host
 * hands in what the camera would have seen (a decoded Result, or a frame to decode).
 */
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;

import com.google.zxing.Result;

/**
 * Scans one barcode for the screen that started it for a result. On a scan it finishes with
 * RESULT_OK and the extras "BARCODE" (the text) and "BARCODE_FORMAT" (the BarcodeFormat name);
 * backing out leaves RESULT_CANCELED.
 */
public class CaptureActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(new Viewfinder(this));
	}

	/** A barcode was read: hands it back to the caller and closes. */
	public void handleDecode(Result rawResult) {
		Intent data = new Intent();
		data.putExtra("BARCODE", rawResult.getText());
		data.putExtra("BARCODE_FORMAT", rawResult.getBarcodeFormat().name());
		setResult(RESULT_OK, data);
		finish();
	}

	/**
	 * A camera frame: decoded with zxing core, and handed back like handleDecode when it shows a
	 * barcode. Returns whether one was found.
	 */
	public boolean handlePreviewFrame(Bitmap frame) {
		Result result = FrameDecoder.decode(frame);
		if (result == null)
			return false;
		handleDecode(result);
		return true;
	}

	/** A dark area with a light frame where the barcode is to be held. */
	private static final class Viewfinder extends View {
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		Viewfinder(Context context) {
			super(context);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			canvas.drawColor(0xff202020);
			int side = Math.min(getWidth(), getHeight()) * 3 / 4;
			float left = (getWidth() - side) / 2f;
			float top = (getHeight() - side) / 2f;
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(4);
			paint.setColor(0xffffffff);
			canvas.drawRect(left, top, left + side, top + side, paint);
			paint.setColor(0xffff0000);
			canvas.drawLine(left, top + side / 2f, left + side, top + side / 2f, paint);
		}
	}
}
