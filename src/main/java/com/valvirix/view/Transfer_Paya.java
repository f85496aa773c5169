/*
 * Collects a Paya (IBAN) transfer: a source account from a spinner of stored bank accounts, a
 * destination IBAN, an amount, a payment description and, depending on AppConfig, a PIN or token
 * PIN. Two text watchers keep the amount grouped by commas and the IBAN grouped by dashes. Each
 * watcher has its own lock and previous-text fields, and only that watcher touches them. A payee
 * dialog can fill the IBAN from saved SHEBA payees. On send, validateForm must pass before the
 * fields are normalized into an argument array for ReportLauncher.createReport, and the same
 * AppConfig flags decide which PIN fields onCreate hides and which ones validation and sending
 * read.
 */
package com.valvirix.view;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.com.isc.adapter.StyledTextAdapter;
import com.com.isc.data.ReportLauncher;
import com.com.isc.data.TransactionRequest;
import com.com.isc.menu.AppConfig;
import com.com.isc.model.TransactionInfo;
import com.com.isc.repository.AccountRepository;
import com.com.isc.repository.PayeeRepository;
import com.com.isc.util.AccountUtils;
import com.com.isc.util.ActionBar;
import com.com.isc.util.KdmDatabaseHelper;
import com.com.isc.util.PatternTextWatcher;
import com.com.isc.util.PersianTextUtils;
import com.valvirix.bts.R;

import java.util.ArrayList;

public class Transfer_Paya extends BaseActivity {

	private EditText ibanEditText;
	private EditText amountEditText;
	private EditText descriptionEditText;
	/**
	 * Holds the type codes of the stored bank accounts. Its selected string is the lookup key for
	 * the source account name and is also compared against the IBAN so a transfer to the same
	 * account is rejected.
	 */
	Spinner accountSpinner;
	/**
	 * Token PIN input; when it is used, validation requires at least 6 characters.
	 */
	private EditText tokenPinEditText;
	/**
	 * Simple PIN input; when it is used, validation requires at least 4 characters.
	 */
	private EditText simplePinEditText;

	/**
	 * Kept as a field so each payee row's click listener, created before the dialog exists, can
	 * dismiss it when tapped.
	 */
	private AlertDialog payeeDialog;
	
	/**
	 * The amount watcher reads and writes these two fields. Locking stops
	 * reformatting until the next deletion, which is when the text gets shorter than
	 * previousAmountText.
	 */
	private boolean amountFormatLocked = false;
	private String previousAmountText = "";

	/**
	 * The IBAN watcher's own lock and previous text, used the same way.
	 */
	private boolean ibanFormatLocked = false;
	private String previousIbanText = "";

