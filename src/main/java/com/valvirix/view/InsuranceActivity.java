/*
 * Builds an insurance payment form from a source account chosen in AccountInfoFragment, an
 * insurance code from a spinner filled by KdmDatabaseHelper.getInsurances, an amount, an insurance
 * id and a PIN. The amount field regroups its digits with commas as the user types. Pressing pay
 * runs validateInputs, which shows an error dialog for the first failed check and otherwise stores
 * the comma-free amount in amountText; the pay handler then builds the "ipo" request array and
 * hands it to ReportLauncher. The content sits in a FrameLayout so a help overlay can cover it and
 * the back key can remove it.
 */
package com.valvirix.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.com.isc.data.Option;
import com.com.isc.data.ReportLauncher;
import com.com.isc.repository.AccountRepository;
import com.com.isc.util.ActionBar;
import com.com.isc.util.KdmDatabaseHelper;
import com.com.isc.util.PersianTextUtils;
import com.valvirix.bts.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

public class InsuranceActivity extends BaseActivity {

	private android.support.v4.app.FragmentManager fragmentManager = getSupportFragmentManager();
	private AccountInfoFragment accountInfoFragment;

	private KdmDatabaseHelper dataHelper;

	private ArrayAdapter<Option> codeAdapter;
	private Spinner codeSpinner;
	private EditText amountField;
	/**
	 * Set by validateInputs from the amount field without commas, and read by the pay handler
	 * right after a successful check.
	 */
	private String amountText;
	private EditText idField;
	private EditText pinField;
	private Button payButton;

	private RelativeLayout layout;

	private void initViews() {
		addAccountInfoFragment();
		setupCodeSpinner();
		setupAmountField();
		idField = (EditText) findViewById(R.id.insurance_id);
		pinField = (EditText) findViewById(R.id.account_pin);
		setupPayButton();
	}

	private void	addAccountInfoFragment()	{
		// The fragment is placed in its container here; the pay handler later asks it for the
		// selected account.
		accountInfoFragment = new AccountInfoFragment(false);
		android.support.v4.app.FragmentTransaction	transaction	=	fragmentManager.beginTransaction();
		transaction.replace(R.id.insurance_account_info_fragment_container, accountInfoFragment);
		transaction.commit();
	}

	private void setupCodeSpinner() {
		ArrayList<Option> insurances = new KdmDatabaseHelper(this).getInsurances();
		codeSpinner = (Spinner) findViewById(R.id.insurance_code_list);
		// The pay handler reads the selected Option's key from this adapter as the bill code.
		codeAdapter = new ArrayAdapter<Option>(this, com.valvirix.bts.R.layout.spinner_item, insurances);
		// Adding specific	layout	for	showing	elements in dropped	down mode
		codeAdapter.setDropDownViewResource(com.valvirix.bts.R.layout.spinner_dropdown_item);
		// Attaching data adapter to spinner
		codeSpinner.setAdapter(codeAdapter);
	}

