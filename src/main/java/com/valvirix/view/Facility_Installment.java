/*
 * Builds a screen that sends an installment payment to a 24-digit IBAN from one of the stored bank
 * accounts. onCreate wraps the form in a FrameLayout for a help overlay and fills the account
 * spinner. It attaches formatting watchers to the amount, payment id and IBAN boxes, and hides the
 * PIN or token inputs to match AppConfig. The payee chooser copies a saved payee's reference into
 * the IBAN box. On submit, the IBAN, account, amount and credentials are checked in order, and the
 * first failure is shown in an ErrorDialog; otherwise a parameter array goes to ReportLauncher.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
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
import java.util.Iterator;

public class Facility_Installment extends BaseActivity {
	/**
	 * True while helpView is attached to rootLayout. onKeyDown uses it to close the overlay on
	 * back.
	 */
	private boolean helpShown = false;
	private ActionBar actionBar;
	private RelativeLayout mainLayout;
	private LinearLayout helpView;
	private FrameLayout rootLayout;
	/**
	 * A field so that payee row listeners, created before the dialog, can dismiss it. It is
	 * assigned before show, so it is set by the time any row is tapped.
	 */
	private AlertDialog chooserDialog;
	private KdmDatabaseHelper databaseHelper;
	private EditText ibanField;
	/**
	 * Set once the amount reaches 15 digits. It stops further regrouping until the text gets
	 * shorter. The IBAN watcher keeps its own flag and previous text, for 24 digits.
	 */
	private boolean isFormatting = false;
	/**
	 * Previous text of the amount. A shorter new text is treated as a deletion.
	 */
	private String lastText = "";

	/**
	 * Each tap inflates help_installment over the form, and the overlay removes itself when
	 * tapped.
	 */
	private void setupHelpIcon()
	{
		final ImageView helpPopup = (ImageView) findViewById(R.id.help_icon);

		helpPopup.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v)
			{
				helpShown = true;
				helpView = (LinearLayout) getLayoutInflater().inflate(R.layout.help_installment,
						rootLayout, false);
				rootLayout.addView(helpView, ViewGroup.LayoutParams.MATCH_PARENT);
				helpView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v)
					{
						rootLayout.removeView(helpView);
						helpShown = false;
					}
				});
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// The form goes inside a FrameLayout so the help overlay can be stacked over it later.
		rootLayout = new FrameLayout(this);
		mainLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.activity_facility_installment, rootLayout, false);
		rootLayout.addView(mainLayout, ViewGroup.LayoutParams.MATCH_PARENT);
		setContentView(rootLayout);

		databaseHelper = new KdmDatabaseHelper(getApplicationContext());
		// Spinner labels are the accounts' type codes in list order. At submit, the selected label
		// is mapped back to an account name.
		ArrayList<TransactionInfo> arrayList = databaseHelper.getBankAccounts();

		String[] name = new String[arrayList.size()];

		int i = 0;
		Iterator<TransactionInfo> it = arrayList.iterator();
		while (it.hasNext())
		{
			TransactionInfo cv = (TransactionInfo) it.next();
			name[i++] = cv.getTypeCode();
		}

		final Spinner spinner = (Spinner) findViewById(R.id.spinner2);
		StyledTextAdapter spinneradapter = new StyledTextAdapter(this, R.layout.spinner_item, name);
		spinneradapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
		spinner.setAdapter(spinneradapter);

		// Looked up after setContentView, because findViewById searches the content view.
		actionBar = (ActionBar) findViewById(R.id.actionBar);
		int[] actionIcon = {R.drawable.message2};
		String[] actionName = { getString(R.string.inbox)};

		actionBar.setMenuData(actionName, actionIcon, mainLayout);
		Intent[] intent = {new Intent(this, Inbox_Activity.class)};
		actionBar.setIntents(intent);
		actionBar.setContext(this);
		actionBar.setActivity(this);
		actionBar.setBackState(true);
		actionBar.setHeaderText(getString(R.string.facility_installment));
		setupHelpIcon();


		final EditText pinField = (EditText)findViewById(R.id.PIN);
		final EditText tokenField = (EditText) findViewById(R.id.tokenEditText);

		final EditText priceField = (EditText)findViewById(R.id.price);
		// groups the amount's digits by thousands
		priceField.addTextChangedListener(new TextWatcher()
		{

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3)
			{
				// Empty text, for example after deleting the last digit, needs no grouping.
				if (priceField.getText().length() == 0)
					return;
				String text = priceField.getText().toString();
				// A shorter text means a deletion, which lifts the 15-digit stop so regrouping can
				// resume.
				if (text.length() < lastText.length())
				{
					isFormatting = false;
				}
				lastText = text;
				
				// After grouping, the last four characters are ",ddd". The onTextChanged call
				// triggered by setText therefore stops here. A fifth digit, as in "1,2345",
				// regroups to "12,345". An edit before the end is regrouped too.
				if (text.length() > 3 && (!text.substring(text.length() - 4).startsWith(",") || arg1 + arg3 < arg0.length()) && !isFormatting)
				{
					// Example: typing "1234" strips to "1234". The loop walks back from the last
					// digit, prepending each one and a comma after every third, which gives
					// "1,234". Setting that text fires this method again, and that nested call
					// stops at the ",ddd" test.
					String text2 = text.replace(",", "");
					int size = text2.length();
					String newAmount = "";
					int count = 0;
					for (int i = size; i > 0; i--)
					{
						count++;
						newAmount = text2.substring(i - 1, i) + newAmount;
						// No comma goes before the first digit, because count then equals the full
						// length; "123456" becomes "123,456", not ",123,456".
						if (text2.length() != count && count % 3 == 0
								&& PersianTextUtils.isDigitsOnly(text2.substring(i - 1, i)))
						{
							newAmount = "," + newAmount;
						}
					}
					// For example, the 15 digits 123456789012345 end up as "123,456,789,012,345".
					if (count == 15)
						isFormatting = true;
					else
						isFormatting = false;
					
					priceField.setText(newAmount.toString());
					// setText leaves the cursor at the start, so it is moved to the end for
					// further typing.
					priceField.setSelection(priceField.getText().length());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3)
			{
			}

			@Override
			public void afterTextChanged(Editable arg0)
			{
			}
		});

		EditText paymentId = (EditText)findViewById(R.id.paymentId);
		PatternTextWatcher patternWatcher;
		
		// With a numeric payment id, the box takes number input and the watcher runs in DIGIT
		// mode; otherwise the watcher's default mode applies.
		if(AppConfig.isNumericPaymentId()){
			paymentId.setRawInputType(InputType.TYPE_CLASS_NUMBER);
			patternWatcher= new PatternTextWatcher(PatternTextWatcher.InputMode.DIGIT, paymentId);
		}else{
			patternWatcher= new PatternTextWatcher(paymentId);
		}
		paymentId.addTextChangedListener(patternWatcher);

		final EditText ibanField = (EditText) findViewById(R.id.ibanEditText);
		this.ibanField = ibanField;
		// splits the IBAN digits into blocks of four
		ibanField.addTextChangedListener(new TextWatcher()
		{
			// These shadow the outer fields of the same names, so the IBAN and amount boxes keep
			// separate state.
			private String lastText = "";
			private boolean isFormatting = false;
			

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3)
			{
				

				
				if (ibanField.getText().length() == 0)
					return;
				String text = ibanField.getText().toString();
				boolean returnState = false;
				int len = text.length();
				int len2 = lastText.length();
				// A deletion clears the 24-digit stop. Except in the 24-characters-without-dash
				// case, it also skips this round of grouping.
				if (len < len2)
				{
					
					// After a deletion, regrouping is skipped. The one exception is 24 characters
					// with no dash, which are still regrouped.
					if (text.length() != 24 || text.contains("-"))
					{
						returnState = true;
					}
					isFormatting = false;
				}
				lastText = text;
				// A trailing dash, whether typed or just added by grouping, means nothing is done.
				// This also ends the nested call that the setText below causes.
				String lastChar = text.substring(text.length() - 1);
				if (lastChar.equals("-"))
				{
					return;
				}
				if (isFormatting)
					return;
				if (returnState)// no reformatting after a deletion
					return;
				text = text.replace("-", "");
				
				StringBuffer sb = new StringBuffer();
				// Grouping runs when the digit count is a multiple of four, or one past a multiple
				// above four while the box's second-to-last character is not a dash. Typing "1234"
				// gives "1234-". Typing 5 after that gives "1234-5", whose second-to-last
				// character is a dash, so it stays as is. Pasting "12345" gives "1234-5".
				if (text.length() % 4 == 0
						|| (text.length() % 4 == 1 && text.length() > 4 && ibanField.getText().toString()
								.charAt(ibanField.getText().length() - 2) != '-'))
				{
					int count = 0;
					for (int i = 0; i < text.length(); i++)
					{
						count++;
						sb.append(text.substring(i, i + 1));
						if (count % 4 == 0 && PersianTextUtils.isDigitsOnly(text.substring(i, i + 1)))
						{
							sb.append("-");
						}
					}
					// At 24 digits, the result is six blocks each followed by a dash. Further
					// typing is then left ungrouped until a deletion.
					if (count == 24)
						isFormatting = true;
					else
						isFormatting = false;
					ibanField.setText(sb.toString());
					ibanField.setSelection(ibanField.getText().length());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3)
			{
			}
			
			@Override
			public void afterTextChanged(Editable elt)
			{
			}

		});

		// Inputs are hidden to match the credential checks on submit. Password-free hides PIN and
		// token, no token support hides the token, and token-only hides the PIN. Because of the
		// else-if order, password-free wins over the token settings.
		if (AppConfig.isPasswordFree()) {
			tokenField.setVisibility(View.GONE);
			TextView view = (TextView) findViewById(R.id.tokenTextView);
			view.setVisibility(View.GONE);
			
			pinField.setVisibility(View.GONE);
			TextView view2 = (TextView) findViewById(R.id.pinTextView);
			view2.setVisibility(View.GONE);
			
		} else if (!AppConfig.isTokenEnabled()) {
			
			tokenField.setVisibility(View.GONE);
			TextView view = (TextView) findViewById(R.id.tokenTextView);
			view.setVisibility(View.GONE);
			
		} else if (AppConfig.isTokenOnly()) {
			
			pinField.setVisibility(View.GONE);
			TextView view = (TextView) findViewById(R.id.pinTextView);
			view.setVisibility(View.GONE);
		}

		final Button selectPayee = (Button) findViewById(R.id.selectPayee);

		selectPayee.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v)
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(Facility_Installment.this);

				LayoutInflater inflater = LayoutInflater.from(Facility_Installment.this);
				final ScrollView responseView = (ScrollView) inflater.inflate(R.layout.component_chooser_dialog, null);

				builder.setView(responseView);

				// Only payees of type SHEBA are listed. Each payee row copies that payee's
				// reference into the IBAN box and closes the dialog.
				final ArrayList<TransactionRequest> payees = PayeeRepository.loadPayeesByType(getApplicationContext(), TransactionRequest.TransactionType.SHEBA);

				// With no payees, only a message row is shown. Its listener is empty, so the
				// dialog stays open.
				if (payees.size() == 0)
				{
					View child = inflater.inflate(R.layout.component_chooser_dialog_child_payees, null);

					TextView textView = (TextView) child.findViewById(R.id.text);
					textView.setText(R.string.no_iban_payee);
					textView.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v)
						{
						}
					});
					((LinearLayout) responseView.getChildAt(0)).addView(child);
				}
				else
				{
					View child = inflater.inflate(R.layout.component_chooser_dialog_child_payees, null);

					TextView textView = (TextView) child.findViewById(R.id.text);
					textView.setText(R.string.choose_payee);
					textView.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v)
						{
						}
					});
					((LinearLayout) responseView.getChildAt(0)).addView(child);

					for (int i = 0; i < payees.size(); i++)
					{
						child = inflater.inflate(R.layout.component_chooser_dialog_child, null);

						textView = (TextView) child.findViewById(R.id.text);
						// Captured on each loop pass so every row fills in its own reference.
						final String payeeReference = payees.get(i).getReference();

						textView.setText(payees.get(i).getReference() + " " + payees.get(i).getDestination());
						textView.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v)
							{
								// Setting the text runs the IBAN watcher. A 24-digit reference
								// without dashes is regrouped even when the box held a longer
								// grouped IBAN, thanks to the 24-character exception in the
								// deletion branch.
								ibanField.setText(payeeReference);
								chooserDialog.dismiss();
							}
						});
						((LinearLayout) responseView.getChildAt(0)).addView(child);
					}
				}

				chooserDialog = builder.create();
				chooserDialog.show();
			}
		});

		Button button = (Button) findViewById(R.id.button);

		button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v)
			{
				// Commas from the amount grouping are removed, so "1,250,000" is sent as
				// "1250000".
				String amount = "";

				if (priceField.getText().length() != 0)
					amount = priceField.getText().toString().replace(",", "");

				// The combined message appears only when IBAN, amount and PIN are all empty.
				// Otherwise the checks below report the first problem.
				if (ibanField.getText().length() == 0 && amount.length() == 0 && pinField.getText().length() == 0) {
					ErrorDialog errorDialog = new ErrorDialog(Facility_Installment.this, getString(R.string.error), getString(R.string.fill_all_fields));
					errorDialog.setOkDismiss();
					errorDialog.show();
				}
				else {
					// The parsed value must be 24 digits and then pass
					// AccountUtils.hasValidCheckDigits before the account and amount are examined.
					String ibanField_ = PersianTextUtils.parseSeparatedValue(ibanField.getText().toString());
					if (!PersianTextUtils.isDigitsOnly(ibanField_) || ibanField_.length() != 24)
					{
						ErrorDialog errorDialog2 = new ErrorDialog(Facility_Installment.this, getString(R.string.error), getString(R.string.sheba_number_must_be_24_chars));
						errorDialog2.setOkDismiss();
						errorDialog2.show();
					}
					else
					{
						if (!AccountUtils.hasValidCheckDigits(ibanField_))
						{
							ErrorDialog errorDialog = new ErrorDialog(
									Facility_Installment.this,
									getString(R.string.error),
									getString(R.string.iban_id_format_is_invalid));
							errorDialog.setOkDismiss();
							errorDialog.show();
						}
						else if (spinner.getSelectedItem() == null)
						{
							ErrorDialog errorDialog = new ErrorDialog(Facility_Installment.this, getString(R.string.error), getString(R.string.noaccount));
							errorDialog.setOkDismiss();
							errorDialog.show();
						}
						else if (AccountUtils.endsWithSuffix(ibanField_.toString(), spinner.getSelectedItem().toString()))
						{
							ErrorDialog errorDialog = new ErrorDialog(
									Facility_Installment.this,
									getString(R.string.error),
									getString(R.string.desnumber_account));
							errorDialog.setOkDismiss();
							errorDialog.show();
						}
						else
						{
							// An amount with a leading zero, such as "0500" or "0", is rejected
							// along with an empty one.
							if (amount.length() == 0 || amount.startsWith("0"))
							{
								ErrorDialog errorDialog2 = new ErrorDialog(Facility_Installment.this, getString(R.string.error), getString(R.string.insert_amount));
								errorDialog2.setOkDismiss();
								errorDialog2.show();
							}
							else
							{
								// Credential rules follow AppConfig. Password-free needs nothing,
								// and token-only needs at least 6 token characters. With both
								// token and PIN allowed, exactly one must be filled: a PIN of at
								// least 4 or a token of at least 6. Without token support, the PIN
								// needs at least 4. Each failure returns right after showing its
								// dialog.
								if (!AppConfig.isPasswordFree())
								{
									if (AppConfig.isTokenEnabled())
									{
										if (AppConfig.isTokenOnly())
										{
											if (tokenField.getText().length() < 6) {
												ErrorDialog errorDialog2 = new ErrorDialog(Facility_Installment.this, getString(R.string.error), getString(R.string.tokenPinLengthErr));
												errorDialog2.setOkDismiss();
												errorDialog2.show();
												return;
											}
										}
										else
										{
											if (tokenField.getText().length() == 0 && pinField.getText().length() == 0) {
												ErrorDialog errorDialog2 = new ErrorDialog(Facility_Installment.this, getString(R.string.error), getString(R.string.fillOneOfPinFields));
												errorDialog2.setOkDismiss();
												errorDialog2.show();
												return;
											}
											if (tokenField.getText().length() != 0 && pinField.getText().length() != 0) {
												ErrorDialog errorDialog2 = new ErrorDialog(Facility_Installment.this, getString(R.string.error), getString(R.string.fillOnlyOneOfPinFields));
												errorDialog2.setOkDismiss();
												errorDialog2.show();
												return;
											}
											if (pinField.getText().length() < 4 && pinField.getText().length() != 0) {
												ErrorDialog errorDialog2 = new ErrorDialog(Facility_Installment.this, getString(R.string.error), getString(R.string.passlenghtfa));
												errorDialog2.setOkDismiss();
												errorDialog2.show();
												return;
											}
											if (tokenField.getText().length() < 6 && tokenField.getText().length() != 0) {
												ErrorDialog errorDialog2 = new ErrorDialog(Facility_Installment.this, getString(R.string.error), getString(R.string.tokenPinLengthErr));
												errorDialog2.setOkDismiss();
												errorDialog2.show();
												return;
											}

										}
									}
									else
									{
										if (pinField.getText().length() < 4)
										{
											ErrorDialog errorDialog2 = new ErrorDialog(Facility_Installment.this, getString(R.string.error), getString(R.string.passlenghtfa));
											errorDialog2.setOkDismiss();
											errorDialog2.show();
											return;
										}
									}
								}

								ReportLauncher reportLauncher = new ReportLauncher(Facility_Installment.this);
								String[] params;
								String bankName = spinner.getSelectedItem().toString();
								String accountName = AccountRepository.getAccountName(Facility_Installment.this, bankName);

								String paymentId_;
								// An empty payment id is sent as "-".
								if (paymentId.getText().length() > 0) {
									paymentId_ = paymentId.getText().toString();
								} else {
									paymentId_ = "-";
								}
								// Password-free requests use the code "ln1" with five entries.
								// Others use "lon" and add the credential as a sixth entry.
								if (AppConfig.isPasswordFree()) {
									params = new String[] { "ln1", accountName, formatIban(ibanField_), amount, paymentId_ };
								} else {
									String password_;
									// Token-only sends the token. Otherwise the PIN is sent, or
									// the token when the PIN is empty, which the checks above
									// allow only when token support is on.
									if (AppConfig.isTokenEnabled() && AppConfig.isTokenOnly())
									{
										password_ = tokenField.getText().toString();
									}
									else {
										password_ = pinField.getText().toString();
										if(password_.length() == 0) {
											password_ = tokenField.getText().toString();
										}
									}
									params = new String[] { "lon", accountName, formatIban(ibanField_), amount, paymentId_ , password_};
								}

								reportLauncher.setUseBanner(true);
								reportLauncher.createReport(params, Facility_Installment.this, true);
							}
						}
					}
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back closes an open help overlay without calling super, so only the overlay goes away.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && helpShown)
		{
			rootLayout.removeView(helpView);
			helpShown = false;
			return false;
		}
		else
		{
			return super.onKeyDown(keyCode, event);
		}
	}
}
