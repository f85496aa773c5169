/*
 * Shows the confirmation step of a transfer to a mobile number and sends the final request.
 * onCreate reads the details from the launching intent and lists the destination accounts, masked,
 * in a spinner. Depending on AppConfig flags and the "tokenOrPin" extra, it shows a PIN field, a
 * token field and spinner, or both. The OK button runs validateInputs, stores the chosen account
 * and secret, calls buildRequest to assemble the "tm2" fields and hands them to ReportLauncher,
 * then clears the stored transfer data; cancel clears the same data and finishes. Several request
 * values are static fields shared between onCreate, the click handler and buildRequest.
 */
package com.valvirix.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.com.isc.adapter.StyledTextAdapter;
import com.com.isc.data.ReportLauncher;
import com.com.isc.menu.AppConfig;
import com.com.isc.util.ActionBar;
import com.com.isc.util.AppPreferences;
import com.com.isc.util.BankMessages;
import com.com.isc.util.KdmDatabaseHelper;
import com.com.isc.util.PatternTextWatcher;
import com.com.isc.util.PersianTextUtils;
import com.valvirix.bts.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Transfer_To_Mobile_Confirmation extends BaseActivity {

	/**
	 * Static request values copied from the intent in onCreate and read by buildRequest; because
	 * they are static, they outlive this instance.
	 */
	protected static String amount;
	protected static String accountKey;
	protected static String serviceCode;
	private String selectedAccountNo;
	protected static String[] destinationAccountNos;
	private EditText passwordEditText;
	private EditText tokenEditText;
	protected static String password;
	protected static String destinationMobileNo;
	protected String[] requestParams;
	private FrameLayout rootLayout;
	private LinearLayout helpLayout;
	private boolean helpShown = false;
	private static boolean singleAccount;
	protected static String tokenOrPin;
	/**
	 * Maps token id to display label, filled from the "tokenList" extra; the token spinner shows
	 * the labels, and buildRequest maps the chosen label back to its id.
	 */
	private Map<String, String> tokenMap = new HashMap<String, String>();
	private Spinner tokenSpinner;
	/**
	 * Connection type from AppPreferences; the value 2, together with AppConfig.isDebugLog,
	 * switches the settle ID field to free text.
	 */
	private int inputMode;
	private EditText settleIdEditText;
	private Spinner accountSpinner;
	private String title;
	/**
	 * The rules depend on AppConfig. With Meli enabled and Saderat, tokenOrPin "0" needs a PIN of
	 * at least 4 characters, and anything else needs a token of at least 6. With Meli enabled
	 * otherwise, exactly one of the two fields must be filled: a PIN at least 4 long or a token at
	 * least 6 long. With Meli disabled, only the PIN is checked. For example, an empty PIN with
	 * token "12345" fails on token length, while PIN "1234" with an empty token passes.
	 */
	private boolean validateInputs() {
		ErrorDialog dlg;
		if (AppConfig.getMeliEnabled()) {
			if (AppConfig.isSaderat()) {
				if (tokenOrPin.equals("0")) {
					if (passwordEditText.getText().length() >= 4) {
						return true;
					} else {
						dlg = new ErrorDialog(this, getString(R.string.error),
								getString(R.string.passlenghtfa));
					}
				} else {
					if (tokenEditText.getText().length() >= 6) {
						return true;
					} else {
						dlg = new ErrorDialog(this, getString(R.string.error),
								getString(R.string.tokenPinLengthErr));
					}
				}
			} else {
				// This is the case in which onCreate leaves both the PIN and token fields visible.
				if (tokenEditText.getText().length() == 0
						&& passwordEditText.getText().length() == 0) {
					dlg = new ErrorDialog(this, getString(R.string.error),
							getString(R.string.fillOneOfPinFields));
				} else if (tokenEditText.getText().length() != 0
						&& passwordEditText.getText().length() != 0) {
					dlg = new ErrorDialog(this, getString(R.string.error),
							getString(R.string.fillOnlyOneOfPinFields));
				} else if (passwordEditText.getText().length() < 4
						&& passwordEditText.getText().length() != 0) {
					dlg = new ErrorDialog(this, getString(R.string.error),
							getString(R.string.passlenghtfa));
				} else if (tokenEditText.getText().length() >= 6
						|| tokenEditText.getText().length() == 0) {
					return true;
				} else {
					dlg = new ErrorDialog(this, getString(R.string.error),
							getString(R.string.tokenPinLengthErr));
				}
			}
		} else {
			if (passwordEditText.getText().length() >= 4) {
				return true;
			} else {
				dlg = new ErrorDialog(this, getString(R.string.error),
						getString(R.string.passlenghtfa));
			}
		}
		// Each branch that does not return assigns dlg, so it is set here.
		dlg.setOkDismiss();
		dlg.show();
		return false;
	}

	private void setupActionBar() {
		ActionBar actionBar = (ActionBar) findViewById(R.id.actionBar);
		actionBar.setHeaderText(title);
		actionBar.setContext(this);
		actionBar.setActivity(this);
		actionBar.setBackState(true);
		actionBar.setOptionState(false);
	}

	private void setupHelpIcon() {
		ImageView helpIcon = (ImageView) findViewById(R.id.help_icon);
		helpIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				helpShown = true;
				LayoutInflater inflater = getLayoutInflater();
				helpLayout = (LinearLayout) inflater.inflate(
						R.layout.help_fund_transfer_to_mobile_step2,
						rootLayout, false);
				rootLayout.addView(helpLayout,
						ViewGroup.LayoutParams.MATCH_PARENT);
				helpLayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						rootLayout.removeView(helpLayout);
						helpShown = false;
					}
				});
			}
		});
	}

	/**
	 * Must run after the OK handler has set selectedAccountNo and password, because it copies
	 * those and the static values into requestParams in a fixed order.
	 */
	protected void buildRequest() {
		serviceCode = "tm2";
		// An empty settle ID is sent as "-", so the field is never empty in the request.
		String settleId = "-";
		if (settleIdEditText.getText().length() > 0){
			settleId = settleIdEditText.getText().toString();
		}
		try {
			// In debug mode over connection type 2, the free-text ID is trimmed and its UTF-8
			// bytes are passed through PersianTextUtils.decodeBytes; if that throws, the
			// unconverted text is kept.
			if (inputMode == 2 && AppConfig.isDebugLog) {
				settleId = PersianTextUtils.decodeBytes(settleId.trim().getBytes("utf8"));
			}
		} catch (Exception ex) {

		}
		String tokenId = "";
		// Reverse lookup: takes the first token id whose label equals the selected spinner text,
		// ignoring case. It stays "" when nothing is selected or no label matches.
		for (Map.Entry<String, String> entry : tokenMap.entrySet()) {
			String key = entry.getKey();
			String value = entry.getValue();
			if (tokenSpinner.getSelectedItem() != null
					&& value.equalsIgnoreCase(tokenSpinner.getSelectedItem()
					.toString())) {
				tokenId = key;
				break;
			}
		}

		requestParams = new String[] { serviceCode, password, accountKey,
				selectedAccountNo, amount, destinationMobileNo, settleId, tokenId };
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        rootLayout = new FrameLayout(this);
        LayoutInflater inflater = getLayoutInflater();
        RelativeLayout contentLayout = (RelativeLayout) inflater.inflate(R.layout.activity_fund_transfer_to_mobile_confirmation, rootLayout, false);
        rootLayout.addView(contentLayout, ViewGroup.LayoutParams.MATCH_PARENT);

        setContentView(rootLayout);

		inputMode = AppPreferences.getConnectionType(this);
		Intent intent = getIntent();
		// Without extras, none of the views below are set up or wired; only the action bar, the
		// help icon and serviceCode are set.
		if (intent.getExtras() != null) {
			// The "destinationAccountNo" extra is split on commas into one or more account
			// numbers.
			destinationAccountNos = PersianTextUtils.splitByDelimiters(intent.getStringExtra("destinationAccountNo"), new String[]{","});
			destinationMobileNo = intent.getStringExtra("destinationMobileNo");
			amount = intent.getStringExtra("amount");
			accountKey = intent.getStringExtra("accountKey");
			tokenOrPin = intent.getStringExtra("tokenOrPin");
			List<String> tokenList = new ArrayList<String>();
			// Token labels are loaded only when tokenOrPin is "1" and a list is present; otherwise
			// tokenMap stays empty.
			if (tokenOrPin.equalsIgnoreCase("1")) {
				if (intent.getSerializableExtra("tokenList") != null) {
					tokenList = (List<String>) intent
							.getSerializableExtra("tokenList");
					for (String str : tokenList) {
						tokenMap.put(str, BankMessages.getTokenLabel(str));
					}
				}
			}
			title = intent.getStringExtra("title");
			String message = intent.getStringExtra("message");
			String messagePart2 = intent.getStringExtra("messageSecondPart");
			accountSpinner = (Spinner) findViewById(R.id.destAccList);
			ArrayList<String> accountList = new ArrayList<String>();
			// A single account is shown as nine asterisks followed by everything from index 9, so
			// a 13-character number shows its last four characters.
			if (destinationAccountNos.length == 1) {
				singleAccount = true;
				accountList.add("*********"
						+ destinationAccountNos[0].substring(9));
			} else {
				singleAccount = false;
				// Spinner positions match array indexes, which the OK handler relies on when it
				// reads getSelectedItemPosition. Type labels come from the prefix: 01, 02, 03, and
				// 08 only under Saderat; other prefixes get an empty label.
				for (int i = 0; i < destinationAccountNos.length; i++) {
					String accountCode = "";
					String accountTag = "";
					if (destinationAccountNos[i].startsWith("01")) {
						accountCode = getString(R.string.jariAccount);
					} else if (destinationAccountNos[i].startsWith("02")) {
						accountCode = getString(R.string.kotahAccount);
					} else if (destinationAccountNos[i].startsWith("03")) {
						accountCode = getString(R.string.pasandazAccount);
					} else if (destinationAccountNos[i].startsWith("08") && AppConfig.isSaderat()) {
						accountCode = getString(R.string.ganjineyeSepehrAccount);
					}
					// English puts the masked last four characters first and the type label last;
					// other languages put the label and the last four first and the asterisks
					// last.
					if (AppPreferences.getLanguage(this).equals("en")){
						accountTag = "*********" + destinationAccountNos[i].substring(destinationAccountNos[i].length() - 4) + "   ";
					}
					else{
						accountTag = accountCode + "   " + destinationAccountNos[i].substring(destinationAccountNos[i].length() - 4);
						accountCode = "*********";
					}
					accountList.add(accountTag + accountCode);
				}
			}
			StyledTextAdapter dataAdapter = new StyledTextAdapter(this,
					R.layout.spinner_item, accountList);

			// Drop down layout style
			dataAdapter
					.setDropDownViewResource(R.layout.spinner_dropdown_item);

			// attaching data adapter to spinner
			accountSpinner.setAdapter(dataAdapter);

			passwordEditText = (EditText) findViewById(R.id.account_password);
			tokenEditText = (EditText) findViewById(R.id.editText);
			tokenSpinner = (Spinner) findViewById(R.id.token_list);
			settleIdEditText = (EditText) findViewById(R.id.SettleId);
			TextView SettleIdTxt = (TextView) findViewById(R.id.SettleIdTxt);

			// Outside debug mode over connection type 2, Meli builds get a numeric-only settle ID
			// and other builds get the default watcher. In that mode the field takes text, digits
			// and symbols, with its own description.
			if (!AppConfig.isDebugLog || inputMode != 2) {
				if (AppConfig.isMeli()) {
					settleIdEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
					settleIdEditText.addTextChangedListener(new PatternTextWatcher(
							PatternTextWatcher.InputMode.DIGIT, settleIdEditText));
				} else {

					settleIdEditText.addTextChangedListener(new PatternTextWatcher(
							settleIdEditText));
				}
			}
			else {
				settleIdEditText.setInputType(InputType.TYPE_CLASS_TEXT);
				settleIdEditText.addTextChangedListener(new PatternTextWatcher(
						PatternTextWatcher.InputMode.DIGIT_EN_FA_LETTER_SYMBOLE
						, settleIdEditText));
				SettleIdTxt.setText(getString(R.string.settleIdentity_description));
			}
            // Smadan hides the settle ID, so the field stays empty and buildRequest sends "-".
            if (AppConfig.isSmadan()){
                ((TextView) findViewById(R.id.SettleIdTxt)).setVisibility(View.GONE);
                settleIdEditText.setVisibility(View.GONE);
            }
			// Meli with Saderat shows only the token inputs or only the PIN field. Meli without
			// Saderat keeps both, matching the one-of-two rule in validateInputs. Without Meli,
			// the token inputs are hidden.
			if (AppConfig.getMeliEnabled()) {
				if (AppConfig.isSaderat()) {
					if (!tokenOrPin.equals("0")) {
						((TextView) findViewById(R.id.pinTextView))
								.setVisibility(View.GONE);
						passwordEditText.setVisibility(View.GONE);
						ArrayList<String> tokenArrayList = new ArrayList<String>(
								tokenMap.values());
						StyledTextAdapter dataAdapter_token = new StyledTextAdapter(
								this, R.layout.spinner_item, tokenArrayList);

						// Drop down layout style
						dataAdapter_token
								.setDropDownViewResource(R.layout.spinner_dropdown_item);

						// attaching data adapter to spinner
						tokenSpinner.setAdapter(dataAdapter_token);
					} else {
						((TextView) findViewById(R.id.textView))
								.setVisibility(View.GONE);
						tokenEditText.setVisibility(View.GONE);
						tokenSpinner.setVisibility(View.GONE);
					}
				}
			} else {
				((TextView) findViewById(R.id.textView))
						.setVisibility(View.GONE);
				tokenEditText.setVisibility(View.GONE);
				tokenSpinner.setVisibility(View.GONE);
			}

			TextView messageTextView = (TextView) findViewById(R.id.message);

			Button cancelButton = (Button) findViewById(R.id.btn_cancel);
			cancelButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Clears the stored transfer-to-mobile data from the database before leaving.
					KdmDatabaseHelper databaseHelper = new KdmDatabaseHelper(
							getApplicationContext());
					databaseHelper.clearTransferMobile();
					databaseHelper.close();
					finish();
				}
			});

			Button okButton = (Button) findViewById(R.id.btn_ok);

			messageTextView.setText(message);
			((TextView) findViewById(R.id.messagePart2))
					.setText(messagePart2);

			okButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (validateInputs()) {
						if (singleAccount) {
							selectedAccountNo = destinationAccountNos[0];
						} else {
							selectedAccountNo = destinationAccountNos[accountSpinner
									.getSelectedItemPosition()];
						}
						// The PIN field takes precedence; when it is empty, the token text is sent
						// in the same password slot.
						password = passwordEditText.getText().toString();
						if (password.length() == 0) {
							password = tokenEditText.getText().toString();
						}
						buildRequest();
						ReportLauncher reportLauncher = new ReportLauncher(Transfer_To_Mobile_Confirmation.this);
						reportLauncher.setUseBanner(true);
						reportLauncher.createReport(requestParams,
								Transfer_To_Mobile_Confirmation.this, true);
						KdmDatabaseHelper databaseHelper = new KdmDatabaseHelper(
								getApplicationContext());
						// The stored transfer data is cleared right after the request is handed
						// off; the activity is not finished here.
						databaseHelper.clearTransferMobile();
						databaseHelper.close();
					}
				}
			});
		}

		setupActionBar();
		setupHelpIcon();

		// Read even without extras, but buildRequest overwrites it with "tm2" before it enters
		// requestParams.
		serviceCode = intent.getStringExtra("serviceCode");

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// While the help overlay is showing, back only closes it and skips super.onKeyDown.
		if (keyCode == KeyEvent.KEYCODE_BACK && helpShown) {
			rootLayout.removeView(helpLayout);
			helpShown = false;
			return false;
		}

		return super.onKeyDown(keyCode, event);
	}

}