	private void setupAmountField() {
		amountField = (EditText) findViewById(R.id.insurance_amount);
		amountField.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
				// Detached while reformatting, since setText below would otherwise fire this
				// watcher again and recurse.
				amountField.removeTextChangedListener(this);

				try {
					String originalString = editable.toString();

					Long longval;
					if (originalString.contains(",")) {
						originalString = originalString.replaceAll(",", "");
					}
					// Empty text, non-digits or a value beyond the long range throw
					// NumberFormatException, which is caught below and leaves the text as typed.
					longval = Long.parseLong(originalString);

					DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance(Locale.US);
					// Groups by thousands with US separators, so typing 1234567 gives "1,234,567";
					// the commas are stripped again before the next parse.
					formatter.applyPattern("###,###");
					String formattedString = formatter.format(longval);

					// setting text after format to EditText
					amountField.setText(formattedString);
					// Puts the cursor after the last digit once the text has been replaced.
					amountField.setSelection(amountField.getText().length());
				} catch (NumberFormatException nfe) {
					nfe.printStackTrace();
				}

				// Reattached in every case, including after a parse failure.
				amountField.addTextChangedListener(this);
			}
		});
	}

	private void setupPayButton() {
		payButton = (Button) findViewById(R.id.insurance_pay_btn);
		payButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (validateInputs()) {
					String sourceAccount = AccountRepository.getAccountName(InsuranceActivity.this, accountInfoFragment.getSelectedAccount());
					String billCode = codeAdapter.getItem(codeSpinner.getSelectedItemPosition()).getKey();
					String number = idField.getText().toString();
					// Persian digits in the id are turned into Latin ones before sending.
					number = PersianTextUtils.persianDigitsToLatin(number);

					ReportLauncher launcher = new ReportLauncher(InsuranceActivity.this);
					// Fixed order: command "ipo", PIN, source account name, amount, insurance
					// code, id.
					String input[] = { "ipo", pinField.getText().toString(), sourceAccount, amountText, billCode, number };

					launcher.setUseBanner(true);
					launcher.createReport(input, InsuranceActivity.this, true);
				}
			}
		});
	}

	private boolean validateInputs() {
		CustomDialog dialog;
		// Checks run in order and only the first failure is reported: no insurance code, any empty
		// field, a bad amount, then a PIN shorter than 4 characters.
		if (codeSpinner.getSelectedItem() == null) {
			dialog = new CustomDialog(this, getString(R.string.error), getString(R.string.empty_insurance_list_error_message));
		} else if (amountField.getText().length() == 0 || idField.getText().length() == 0 || pinField.getText().length() == 0) {
			dialog = new CustomDialog(this, getString(R.string.error), getString(R.string.fill_all_fields));
		} else {
			amountText = amountField.getText().toString();
			amountText = amountText.replace(",", "");
			// An amount of "0" or "0500" fails here, and so does one made only of commas, which is
			// empty once they are removed.
			if (amountText.length() < 1 || amountText.startsWith("0")) {
				dialog = new CustomDialog(this, getString(R.string.error), getString(R.string.insert_amount));
			} else if (pinField.getText().length() < 4) {
				dialog = new CustomDialog(this, getString(R.string.error), getString(R.string.passlenghtfa));
			} else {
				return	true;
			}
		}
		// Reached only from a failing branch, each of which has set dialog.
		dialog.setOkDismiss();
		dialog.show();
		return	false;
	}

	private void setupActionBar() {
		ActionBar actionBar = (ActionBar) findViewById(R.id.actionBar);
		int icons[]	= {R.drawable.message2};
		String menuTexts[]	= {getString(R.string.inbox)};
		// Icons, texts and intents are matched by index, so the single menu entry opens
		// Inbox_Activity.
		actionBar.setMenuData(menuTexts, icons, layout);
		Intent[] menuAction	= {new Intent(this, Inbox_Activity.class)	};
		actionBar.setIntents(menuAction);
		actionBar.setHeaderText(getString(R.string.insurance_payment));
		actionBar.setContext(this);
		actionBar.setActivity(this);
		actionBar.setBackState(true);
	}

	private FrameLayout container;
	private LinearLayout helpView;
	private boolean helpShown = false;

	private void setupHelpIcon() {
		ImageView helpIcon = (ImageView) findViewById(R.id.help_icon);
		helpIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				helpShown = true;
				LayoutInflater inflater = getLayoutInflater();
				helpView = (LinearLayout) inflater.inflate(R.layout.help_insurance_payment, container, false);
				container.addView(helpView,	-1);
				helpView.setOnClickListener(new View.OnClickListener() {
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
	public void onBackPressed() {
		// The back key closes an open help overlay instead of leaving the screen.
		if (helpShown) {
			container.removeView(helpView);
			helpShown = false;
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// onCreate builds every fragment again, so none is restored from the saved state: a
		// restored one would come back without its constructor's arguments.
		super.onCreate(null);

		container = new FrameLayout(this);
		layout = (RelativeLayout) getLayoutInflater().inflate(R.layout.activity_insurance_payment, container, false);
		// The form is the first child of container, so the help overlay is drawn over it.
		container.addView(layout, -1);
		setContentView(container);

		dataHelper = new KdmDatabaseHelper(this);
		// Runs after setContentView and after layout is assigned, since these steps look up views
		// and setupActionBar passes layout to the menu.
		setupActionBar();
		setupHelpIcon();
		initViews();
	}

}