	/**
	 * Runs the checks in a fixed order and shows one ErrorDialog for the first failure reached,
	 * returning true only when all pass. The order is: the all-empty case, then the PIN rules
	 * chosen by AppConfig, then an IBAN of at least 24 digits, its check digits, a non-empty
	 * amount not starting with 0, and last that the IBAN does not match the selected source
	 * account.
	 */
	private boolean validateForm() {
		boolean validationPassed = false;
		ErrorDialog errorDialog = null;
		String ibanNumber = PersianTextUtils
				.parseSeparatedValue(ibanEditText.getText().toString());
		// Arabic-Indic digits are converted to Latin so the digit-only and check-digit tests below
		// see the same form the send path uses.
		if (PersianTextUtils.isArabicDigitsOnly(ibanNumber)) {
			ibanNumber = PersianTextUtils.arabicDigitsToLatin(ibanNumber);
		}
		// Only a form with IBAN, amount and description all empty gets the fill-all message; a
		// partly filled form falls through to the specific checks.
		if (ibanNumber.length() == 0
				&& amountEditText.getText().length() == 0
				&& descriptionEditText.getText().length() == 0) {

			errorDialog = new ErrorDialog(this, getString(R.string.error),
					getString(R.string.fill_all_fields));
		} else {
			// Strips the commas the amount watcher inserts, so "1,234" is checked as "1234".
			String amount = amountEditText.getText().toString()
					.replace(",", "");
			boolean tokenPinValidation = true;
			boolean pinValidation = true;
			// No PIN is checked when showHistory is on, matching onCreate hiding both PIN fields
			// in that mode.
			if (!AppConfig.getShowHistory()) {
				// Without Meli only the simple PIN is used.
				if (!AppConfig.getMeliEnabled()) {
					pinValidation = simplePinEditText.getText().length() >= 4;
					if (!pinValidation) {
						errorDialog = new ErrorDialog(this, getString(R.string.error),
								getString(R.string.passlenghtfa));
					}
				} else {
					// Meli without Saderat: exactly one of the two fields must be filled, a filled
					// simple PIN needs 4 or more characters and a filled token PIN 6 or more.
					if (!AppConfig.isSaderat()) {
						if ((tokenPinEditText.getText().length() == 0) && (simplePinEditText.getText().length() == 0)) {
							tokenPinValidation = false;
							pinValidation = false;
							errorDialog = new ErrorDialog(this, getString(R.string.error),
									getString(R.string.fillOneOfPinFields));
						} else if ((tokenPinEditText.getText().length() != 0) && (simplePinEditText.getText().length() != 0)) {
							tokenPinValidation = false;
							pinValidation = false;
							errorDialog = new ErrorDialog(this, getString(R.string.error),
									getString(R.string.fillOnlyOneOfPinFields));
						} else {
							if (simplePinEditText.getText().length() < 4 && simplePinEditText.getText().length() != 0) {
								tokenPinValidation = false;
								pinValidation = false;
								errorDialog = new ErrorDialog(this, getString(R.string.error),
										getString(R.string.passlenghtfa));
							}
							if (tokenPinEditText.getText().length() < 6 && tokenPinEditText.getText().length() != 0) {
								tokenPinValidation = false;
								pinValidation = false;
								errorDialog = new ErrorDialog(this, getString(R.string.error),
										getString(R.string.tokenPinLengthErr));
							}
						}

					} else {
						// Meli with Saderat accepts only the token PIN.
						tokenPinValidation = tokenPinEditText.getText().length() >= 6;
						if (!tokenPinValidation) {
							errorDialog = new ErrorDialog(this, getString(R.string.error),
									getString(R.string.tokenPinLengthErr));
						}
					}
				}
			}
			// The IBAN and amount checks run only after the PIN checks pass, so a PIN error is the
			// one shown.
			if (pinValidation && tokenPinValidation) {
				if (PersianTextUtils.isDigitsOnly(ibanNumber)
						&& ibanNumber.length() >= 24) {
					if (AccountUtils.hasValidCheckDigits(ibanNumber.toString())) {
						// Rejects an empty amount and amounts such as "0500"; the leading-zero
						// test is on the comma-free string.
						if (amount.length() >= 1 && !amount.startsWith("0")) {
							// When endsWithSuffix returns true for the IBAN and the selected
							// account code, the transfer is treated as going to the source account
							// and rejected.
							if (!AccountUtils
									.endsWithSuffix(
											ibanNumber.toString(),
											accountSpinner.getSelectedItem()
													.toString()))
								validationPassed = true;
							else
								errorDialog = new ErrorDialog(this,
										getString(R.string.error),
										getString(R.string.desnumber_account));
						} else
							errorDialog = new ErrorDialog(this,
									getString(R.string.error),
									getString(R.string.insert_amount));

					} else
						errorDialog = new ErrorDialog(this,
								getString(R.string.error),
								getString(R.string.iban_id_format_is_invalid));

				} else
					errorDialog = new ErrorDialog(this,
							getString(R.string.error),
							getString(R.string.sheba_number_must_be_24_chars));
			}
		}
		// Each failing branch above assigns errorDialog, so it is shown here with an OK button
		// that dismisses it.
		if (!validationPassed) {
			errorDialog.setOkDismiss();
			errorDialog.show();
		}
		return validationPassed;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The content is inflated into a FrameLayout root so the help overlay can later be stacked
		// on top of it in the same frame.
		rootLayout = new FrameLayout(this);
		contentLayout = (RelativeLayout) this.getLayoutInflater().inflate(R.layout.activity_transfer_paya, rootLayout, false);
		rootLayout.addView(contentLayout, LayoutParams.MATCH_PARENT);
		setContentView(rootLayout);

		KdmDatabaseHelper myDbHelper = new KdmDatabaseHelper(
				getApplicationContext());
		// Spinner entries are the type codes of the stored bank accounts, in the order the
		// database helper returns them; an empty list gives an empty spinner.
		ArrayList<TransactionInfo> bankAccounts = myDbHelper.getBankAccounts();
		String[] strArray = new String[bankAccounts.size()];
		int i = 0;
		for (TransactionInfo info : bankAccounts) {
			strArray[i] = info.getTypeCode();
			i++;
		}

		accountSpinner = (Spinner) this.findViewById(R.id.spinner2);
		StyledTextAdapter dataAdapter = new StyledTextAdapter(this,
				R.layout.spinner_item, strArray);
		dataAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
		// Apply the adapter to the spinner
		accountSpinner.setAdapter(dataAdapter);

		setupActionBar();
		setupHelpIcon();

		simplePinEditText = (EditText) findViewById(R.id.editText1);
		tokenPinEditText = (EditText) findViewById(R.id.editText2);

		amountEditText = (EditText) findViewById(R.id.editText);
		// Groups the amount into thousands separated by commas
		amountEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			// setText below re-enters this method. Re-entry stops because the reformatted text's
			// last four characters start with ",". For example, "1234" becomes "1,234", and the
			// last four are then ",234". An edit before the end is regrouped too.
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Returning on empty text also keeps the substring calls below from running on an
				// empty string.
				if (amountEditText.getText().length() == 0)
					return;
				String currentText = amountEditText.getText().toString();
				// Text shorter than last time means a deletion, which clears the lock that is set
				// at 15 digits.
				if (currentText.length() < previousAmountText.length())
					amountFormatLocked = false;
				
				previousAmountText = currentText;
				// Regroups when there are more than 3 characters, the lock is off, and either the
				// last four characters don't start with a comma or the change ended before the end
				// of the text.
				if (currentText.length() > 3
						&& (!currentText
								.substring(currentText.length() - 4)
								.startsWith(",") || start + count < s.length()) && !amountFormatLocked) {

					// Builds the result from the right, one character per pass; after every third
					// character, a comma is put in front if that character is a digit and more
					// characters remain. Example "12345": "5", "45", ",345", "2,345", "12,345",
					// then the loop stops.
					int len = 0;
					String typedAmount = "";
					String amount = currentText.replace(",", "");
					while (amount.length() > 0) {
						len += 1;
						typedAmount = amount.substring(amount.length() - len,
								amount.length() - (len - 1)) + typedAmount;
						if (amount.length() != len) {
							if (len % 3 == 0) {
								if (PersianTextUtils.isDigitsOnly(amount
										.substring(amount.length() - len,
												amount.length() - (len - 1)))) {
									typedAmount = "," + typedAmount;
								}
							}
						} else
							break;
					}
					
					// len ends equal to the comma-free length, so the lock is set exactly when 15
					// digits are present; further typing is not regrouped until a deletion clears
					// it.
					if (len == 15) {
						amountFormatLocked = true;
					} else
						amountFormatLocked = false;
					
					// Moving the selection to the end after setText keeps typing going on after
					// the last digit.
					amountEditText.setText(typedAmount.toString());
					amountEditText.setSelection(amountEditText.getText()
							.length());
				} 
			}
		});

		descriptionEditText = (EditText) findViewById(R.id.editText3);
		// With numeric payment IDs the keyboard is set to numbers and PatternTextWatcher runs in
		// DIGIT mode; otherwise it runs in DIGIT_LETTER mode.
		if (AppConfig.isNumericPaymentId())
			descriptionEditText.setRawInputType(InputType.TYPE_CLASS_NUMBER);
		descriptionEditText
				.addTextChangedListener(new PatternTextWatcher(
						AppConfig.isNumericPaymentId() ? PatternTextWatcher.InputMode.DIGIT
								: PatternTextWatcher.InputMode.DIGIT_LETTER,
						descriptionEditText));

		ibanEditText = (EditText) findViewById(R.id.ibanEditText);

		// Groups the IBAN into blocks of four separated by dashes
		ibanEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Returning on empty text also keeps the substring of the last character from
				// running on an empty string.
				if (ibanEditText.getText().length() == 0)
					return;
				String currentText = ibanEditText.getText().toString();
				boolean isDeleted = false;
				// On deletion, reformatting is skipped up to 24 digits. The exception is
				// exactly 24 characters with no dash, which is still regrouped.
				if (currentText.length() < previousIbanText.length()) {
					int digitCount = currentText.replace("-", "").length();
					// Example: backspace on "1234-5678-" leaves "1234-5678", which has 8 digits
					// and a dash, so it is left as is and the user can keep deleting through the
					// dash.
					isDeleted = digitCount <= 24 && (digitCount != 24 || currentText.contains("-"));
					ibanFormatLocked = false;
				}
				previousIbanText = currentText;
				// Text ending in "-" is never regrouped. This is what ends the re-entry caused by
				// setText below, because grouped output ends in a dash after each full block.
				if (!currentText.substring(currentText.length() - 1).equals("-") && !ibanFormatLocked && !isDeleted) {

					currentText = currentText.replace("-", "");
					StringBuffer typedAmount = new StringBuffer();
					int len = 0;
					// Regroups when the digit count is a multiple of 4, or when it is one more
					// than a multiple of 4, above 4 digits, with no dash before the last
					// character. Example: "1234" becomes "1234-"; typing 5 gives "1234-5", which
					// has a dash before the last character and is kept; pasted "12345" has none
					// and becomes "1234-5".
					if (currentText.length() % 4 == 0
							|| (currentText.length() % 4 == 1
									&& currentText.length() > 4
									&& ibanEditText.getText().toString()
											.charAt(ibanEditText.getText().length() - 2) != '-')) {
						while (len < currentText.length()) {
							len += 1;
							typedAmount.append(currentText.substring(len - 1,
									len));

							// A dash follows every fourth character that is a digit, including the
							// last one, so 8 digits give "1234-5678-".
							if (len % 4 == 0) {
								if (PersianTextUtils.isDigitsOnly(currentText.substring(len - 1,
										len))) {
									typedAmount.append("-");
								}
							}
						}

						// At 24 digits the text is locked until the next deletion, so input beyond
						// that is not regrouped.
						if (len == 24) {
							ibanFormatLocked = true;
						} else
							ibanFormatLocked = false;

						ibanEditText.setText(typedAmount.toString());
						ibanEditText.setSelection(ibanEditText.getText()
								.length());
					}
				}
			}
		});

		// Hide the PIN fields that don't apply to the current configuration
		if (AppConfig.getShowHistory()) {
			tokenPinEditText.setVisibility(View.GONE);
			((TextView) findViewById(R.id.textView5)).setVisibility(View.GONE);
			simplePinEditText.setVisibility(View.GONE);
			((TextView) findViewById(R.id.pinTextView)).setVisibility(View.GONE);
		} else if (!AppConfig.getMeliEnabled()) {
			tokenPinEditText.setVisibility(View.GONE);
			((TextView) findViewById(R.id.textView5)).setVisibility(View.GONE);
		} else if (AppConfig.isSaderat()) {
			simplePinEditText.setVisibility(View.GONE);
			((TextView) findViewById(R.id.pinTextView)).setVisibility(View.GONE);
		}

		Button selectPayee = (Button) findViewById(R.id.selectPayee);
		selectPayee.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						Transfer_Paya.this);
				LayoutInflater inflater = LayoutInflater.from(Transfer_Paya.this);
				ScrollView view = (ScrollView) inflater.inflate(
						R.layout.component_chooser_dialog, null);
				builder.setView(view);

				// Only SHEBA-type payees are listed; when there are none, a single no-payee row is
				// shown.
				final ArrayList<TransactionRequest> shebaPayees = PayeeRepository.loadPayeesByType(getApplicationContext(), TransactionRequest.TransactionType.SHEBA);
				if (shebaPayees.size() == 0) {
					View childView = (View) inflater.inflate(
							R.layout.component_chooser_dialog_child_payees,
							null);
					TextView firstChild = (TextView) childView
							.findViewById(R.id.text);
					firstChild.setText(R.string.no_iban_payee);
					// The header row's listener does nothing, so tapping it neither fills the IBAN
					// nor closes the dialog.
					firstChild.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
						}
					});
					((LinearLayout) view.getChildAt(0)).addView(childView);
				} else {
					View childView = (View) inflater.inflate(
							R.layout.component_chooser_dialog_child_payees,
							null);
					TextView firstChild = (TextView) childView
							.findViewById(R.id.text);
					firstChild.setText(R.string.choose_payee);
					firstChild.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
						}
					});
					((LinearLayout) view.getChildAt(0)).addView(childView);
					for (int index = 0; index < shebaPayees.size(); index++) {
						childView = (View) inflater.inflate(
								R.layout.component_chooser_dialog_child, null);
						TextView childTextView = (TextView) childView
								.findViewById(R.id.text);
						// Each row captures its own reference, so a tap fills in that payee's
						// IBAN.
						String sheba = shebaPayees.get(index).getReference();
						childTextView
								.setText(shebaPayees.get(index).getReference()
										+ " "
										+ shebaPayees.get(index).getDestination());
						childTextView.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								// References without dashes are grouped with insertDashEvery4
								// first, and setText also runs the IBAN watcher on the new text.
								ibanEditText.setText(sheba.contains("-")? sheba: PersianTextUtils.insertDashEvery4(sheba));
								payeeDialog.dismiss();
							}
						});

						((LinearLayout) view.getChildAt(0)).addView(childView);
					}
				}
				// payeeDialog is assigned before any row can be tapped, so the row listeners
				// dismiss this dialog.
				payeeDialog = builder.create();
				payeeDialog.show();
			}
		});

		Button sendButton = (Button) findViewById(R.id.btnSend);

		sendButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Nothing is sent unless validateForm passes; the fields are then read again and
				// normalized the same way validation did.
				if (validateForm()) {
					String descriptionVal;
					// An empty description is sent as "-".
					if (descriptionEditText.getText().length() == 0)
						descriptionVal = "-";
					else
						descriptionVal = descriptionEditText.getText()
								.toString();

					String ibanNo = PersianTextUtils
							.parseSeparatedValue(ibanEditText.getText()
									.toString());
					if (PersianTextUtils.isArabicDigitsOnly(ibanNo)) {
						ibanNo = PersianTextUtils.arabicDigitsToLatin(ibanNo);
					}

					// Turns the spinner's type code into the source account name that goes into
					// the request.
					String sourceAccount = AccountRepository.getAccountName(
							Transfer_Paya.this, accountSpinner
									.getSelectedItem().toString());

					ReportLauncher rp = new ReportLauncher(Transfer_Paya.this);
					String iban = formatIban(ibanNo);

					String amount = amountEditText.getText().toString()
							.replace(",", "");
					String[] args;
					// The argument order is service code, source account, IBAN, comma-free amount
					// and description. In PIN mode the PIN comes last; with showHistory the
					// tokenless code is used and no PIN is sent.
					if (AppConfig.getShowHistory()) {
						args = new String[] { getTokenlessServiceCode(),
								sourceAccount, iban, amount, descriptionVal };
					} else {
						String pin;
						// The simple PIN is read unless Meli and Saderat are both on, and the
						// token PIN is used when that gives an empty string. Example: with Meli
						// but not Saderat and only the token field filled, the token PIN is sent.
						if (!AppConfig.getMeliEnabled() || !AppConfig.isSaderat())
							pin = simplePinEditText.getText().toString();
						else
							pin = "";
						if (pin.length() == 0)
							pin = tokenPinEditText.getText().toString();
						args = new String[] { getPinServiceCode(),
								sourceAccount, iban, amount, descriptionVal,
								pin };
					}
					rp.setUseBanner(true);
					rp.createReport(args, Transfer_Paya.this, true);
				}
			}
		});
		
		// Shows the signature verification tip and its dot when getTokenlessServiceCode returns
		// "ps1" or getPinServiceCode returns "ps2", compared ignoring case.
		if (getTokenlessServiceCode().equalsIgnoreCase("ps1") ||
				getPinServiceCode().equalsIgnoreCase("ps2")){
			((LinearLayout)findViewById(R.id.signVerificationTipLayoutId)).setVisibility(View.VISIBLE);
			findViewById(R.id.signVerificationTipDot).setVisibility(View.VISIBLE);
		}
	}
	

    /**
     * Service code placed first in the request when no PIN is sent.
     */
    public String getTokenlessServiceCode(){
        return "tn6";
    }

    /**
     * Service code placed first in the request when a PIN is sent.
     */
    public String getPinServiceCode(){
        return "tn5";
    }

	/**
	 * helpVisible tracks whether helpOverlay is currently in rootLayout, so the back key can
	 * remove it.
	 */
	private boolean helpVisible = false;
	private LinearLayout helpOverlay;
	private FrameLayout rootLayout;
	private RelativeLayout contentLayout;

	/**
	 * Sets up the action bar with one inbox menu entry, whose icon, label and intent arrays line
	 * up by index, plus the Paya transfer title and back navigation.
	 */
	private void setupActionBar(){
		ActionBar actionbarHome = (ActionBar) findViewById(R.id.actionBar);
		int ResourceIds[] = { R.drawable.message2 };
		String labels[] = { getString(R.string.inbox) };
		actionbarHome.setMenuData(labels, ResourceIds, contentLayout);
		Intent intents[] = { new Intent(this, Inbox_Activity.class) };
		actionbarHome.setHeaderText(getString(R.string.transfer_paya));
		actionbarHome.setIntents(intents);
		actionbarHome.setContext(this);
		actionbarHome.setActivity(this);
		actionbarHome.setBackState(true);
	}

	/**
	 * Each tap inflates a new overlay on top of the content in rootLayout, and tapping the overlay
	 * removes it.
	 */
	private void setupHelpIcon(){
		final ImageView helpIcon = (ImageView) findViewById(R.id.help_icon);
		helpIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				helpVisible = true;
				helpOverlay = (LinearLayout) getLayoutInflater().inflate(R.layout.help_transfer_paya, rootLayout, false);
				rootLayout.addView(helpOverlay, LayoutParams.MATCH_PARENT);
				helpOverlay.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						rootLayout.removeView(helpOverlay);
						helpVisible = false;
					}
				});
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// While help is shown, back only removes the overlay and skips the superclass handling, so
		// the screen stays open.
		if (keyCode == KeyEvent.KEYCODE_BACK && helpVisible){
			rootLayout.removeView(helpOverlay);
			helpVisible = false;
			return false;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}

}
