/*
 * Lists saved payee accounts and lets the user add a new one through a hidden form on the same
 * screen. The add button works in two stages: the first tap reveals the form, and the next tap
 * validates it, saves through PayeeRepository and refreshes the PayeeListAdapter. A FrameLayout
 * root carries a help overlay on top of the content, and onKeyDown shares the helpShown flag with
 * it so back closes it first.
 */
package com.valvirix.view;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.com.isc.adapter.PayeeListAdapter;
import com.com.isc.data.TransactionRequest;
import com.com.isc.repository.PayeeRepository;
import com.com.isc.util.AccountUtils;
import com.com.isc.util.ActionBar;
import com.com.isc.util.KdmDatabaseHelper;
import com.valvirix.bts.R;

import widget.LetterDigitSpaceEditText;

/**
 * 
 * shows the list of payee accounts which previously specified by user.
 * 
 */
public class PayeeAccounts extends TimeoutListActivity {

	private KdmDatabaseHelper settings = null;
	private Spinner accountSpinner = null;
	private LinearLayout helpView;
	private boolean helpShown = false;
	/**
	 * Starts true; the add button flips it to false when it shows the form and back to true only
	 * after a successful save, so failed checks keep the form open.
	 */
	private boolean formHidden = true;
	private FrameLayout rootFrame;
	private LinearLayout contentLayout;
	private ActionBar actionBar;
	private PayeeListAdapter payeeAdapter;

	private void setupActionBar() {
		actionBar = (ActionBar) findViewById(R.id.actionBar);
		actionBar.setOptionState(false);
		actionBar.setHeaderText(getString(R.string.remove_payee_accounts));
		actionBar.setContext(this);
		actionBar.setActivity(this);
		actionBar.setBackState(true);
	}

	private void setupHelpIcon() {
		ImageView icon_help = (ImageView) findViewById(R.id.help_icon);
		icon_help.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				helpShown = true;
				helpView = (LinearLayout) getLayoutInflater().inflate(R.layout.help_remove_payee,
						rootFrame, false);
				rootFrame.addView(helpView, -1);
				((TextView) findViewById(R.id.desc)).setText(R.string.acc_payee_desc);
				helpView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						rootFrame.removeView(helpView);
						helpShown = false;
					}
				});
			}
		});
	}

	/**
	 * 
	 * to do some initialization and to load the list with accounts.
	 */
	@Override
	public void onCreate(final Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		rootFrame = new FrameLayout(this);

		contentLayout = (LinearLayout) getLayoutInflater()
				.inflate(R.layout.activity_payee_accounts, rootFrame, false);
		rootFrame.addView(contentLayout, -1);
		setContentView(rootFrame);

		setupActionBar();
		setupHelpIcon();
		payeeAdapter = new PayeeListAdapter(this);
		this.setListAdapter(payeeAdapter);
		Button addBtn = (Button) findViewById(R.id.add);
		final LinearLayout linearhidden = (LinearLayout) findViewById(R.id.linearhidden);
		addBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ErrorDialog error;
				// While the form is hidden, the first tap only shows it and performs no
				// validation.
				if (formHidden) {
					linearhidden.setVisibility(View.VISIBLE);
					formHidden = false;

				} else {
					EditText editTextAccNumber = (EditText) findViewById(R.id.editText_AccNumber);
					LetterDigitSpaceEditText accNameTextView = (LetterDigitSpaceEditText) findViewById(R.id.accNameEditText);
					// Checks run in order: either field empty shows fill_all_fields, then an
					// account number shorter than 13 characters, then
					// AccountUtils.isValidAccountNumber. For example, a 12-digit number with a
					// name entered stops at the 13-character error.
					if (editTextAccNumber.getText().length() == 0 || accNameTextView.getText().length() == 0) {
						error = new ErrorDialog(PayeeAccounts.this, getString(R.string.error),
								getString(R.string.fill_all_fields));
						error.setOkDismiss();
						error.show();
					} else {
						String newAcc = editTextAccNumber.getText().toString();
						if (newAcc.length() < 13) {
							error = new ErrorDialog(PayeeAccounts.this, getString(R.string.error),
									getString(R.string.account_number_must_be_13_chars));
							error.setOkDismiss();
							error.show();
						} else {
							if (AccountUtils.isValidAccountNumber(newAcc.toString(), true)) {
								// The request combines the account number, the ACCOUNT type name,
								// the entered account name and the value 1.
								TransactionRequest request = new TransactionRequest(
										editTextAccNumber.getText().toString(),
										TransactionRequest.TransactionType.ACCOUNT.toString(), accNameTextView
												.getText().toString(), 1);
								PayeeRepository.savePayee(getApplicationContext(), request);
								InputMethodManager imm = (InputMethodManager) getSystemService(
										Context.INPUT_METHOD_SERVICE);
								// The keyboard is hidden for both fields, then they are cleared
								// and the form collapses, so the next tap on add starts the
								// two-stage cycle again.
								imm.hideSoftInputFromWindow(editTextAccNumber.getWindowToken(), 0);
								imm.hideSoftInputFromWindow(accNameTextView.getWindowToken(), 0);
								editTextAccNumber.setText("");
								accNameTextView.setText("");
								linearhidden.setVisibility(View.GONE);
								formHidden = true;
								// The adapter is notified after the save so the list shows the new
								// payee without recreating the activity.
								payeeAdapter.notifyDataSetChanged();
							} else {
								error = new ErrorDialog(PayeeAccounts.this,
										getString(R.string.error),
										getString(R.string.invalidAccountNumber));
								error.setOkDismiss();
								error.show();
							}

						}
					}
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Returns without calling super while the overlay is open, so back removes the overlay
			// and the activity stays open.
			if (helpShown == true) {
				rootFrame.removeView(helpView);
				helpShown = false;
				return false;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Notifies the adapter on each return to the screen so payee changes made elsewhere appear
		// in the list.
		payeeAdapter.notifyDataSetChanged();
	}
}
