/*
 * Collects a source account number and password, checks them, and sends a "rep" request through
 * ReportLauncher. onCreate wraps the inflated layout in a FrameLayout so that setupHelpIcon can
 * stack a help overlay on top of it. helpShown records whether that overlay is attached, so both a
 * tap on the overlay and the back key can remove it. Autocomplete suggestions for the account
 * field come from the type codes of the bank accounts that KdmDatabaseHelper returns.
 */
package com.valvirix.view;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.com.isc.data.ReportLauncher;
import com.com.isc.model.TransactionInfo;
import com.com.isc.util.ActionBar;
import com.com.isc.util.KdmDatabaseHelper;
import com.valvirix.bts.R;

import java.util.ArrayList;

public class TransferAccount extends BaseActivity {

	private AutoCompleteTextView accountField;
	private EditText passwordField;
	private ActionBar actionBar;

	/**
	 * True exactly while helpView is attached to container; onKeyDown reads it to decide whether
	 * back closes the overlay or goes to the superclass.
	 */
	private boolean helpShown = false;

	/**
	 * Root content view; it holds the main layout and, while help is open, the help overlay above
	 * it.
	 */
	private FrameLayout container;

	private LinearLayout helpView;

	/**
	 * Runs the checks in order and shows one ErrorDialog for the first that fails. It returns true
	 * only for an account of at least 13 characters starting with "01", "02" or "03", plus a
	 * password of at least 4 characters. Example: "0412345678901" passes both length checks but
	 * fails the prefix check, so invalidAccountNumber is shown.
	 */
	private boolean validateInput() {
		// The fill-all-fields message appears only when both fields are empty; an empty account
		// with a typed password is caught by the 13-character check instead.
		if ((accountField.getText().length() == 0)
				&& (passwordField.getText().length() == 0)) {
			ErrorDialog error = new ErrorDialog(TransferAccount.this,
					getString(R.string.error), getString(R.string.fill_all_fields));
			error.setOkDismiss();
			error.show();

		} else if (accountField.getText().length() < 13) {
			ErrorDialog error = new ErrorDialog(TransferAccount.this,
					getString(R.string.error)
					, getString(R.string.account_number_must_be_13_chars));
			error.setOkDismiss();
			error.show();
		} else if (passwordField.getText().length() < 4) {

			ErrorDialog error = new ErrorDialog(TransferAccount.this,
					getString(R.string.error), getString(R.string.passlenghtfa));
			error.setOkDismiss();
			error.show();
		} else {
			String accountNumber = accountField.getText().toString();
			if (accountNumber.startsWith("01")
					|| accountNumber.startsWith("02")
					|| accountNumber.startsWith("03")) {
				return true;
			} else {

				ErrorDialog error = new ErrorDialog(TransferAccount.this,
						getString(R.string.error), getString(R.string.invalidAccountNumber));
				error.setOkDismiss();
				error.show();

			}

		}

		// Every branch that showed an error dialog ends here.
		return false;

	}

	private void setupActionBar() {
		// Must run after setContentView, because findViewById searches the current content view.
		actionBar = (ActionBar) findViewById(R.id.view);

		actionBar.setHeaderText(getApplicationContext().getString(
				R.string.transferAccount));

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

				// The container is passed only so the overlay gets matching layout params; with
				// false it is not attached, and addView below attaches it once.
				helpView = (LinearLayout) getLayoutInflater().inflate(R.layout.help_account_balance, container, false);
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
		// The FrameLayout root lets the help overlay be added later as a sibling drawn over the
		// main layout.
		container = new FrameLayout(this);
		RelativeLayout contentLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.activity_transfer_account_to_sim, container, false);
		container.addView(contentLayout, LayoutParams.MATCH_PARENT);
		setContentView(container);

		setupActionBar();
		setupHelpIcon();

		Button send = (Button) findViewById(R.id.btnSend);
		passwordField = (EditText) findViewById(R.id.editTextPassword);
		KdmDatabaseHelper db = new KdmDatabaseHelper(getApplicationContext());

		ArrayList<TransactionInfo> accounts = db.getBankAccounts();
		// The array is sized to the account count, so the loop fills every slot; with no stored
		// accounts the adapter gets an empty array.
		String[] bankName = new String[accounts.size()];

		int i = 0;
		for (TransactionInfo account : accounts) {
			bankName[i] = account.getTypeCode();
			i++;
		}
		accountField = (AutoCompleteTextView) findViewById(R.id.autocompleteitem);

		ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(this,
				android.R.layout.simple_dropdown_item_1line, bankName);

		accountField.setAdapter(adapter2);
		// A threshold of 1 shows suggestions after the first typed character.
		accountField.setThreshold(1);
		send.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (validateInput() == true) {

					String password = passwordField.getText().toString();
					String accountNo = accountField.getText().toString();
					ReportLauncher reportLauncher = new ReportLauncher(TransferAccount.this);
					// The request array is service code, account number, then password, in that
					// order.
					reportLauncher.createReport(new String[]{"rep", accountNo, password}, TransferAccount.this, true);
				}
			}

		});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While help is open, back only removes the overlay; super is not called, so the activity
		// stays open.
		if (keyCode == KeyEvent.KEYCODE_BACK && helpShown) {
			container.removeView(helpView);
			helpShown = false;
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

}
