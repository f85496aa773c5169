/*
 * Stand-in for the barcodescanner library's ViewFinderView (me.dm7.barcodescanner.core), which no
 * registry serves usefully here (the camera is a device). A plain overlay.
 */
package me.dm7.barcodescanner.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

/**
 * Dims the area around a centred square frame, three quarters of the shorter side, and outlines
 * the frame.
 */
public class ViewFinderView extends View implements IViewFinder {

	private final Paint maskPaint = new Paint();
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ViewFinderView(Context context) {
		super(context);
		maskPaint.setColor(0x60000000);
		borderPaint.setColor(0xffffffff);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
	}

	@Override
	public Rect getFramingRect() {
		int side = Math.min(getWidth(), getHeight()) * 3 / 4;
		int left = (getWidth() - side) / 2;
		int top = (getHeight() - side) / 2;
		return new Rect(left, top, left + side, top + side);
	}

	@Override
	public void onDraw(Canvas canvas) {
		Rect frame = getFramingRect();
		canvas.drawRect(0, 0, getWidth(), frame.top, maskPaint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom, maskPaint);
		canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, maskPaint);
		canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), maskPaint);
		canvas.drawRect(frame, borderPaint);
	}
}
