/*
 * Stand-in for the barcodescanner library's ZXingScannerView (me.dm7.barcodescanner.zxing), which
 * no registry serves usefully here. The camera is a device: the preview is a plain dark area under
 * the view finder, and the host hands in what the camera would have read, as text or as a frame
 * that zxing core decodes.
 */
package me.dm7.barcodescanner.zxing;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.client.android.FrameDecoder;

import java.nio.charset.StandardCharsets;

import me.dm7.barcodescanner.core.IViewFinder;
import me.dm7.barcodescanner.core.ViewFinderView;

/**
 * A scanner view. Between startCamera and stopCamera it passes the first barcode read to the
 * result handler; after that it reads nothing more until startCamera is called again.
 */
public class ZXingScannerView extends FrameLayout {

	/** Gets the barcodes the view reads. */
	public interface ResultHandler {
		void handleResult(Result rawResult);
	}

	private ResultHandler resultHandler;
	private boolean previewing;

	public ZXingScannerView(Context context) {
		super(context);
		View preview = new View(context);
		preview.setBackgroundColor(0xff202020);
		addView(preview, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		IViewFinder viewFinder = createViewFinderView(context);
		if (viewFinder instanceof View)
			addView((View) viewFinder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** The overlay drawn over the preview; subclasses may supply their own. */
	protected IViewFinder createViewFinderView(Context context) {
		return new ViewFinderView(context);
	}

	public void setResultHandler(ResultHandler resultHandler) {
		this.resultHandler = resultHandler;
	}

	public void startCamera() {
		previewing = true;
	}

	public void stopCamera() {
		previewing = false;
	}

	/**
	 * The camera read text from a QR code. Passed to the result handler if the camera is on;
	 * returns whether it was.
	 */
	public boolean onScanned(String text) {
		return deliver(new Result(text, text.getBytes(StandardCharsets.UTF_8), null, BarcodeFormat.QR_CODE));
	}

	/**
	 * A camera frame: decoded with zxing core and passed on like onScanned. Returns whether a
	 * barcode was found and delivered.
	 */
	public boolean onPreviewFrame(Bitmap frame) {
		if (!previewing || resultHandler == null)
			return false;
		Result result = FrameDecoder.decode(frame);
		return result != null && deliver(result);
	}

	private boolean deliver(Result result) {
		if (!previewing || resultHandler == null)
			return false;
		previewing = false;
		resultHandler.handleResult(result);
		return true;
	}
}
