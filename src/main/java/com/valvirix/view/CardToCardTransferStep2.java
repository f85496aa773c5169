/*
 * Second step of a card-to-card transfer. It reads the destination card, source token, amount and
 * optional mobile and identity values from the launching intent, shows the confirmation message,
 * and collects PIN2, CVV2, an expiry date and, for settlement-bank configurations, a settlement
 * ID. onCreate must read the extras and assign cvv2Edit before calling setupExpiryFields, because
 * that method takes a substring of destCardNo and may hide cvv2Edit. The send handler validates
 * the inputs in a fixed order, builds a positional request array whose command and length depend
 * on destMobileNo and the AppConfig flags, and passes it to ReportLauncher. A help overlay stacked
 * on rootFrame is tracked by helpShown, so Back closes the overlay first.
 */
package com.valvirix.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.com.isc.data.ReportLauncher;
import com.com.isc.menu.AppConfig;
import com.com.isc.util.ActionBar;
import com.com.isc.util.KdmDatabaseHelper;
import com.com.isc.util.PatternTextWatcher;
import com.com.isc.util.PersianTextUtils;
import com.valvirix.bts.R;
import com.valvirix.jalali.PersianDateFormat;

public class CardToCardTransferStep2 extends BaseActivity {

	/**
	 * onCreate shows these settlement-ID views only when AppConfig reports a settlement bank or a
	 * second settlement bank.
	 */
	private TextView settlementIdLabel;
	private EditText settlementIdEdit;
	private LinearLayout expiryLayout;

	// Store transfer details
	private String destCardNo;
	/**
	 * Copied from the intent extras in onCreate (sourceToken comes from the "srcTokenNo" key) and
	 * sent by position in the request array.
	 */
	private String sourceToken;
	private String amount;
	/**
	 * When non-null, this selects the "cq4" request and locks the settlement field to show
	 * identityPayment.
	 */
	private String destMobileNo;
	private String identityPayment;

	// Help Layout
	private LinearLayout helpLayout;
	/**
	 * True while the help overlay is attached to rootFrame; onKeyDown checks it so Back removes
	 * the overlay instead of leaving the screen.
	 */
	private boolean helpShown = false;

	// UI references
	private FrameLayout rootFrame;
	private RelativeLayout contentLayout;
	private Button sendButton;
	private EditText pin2Edit;
	private EditText cvv2Edit;
	widget.EditText expireYearEdit;
	widget.EditText expireMonthEdit;
	/**
	 * Set in setupExpiryFields when AppConfig.isKeyValid rejects the first six digits of
	 * destCardNo; it drives expiry visibility, the CVV2 checks and the fixed CVV2 value.
	 */
	private boolean isExternalBank;

	private KdmDatabaseHelper dbHelper = null;

	/**
	 * Wires focus hand-off between the two expiry fields, rejects invalid months with a dialog,
	 * and uses the destination card prefix to decide whether the expiry row and the CVV2 field are
	 * shown. Needs destCardNo and cvv2Edit already set.
	 */
	private void setupExpiryFields() {
		TextView cvv2LabelView = (TextView) findViewById(R.id.cvv2view);
		expiryLayout = (LinearLayout) findViewById(R.id.linearLayout3);
		expireYearEdit = (widget.EditText) findViewById(R.id.edtDate1);
		expireMonthEdit = (widget.EditText) findViewById(R.id.edtDate2);

		expireYearEdit.setHint(getString(R.string.two_digit_year));
		expireMonthEdit.setHint(getString(R.string.month));

		expireYearEdit.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				try {
					// Parses the whole year text, and the catch ignores empty or non-numeric
					// input; "03" parses to 3 at length 2 and moves focus to the month, while "00"
					// stays put.
					int year = Integer.parseInt(s.toString());
					int length = expireYearEdit.getText().toString().length();
					if (length == 2 && year != 0)
						expireMonthEdit.requestFocus();
				} catch (NumberFormatException e) {
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});

