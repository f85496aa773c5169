/*
 * Final confirmation step of a Paya transfer. It shows a message passed from the previous screen
 * and, on send, builds a ReportLauncher request from the account key, amount, payment id and IBAN
 * carried in the Intent extras. When a destination mobile number is present, the request changes
 * from "ps2" to "tq5". Both send and cancel call clearPayaTransfer on KdmDatabaseHelper; cancel
 * also finishes the activity, and the help overlay is closed by tapping it or by the back key.
 */
package com.valvirix.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.com.isc.data.ReportLauncher;
import com.com.isc.util.ActionBar;
import com.com.isc.util.KdmDatabaseHelper;
import com.com.isc.util.PersianTextUtils;
import com.valvirix.bts.R;

public class TransferPayaPinlessStep2 extends BaseActivity {

	private RelativeLayout contentLayout;
	private String accountKey;
	private String paymentId;
	private String iban;
	private String customerName;
	private String tokenOrPin;
	private String amount;

	/**
	 * Null when the extra is absent; the send handler uses this to choose between the "tq5" and
	 * "ps2" request forms.
	 */
	private String destMobileNo;

	private boolean helpShown = false;

	private FrameLayout container;

	private LinearLayout helpView;

	private void setupActionBar() {
		ActionBar actionbar = (ActionBar) findViewById(R.id.actionBar);

		String[] labels = { getString(R.string.inbox) };
		int[] icons = { R.drawable.message2 };

		actionbar.setMenuData(labels, icons, contentLayout);

		Intent[] intents = { new Intent(this, Inbox_Activity.class) };
		actionbar.setHeaderText(getString(R.string.transfer_paya));
		actionbar.setIntents(intents);
		actionbar.setContext(this);
		actionbar.setActivity(this);

		actionbar.setBackState(true);

	}

	private void setupHelpIcon() {
		ImageView helpIcon = (ImageView) findViewById(R.id.help_icon);
		helpIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				helpShown = true;

				helpView = (LinearLayout) getLayoutInflater().inflate(
						R.layout.help_transfer_paya_step2, container, false);
				container.addView(helpView, LayoutParams.MATCH_PARENT);

				helpView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						container.removeView(helpView);
						helpShown = false;
					}
				});
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		// b.getString and intent.getStringExtra read from the same extras bundle, so both styles
		// return the same values.
		Bundle b = intent.getExtras();

		accountKey = b.getString("accountKey");

		amount = b.getString("amount");
		paymentId = intent.getStringExtra("paymentId");

		iban = intent.getStringExtra("iban");
		customerName = intent.getStringExtra("customerName");
		tokenOrPin = intent.getStringExtra("tokenOrPin");
		final String message = intent.getStringExtra("message");
		destMobileNo = intent.getStringExtra("destMobileNo");

		this.container = new FrameLayout(this);

		contentLayout = (RelativeLayout) this.getLayoutInflater().inflate(
				R.layout.activity_transfer_paya_pinless_step2, container,
				false);
		this.container.addView(contentLayout, LayoutParams.MATCH_PARENT);

		setContentView(this.container);
		setupActionBar();
		setupHelpIcon();
		TextView messageView = (TextView) findViewById(R.id.message);
		messageView.setText(message);

		Button sendButton = (Button) findViewById(R.id.btnSend);

		sendButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// "-" is sent in place of an empty payment id. For example, an empty paymentId
				// sends "-", while "123" is sent as is.
				String paya_payment_id = "-";
				if (paymentId.length() != 0)
					paya_payment_id = paymentId.toString();
				// The separated IBAN text is parsed first; it is converted to Latin digits only
				// when the whole result consists of Arabic digits.
				String ibanStr = PersianTextUtils.parseSeparatedValue(iban);

				if (PersianTextUtils.isArabicDigitsOnly(ibanStr)) {
					ibanStr = PersianTextUtils.arabicDigitsToLatin(ibanStr);

				}

				ReportLauncher reportLauncher = new ReportLauncher(
						TransferPayaPinlessStep2.this);

				String [] reqParams ;
				
				// The formatted IBAN is sent in the third slot of the request, right after the
				// account key.
				String transferMessage=formatIban(ibanStr);
				
				// "tq5" sends 7 entries, with an empty sixth entry and the mobile number last;
				// "ps2" sends 5 entries and ends at the payment id.
				if(destMobileNo!=null)
					reqParams=  new String[] { "tq5",
						accountKey, transferMessage, amount,
						paya_payment_id,"", TransferPayaPinlessStep2.this.destMobileNo };
				
				else
					reqParams=  new String[] { "ps2",
						accountKey, transferMessage, amount,
						paya_payment_id };
				
				
				reportLauncher.setUseBanner(true);
				reportLauncher.createReport(reqParams,
						TransferPayaPinlessStep2.this, true);

				// clearPayaTransfer is called right after createReport returns, and the helper is
				// closed immediately.
				KdmDatabaseHelper dbHelper = new KdmDatabaseHelper(getApplicationContext());
				dbHelper.clearPayaTransfer();
				dbHelper.close();

			}
		});
		
		((Button)findViewById(R.id.btn_cancel)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Cancel clears the same stored Paya data as send, then closes the screen.
				KdmDatabaseHelper dbHelper = new KdmDatabaseHelper(getApplicationContext());
				dbHelper.clearPayaTransfer();
				dbHelper.close();
				finish();
			}
		});
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While help is open, back only removes the overlay and does not reach the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && helpShown) {
			container.removeView(helpView);
			helpShown = false;
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

}
