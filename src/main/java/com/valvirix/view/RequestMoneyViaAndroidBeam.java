/*
 * Displays a money request taken from intent extras and offers it to a nearby device as an
 * encrypted NFC push message. onCreate inflates the screen into a FrameLayout, wires the action
 * bar and help overlay, reads the extras into fields, fills the labels and registers this activity
 * as the push callback. createNdefMessage later reads those same fields whenever the system asks
 * for a message to send. The help overlay is stacked on the main layout in the shared container,
 * and the helpShown flag lets Back close the overlay before it leaves the screen.
 */
package com.valvirix.view;

import android.annotation.TargetApi;
import android.content.pm.ActivityInfo;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.NfcAdapter.CreateNdefMessageCallback;
import android.nfc.NfcEvent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.com.isc.core.communication.ResponseProcessor;
import com.com.isc.menu.AppConfig;
import com.com.isc.util.ActionBar;
import com.com.isc.util.BankMessages;
import com.com.isc.util.PersianTextUtils;
import com.crypto.CryptoHelper;
import com.valvirix.bts.R;

/**
 * NdefRecord.createMime used below exists from API 16 (Jelly Bean) onward, which is the level this
 * class targets.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class RequestMoneyViaAndroidBeam extends BaseActivity implements
		CreateNdefMessageCallback {

	private String identityPayment;
	private ActionBar actionBar;
	private FrameLayout container;
	private LinearLayout helpView;
	private String type;
	private String mobileNo;
	private String number;
	private String amount;
	private NfcAdapter nfcAdapter;
	/**
	 * True while the help overlay is attached to container; set by the help icon's listener and
	 * cleared by tapping the overlay or by onBackPressed.
	 */
	private boolean helpShown = false;

	/**
	 * Called by the NFC stack on each beam attempt, only after onCreate has registered this
	 * activity as the callback, so the fields below are already filled.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public NdefMessage createNdefMessage(NfcEvent event) {

		// String concatenation turns a missing extra into the text null: type C, number 1234 and
		// no amount or identifier give C/1234/null/null/Tsaderat/.
		String message = type + "/" + number + "/" + amount + "/"
				+ identityPayment + "/" + "Tsaderat" + "/";
		// The mobile segment, with its own trailing slash, is added only for a non-blank number,
		// so the payload has five or six segments.
		if (mobileNo != null && mobileNo.trim().length() > 0)
			message += mobileNo + "/";

		try {
			// The whole slash-separated text is encrypted through the shared helper before it is
			// packed into the record.
			message = CryptoHelper.aesEncrypt(message);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// One MIME record whose type string tells the receiver how to handle it; the payload is
		// the message's bytes in the platform default charset.
		NdefMessage msg = new NdefMessage(
				new NdefRecord[] { NdefRecord
						.createMime("application/com.valvirix.view.acpnfctrm",
								message.getBytes()) });
		return msg;
	}

	@Override
	public void onBackPressed() {
		// Back first dismisses an open help overlay and stays on the screen; only a second press
		// leaves the activity.
		if (helpShown) {
			container.removeView(helpView);
			helpShown = false;
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);

		container = new FrameLayout(this);
		LinearLayout nfcRequestMoneyLayout = (LinearLayout) getLayoutInflater()
				.inflate(R.layout.request_money_nfc, container, false);

		// Index -1 appends the layout, so a help overlay added later is drawn above it.
		container.addView(nfcRequestMoneyLayout, -1);

		setContentView(container);

		// Action bar and help icon are wired before the NFC check, so they still work when the
		// device has no NFC.
		setupActionBar();
		setupHelpButton();

		nfcAdapter = NfcAdapter.getDefaultAdapter(this);
		// Without an adapter the method returns early: extras are never read, labels keep their
		// layout text and no push callback is registered.
		if (nfcAdapter == null) {
			Toast.makeText(this, getString(R.string.noNFCAvailable),
					Toast.LENGTH_SHORT).show();
			return;
		}

		Bundle bundle = getIntent().getExtras();
		type = bundle != null ? bundle.getString("type") : null;
		number = bundle != null ? bundle.getString("number") : null;
		amount = bundle != null ? bundle.getString("amount") : null;
		mobileNo = bundle != null ? bundle.getString("mobileNo") : null;
		identityPayment = bundle != null ? bundle.getString("identityPayment")
				: null;
		populateTexts(type, number, amount);

		// Registration comes last so createNdefMessage never runs before the fields it reads are
		// set.
		nfcAdapter.setNdefPushMessageCallback(this, this);
	}

	/**
	 * Requires a non-null type. A and S select their own titles; every other value falls through
	 * to the card-number title.
	 */
	private void populateTexts(String type, String number, String amount) {
		TextView titleTextView = (TextView) findViewById(R.id.qrInputTypeTitle);
		TextView numberTextView = (TextView) findViewById(R.id.qrInputTypeMsgNumber);
		TextView amountTextView = (TextView) findViewById(R.id.qrInputTypeMsgAmount);
		TextView identityPaymentTextView = (TextView) findViewById(R.id.identityPaymentMsg);
		TextView mobileNoTextView = (TextView) findViewById(R.id.qrInputTypeMsgMobileNo);

		String newNumber = number;
		// S numbers receive an IR prefix before dashing, so the prefix counts toward the groups.
		if (type.equalsIgnoreCase("S"))
			newNumber = "IR" + newNumber;

		if (type.equalsIgnoreCase("C") || type.equalsIgnoreCase("S")) {
			newNumber = PersianTextUtils.insertDashEvery4(newNumber);
			// A dash left at the very end of the dashed text is dropped.
			if (newNumber.endsWith("-"))
				newNumber = newNumber.substring(0, newNumber.length() - 1);
		}

		String branchCode = "00";
		if (type.equalsIgnoreCase("A")) {
			titleTextView.setText(titleTextView.getText() + " "
					+ BankMessages.getMessage("to.account.number"));
			// Account numbers are not dashed, so characters 10 and 11 are taken directly: for
			// 123456789012345 the branch code is 12. The number must have at least 12 characters;
			// other types keep 00.
			branchCode = newNumber.substring(10, 12);
		} else if (type.equalsIgnoreCase("S")) {
			titleTextView.setText(titleTextView.getText() + " "
					+ BankMessages.getMessage("toShebaIdentity"));
		} else {
			titleTextView.setText(titleTextView.getText() + " "
					+ BankMessages.getMessage("toCardNumber"));
		}
		numberTextView.setText(newNumber);
		String amountToShow;
		// A blank or missing amount shows the without-amount text instead of calling the
		// formatter.
		if (amount != null && amount.trim().length() > 0) {
			ResponseProcessor processor = new ResponseProcessor(this, true);
			String formattedAmount = processor.formatAmountWithRef(branchCode,
					amount, AppConfig.getLicenseKey(), "", true);
			amountToShow = getString(R.string.with_amount) + " "
					+ formattedAmount;
		} else
			amountToShow = getString(R.string.without_amount);

		amountTextView.setText(amountToShow);

		// The mobile and payment-identifier labels stay hidden unless their values are non-blank;
		// the value is appended to the label's existing text.
		if (mobileNo != null && mobileNo.trim().length() > 0) {
			mobileNoTextView.setText(mobileNoTextView.getText() + " " + mobileNo);
			mobileNoTextView.setVisibility(View.VISIBLE);
		}
		if (identityPayment != null && identityPayment.trim().length() > 0) {
			identityPaymentTextView.setText(identityPaymentTextView.getText()
					+ " " + identityPayment);
			identityPaymentTextView.setVisibility(View.VISIBLE);
		}

	}

	private void setupActionBar() {
		actionBar = (ActionBar) findViewById(R.id.actionBar);
		actionBar.setHeaderText(getApplicationContext().getString(
				R.string.requestMoneyViaAndroidBeam));
		actionBar.setContext(this);
		actionBar.setActivity(this);
		actionBar.setBackState(true);
		actionBar.setOptionState(false);
	}

	/**
	 * Each tap inflates a fresh overlay into container and marks helpShown; tapping the overlay
	 * removes it again.
	 */
	private void setupHelpButton() {
		ImageView helpImageView = (ImageView) findViewById(R.id.help_icon);
		helpImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					helpShown = true;
					helpView = (LinearLayout) getLayoutInflater().inflate(
							R.layout.help_nfc, container, false);
					container.addView(helpView, -1);
					// The description view is looked up after the overlay is attached, so the
					// activity-wide search can reach it.
					TextView helpTextView = (TextView) findViewById(R.id.desc);
					helpTextView
							.setText(getString(R.string.requestMoneyViaAndroidBeamHelp));
					helpView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							container.removeView(helpView);
							helpShown = false;
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

}