		expireMonthEdit.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String monthText = expireMonthEdit.getText().toString();
				try {
					int month = Integer.parseInt(s.toString());
					// Focus goes back to the year only for a two-digit month from 01 to 12: "07"
					// moves it, "13" and "00" do not.
					if (month <= 12 && monthText.length() == 2 && !monthText.equals("00"))
						expireYearEdit.requestFocus();
				} catch (NumberFormatException e) {
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
				try {
					int month = Integer.parseInt(s.toString());
					String monthText = expireMonthEdit.getText().toString();
					// A month such as "13" or "00" opens a non-cancelable dialog whose OK button
					// clears the month field; a single "0" passes this check.
					if (month > 12 || monthText.equals("00")) {
						AlertDialog.Builder builder = new AlertDialog.Builder(CardToCardTransferStep2.this);
						LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
						View dialogView = inflater.inflate(R.layout.custom_dialog, null);
						builder.setView(dialogView);
						widget.TextView title = (widget.TextView) dialogView.findViewById(R.id.title);
						widget.TextView message = (widget.TextView) dialogView.findViewById(R.id.message);
						widget.Button okButton = (widget.Button) dialogView.findViewById(R.id.OKBtn);
						title.setText(getString(R.string.general_data_error));
						message.setText(getString(R.string.invalid_month));
						builder.setCancelable(false);
						builder.setPositiveButton(getText(R.string.ok), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								expireMonthEdit.setText("");
								dialog.dismiss();
							}
						});
						AlertDialog dialog = builder.create();
						dialog.show();
					}
				} catch (NumberFormatException e) {
				}
			}
		});

		// The destination card is external when its six-character prefix is not accepted by
		// AppConfig.isKeyValid.
		isExternalBank = !AppConfig.isKeyValid(destCardNo.substring(0, 6));

		// The send handler repeats this same condition to decide whether to read the expiry fields
		// or use a date derived from the current date.
		if ((AppConfig.isOwnCardCvv2Exempt() || AppConfig.isSettlementBank() || AppConfig.isSecondSettlementBank()) && isExternalBank) {
			expiryLayout.setVisibility(View.VISIBLE);
		}

		// For own-bank cards under the CVV2 exemption, the field is hidden and the send handler
		// substitutes "1111".
		if (AppConfig.isOwnCardCvv2Exempt() && !isExternalBank) {
			cvv2Edit.setVisibility(View.GONE);
			cvv2LabelView.setVisibility(View.GONE);
		}
	}

	/**
	 * Sets up a one-entry menu that opens the inbox, the card-to-card header text and the back
	 * state.
	 */
	private void setupActionBar() {
		ActionBar actionBar = (ActionBar) findViewById(R.id.actionBar);
		actionBar.setMenuData(new String[] { getString(R.string.inbox) }, new int[] { R.drawable.message2 }, contentLayout);
		actionBar.setIntents(new Intent[] { new Intent(this, Inbox_Activity.class) });
		actionBar.setHeaderText(getString(R.string.cardToCard));
		actionBar.setContext(this);
		actionBar.setActivity(this);
		actionBar.setBackState(true);
	}

	/**
	 * Each tap on the help icon inflates a new help layout over rootFrame, and tapping that layout
	 * removes it.
	 */
	private void setupHelpButton() {
		ImageView helpIcon = (ImageView) findViewById(R.id.help_icon);
		helpIcon.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				helpShown = true;
				helpLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.help_bill_payment_step2, rootFrame, false);
				rootFrame.addView(helpLayout, FrameLayout.LayoutParams.MATCH_PARENT);
				helpLayout.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						rootFrame.removeView(helpLayout);
						helpShown = false;
					}
				});
			}
		});
	}

	/**
	 * Reads the extras first, then builds the views, because the helpers called afterwards rely on
	 * the transfer values and on pin2Edit and cvv2Edit.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		
		destCardNo = bundle.getString("destCardNo");
		sourceToken = bundle.getString("srcTokenNo");
		amount = bundle.getString("amount");
		destMobileNo = bundle.getString("destMobileNo");
		identityPayment = bundle.getString("identityPayment");
		
		String confirmMessage = intent.getStringExtra("message");

		// The content is wrapped in a FrameLayout so the help overlay can be stacked on top of it.
		rootFrame = new FrameLayout(this);
		contentLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.activity_transfer_card_to_card_step2, rootFrame, false);
		rootFrame.addView(contentLayout, FrameLayout.LayoutParams.MATCH_PARENT);
		setContentView(rootFrame);

		setupActionBar();
		setupHelpButton();

		dbHelper = new KdmDatabaseHelper(getApplicationContext());

		pin2Edit = (EditText) findViewById(R.id.pin2);
		cvv2Edit = (EditText) findViewById(R.id.cvv2);

		setupExpiryFields();

		TextView messageView = (TextView) findViewById(R.id.message);
		messageView.setText(confirmMessage);

		// Setup settlement ID for specific banks
		settlementIdLabel = (TextView) findViewById(R.id.settlementIdTxt);
		settlementIdEdit = (EditText) findViewById(R.id.settlementId);
		if (!AppConfig.isSecondSettlementBank() && !AppConfig.isSettlementBank()) {
			settlementIdLabel.setVisibility(View.GONE);
			settlementIdEdit.setVisibility(View.GONE);
		} else {
			settlementIdLabel.setVisibility(View.VISIBLE);
			settlementIdEdit.setVisibility(View.VISIBLE);
			// With a mobile number, the settlement field shows identityPayment and cannot be
			// edited; otherwise it takes digit input filtered by PatternTextWatcher.
			if (destMobileNo != null) {
				settlementIdEdit.setText(identityPayment);
				settlementIdEdit.setEnabled(false);
			} else {
				settlementIdEdit.setRawInputType(InputType.TYPE_CLASS_NUMBER);
				settlementIdEdit.addTextChangedListener(new PatternTextWatcher(PatternTextWatcher.InputMode.DIGIT, settlementIdEdit));
			}
		}

		sendButton = (Button) findViewById(R.id.buttonSend);

		sendButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Checks run in order, and the first failure shows a dialog and returns: empty
				// PIN2, PIN2 shorter than 5, then empty CVV2 or CVV2 shorter than 4 when CVV2 is
				// required.
				if (pin2Edit.getText().length() == 0) {
					CustomDialog dialog = new CustomDialog(CardToCardTransferStep2.this, getString(R.string.error), getString(R.string.fill_all_fields));
					dialog.setOkDismiss();
					dialog.show();
					return;
				}
				if (pin2Edit.getText().length() < 5) {
					CustomDialog dialog = new CustomDialog(CardToCardTransferStep2.this, getString(R.string.error), getString(R.string.fill_pin2));
					dialog.setOkDismiss();
					dialog.show();
					return;
				}
				// CVV2 is checked when always required or for cards of other banks
				if (AppConfig.isCvv2AlwaysRequired() || isExternalBank) {
					if (cvv2Edit.getText().length() == 0) {
						CustomDialog dialog = new CustomDialog(CardToCardTransferStep2.this, getString(R.string.error), getString(R.string.fill_all_fields));
						dialog.setOkDismiss();
						dialog.show();
						return;
					}
					if (cvv2Edit.getText().length() < 4) {
						CustomDialog dialog = new CustomDialog(CardToCardTransferStep2.this, getString(R.string.error), getString(R.string.fill_cvv2));
						dialog.setOkDismiss();
						dialog.show();
						return;
					}
				}
				String expDate;
				// The expiry is the year followed by a zero-padded month, so "27" and "3" give
				// "2703"; year "7" with month "03" gives "703", which is rejected as too short
				// before the format check by isValidYearMonthCode.
				if ((AppConfig.isOwnCardCvv2Exempt() || AppConfig.isSettlementBank() || AppConfig.isSecondSettlementBank()) && isExternalBank) {
					String year = expireYearEdit.getText().toString();
					String month = expireMonthEdit.getText().toString();
					if (month.length() == 1)
						month = "0" + month;
					expDate = year + month;
					if (expDate.length() < 4) {
						CustomDialog dialog = new CustomDialog(CardToCardTransferStep2.this, getString(R.string.error), getString(R.string.date_must_be_4_digit));
						dialog.setOkDismiss();
						dialog.show();
						return;
					}
					if (!PersianTextUtils.isValidYearMonthCode(expDate)) {
						CustomDialog dialog = new CustomDialog(CardToCardTransferStep2.this, getString(R.string.error), getString(R.string.invalid_expireDate_format));
						dialog.setOkDismiss();
						dialog.show();
						return;
					}
				} else {
					// Otherwise the expiry is taken from the characters at indexes 2 to 5 of the
					// current Persian date with slashes removed.
					expDate = PersianDateFormat.formatDate(System.currentTimeMillis()).replaceAll("/", "").substring(2, 6);
				}
				String pin2 = pin2Edit.getText().toString();
				// The CVV2 field is hidden in this case (see setupExpiryFields), so a fixed value
				// fills its position in the request.
				String cvv2 = (AppConfig.isOwnCardCvv2Exempt() && !isExternalBank) ? "1111" : cvv2Edit.getText().toString();
				ReportLauncher reportLauncher = new ReportLauncher(CardToCardTransferStep2.this);
				// An empty settlement ID is sent as "-".
				String settlementId = (settlementIdEdit.getText().length() > 0) ? settlementIdEdit.getText().toString() : "-";
				String[] requestData;
				// Each array starts with the command, source token, destination card, amount,
				// PIN2, CVV2 and expiry. "cq4" adds the mobile number and identityPayment, the
				// settlement-bank "ct4" adds settlementId, and the plain "ct4" stops at seven
				// entries.
				if (destMobileNo != null) {
					requestData = new String[] { "cq4", sourceToken, destCardNo, amount, pin2, cvv2, expDate, destMobileNo, identityPayment };
				} else if (AppConfig.isSecondSettlementBank() || AppConfig.isSettlementBank()) {
					requestData = new String[] { "ct4", sourceToken, destCardNo, amount, pin2, cvv2, expDate, settlementId };
				} else {
					requestData = new String[] { "ct4", sourceToken, destCardNo, amount, pin2, cvv2, expDate };
				}
				reportLauncher.setUseBanner(true);
				reportLauncher.createReport(requestData, CardToCardTransferStep2.this, true);
			}
		});

		Button cancelButton = (Button) findViewById(R.id.btn_cancel);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Cancel clears the stored card-to-card transfer data through a new helper, closes
				// that helper, then finishes the activity.
				KdmDatabaseHelper db = new KdmDatabaseHelper(getApplicationContext());
				db.clearTransferCardCard();
				db.close();
				finish();
			}
		});
	}

	/**
	 * Back while the help overlay is shown only removes the overlay and returns false; all other
	 * cases use the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && helpShown) {
			rootFrame.removeView(helpLayout);
			helpShown = false;
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
