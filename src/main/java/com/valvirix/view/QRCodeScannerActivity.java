/*
 * Receives each barcode decoded by the ZXing scanner view and splits its text into slash-separated
 * fields. A scan is then either rejected with a dialog that closes the screen, or its fields are
 * handed to AcceptRequestMoneyTransferActivity. onResume registers this activity as the result
 * handler and starts the camera, and onPause stops it. A rejected scan also stops the camera, so
 * no further result arrives before the dialog ends the activity. onCreate swaps in
 * ScannerPreviewView as the viewfinder.
 */
package com.valvirix.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.os.Bundle;

import com.com.isc.menu.AppConfig;
import com.com.isc.util.BankMessages;
import com.com.isc.util.KdmDatabaseHelper;
import com.crypto.CryptoHelper;
import com.valvirix.bts.R;
import com.valvirix.crypto.StringDecryptor;

public class QRCodeScannerActivity extends BaseActivity implements me.dm7.barcodescanner.zxing.ZXingScannerView.ResultHandler {
	private me.dm7.barcodescanner.zxing.ZXingScannerView scannerView;

	// Payload fields: type/number[/amount/identityPayment/bankName/mobileNO]
	private boolean isValidQrPayload(String scannedText, String[] fields) {
		// The type must be A, C or S in any case, and the number must have 13, 16, 24 or 26
		// characters. A null text or fewer than two fields fails before either field is read, so
		// fields[0] and fields[1] are never indexed out of range.
		if (scannedText == null
				|| fields.length < 2
				|| (!fields[0].equalsIgnoreCase("A") && !fields[0].equalsIgnoreCase("C") && !fields[0]
						.equalsIgnoreCase("S"))
				|| (fields[1].length() != 13 && fields[1].length() != 16 && fields[1].length() != 24 && fields[1]
						.length() != 26)) {
			ErrorDialog errorDialog = new ErrorDialog(this, getString(R.string.error),
					getString(R.string.invalid_qrcode));
			errorDialog.setOkFinishActivity(this);
			errorDialog.show();
			return false;
		}

		// Only A payloads with at least five fields are matched against the bank-name literal, so
		// shorter A payloads pass. The camera is stopped, so OK on this dialog finishes the activity
		// too.
		if (fields.length >= 5 && fields[0].equalsIgnoreCase("A") && !fields[4].equalsIgnoreCase("Tsaderat")) {
			ErrorDialog errorDialog = new ErrorDialog(this, getString(R.string.error),
					BankMessages.getMessage("dest_acc_no_bank_error", AppConfig.getBankName(this)));
			errorDialog.setOkFinishActivity(this);
			errorDialog.show();
			return false;
		}

		return true;
	}

	@Override
	public void handleResult(com.google.zxing.Result result) {

		String resultString = result.getText();
		// The raw text is kept unless a decryption succeeds: AES is tried first, then
		// StringDecryptor, and if both fail the scanned text stays as read.
		try {
			resultString = CryptoHelper.aesDecrypt(result.getText());
		} catch (Exception e) {
			try {
				resultString = StringDecryptor.decrypt(result.getText());
			} catch (Exception e1) {

			}
		}
		// Starting from an empty array leaves a null text with zero fields, which isValidQrPayload
		// rejects.
		String[] res = {};
		if (resultString != null) {
			res = resultString.split("/");
		}

		if (!isValidQrPayload(resultString, res)) {
			try {
				scannerView.stopCamera();
			} catch (Exception e) {
				e.printStackTrace();
			}

			return;
		}

		MediaPlayer mediaPlayer = MediaPlayer.create(QRCodeScannerActivity.this, R.raw.scanner_beep);
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.release();
			}
		});
		mediaPlayer.start();

		KdmDatabaseHelper _db = new KdmDatabaseHelper(this);
		// Type C payloads skip the saved-account check. A and S payloads need at least one stored
		// bank account; otherwise OK on the dialog finishes the activity.
		if (!res[0].equalsIgnoreCase("C") && !_db.hasBankAccounts()) {
			ErrorDialog errorDialog = new ErrorDialog(this, getString(R.string.error),
					getString(R.string.noaccount));
			errorDialog.setOkFinishActivity(this);
			errorDialog.show();
			return;
		}

		Intent intent = new Intent(this, AcceptRequestMoneyTransferActivity.class);
		intent.putExtra("type", res[0]);
		intent.putExtra("number", res[1]);
		// Missing trailing fields become empty strings, so a payload with only type and number
		// sends four empty extras.
		intent.putExtra("amount", res.length >= 3 ? res[2] : "");
		intent.putExtra("identityPayment", res.length >= 4 ? res[3] : "");
		intent.putExtra("bankName", res.length >= 5 ? res[4] : "");
		intent.putExtra("mobileNO", res.length >= 6 ? res[5] : "");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		// Finishing ends the scanner once the transfer screen is started, so it handles no further
		// result.
		finish();

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			scannerView = new me.dm7.barcodescanner.zxing.ZXingScannerView(this) {

				@Override
				protected me.dm7.barcodescanner.core.IViewFinder createViewFinderView(Context context) {

					return new ScannerPreviewView(context);
				}

			};

			setContentView(scannerView);
		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		scannerView.stopCamera();
	}

	@Override
	public void onResume() {
		super.onResume();
		scannerView.setResultHandler(this);
		scannerView.startCamera();
	}

	private static class ScannerPreviewView extends me.dm7.barcodescanner.core.ViewFinderView {

		public ScannerPreviewView(Context context) {
			super(context);
		}

		@Override
		public void onDraw(Canvas canvas) {
			super.onDraw(canvas);
		}
	}
}
