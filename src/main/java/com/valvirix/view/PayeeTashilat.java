/*
 * Screen listing saved TASHILAT payees through TashilatPayeeAdapter, with a hidden add form that
 * the first Add tap reveals. A later tap requires both a number and a name and rejects numbers
 * shorter than 13 characters. It then runs AccountUtils.isValidAccountNumber with false as the
 * second argument before saving a TransactionRequest through PayeeRepository.savePayee. Each
 * failure shows an ErrorDialog and leaves the form open with its input, while success clears and
 * hides the form and refreshes the list. A help overlay in a FrameLayout root closes when it is
 * tapped or when back is pressed.
 */
package com.valvirix.view;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.com.isc.adapter.TashilatPayeeAdapter;
import com.com.isc.data.TransactionRequest;
import com.com.isc.data.TransactionRequest.TransactionType;
import com.com.isc.repository.PayeeRepository;
import com.com.isc.util.AccountUtils;
import com.com.isc.util.ActionBar;
import com.com.isc.util.KdmDatabaseHelper;
import com.valvirix.bts.R;

import widget.LetterDigitSpaceEditText;

public class PayeeTashilat extends TimeoutListActivity {

	private Spinner spinner = null;
	private KdmDatabaseHelper databaseHelper = null;
	private TashilatPayeeAdapter adapter;
	private ActionBar actionBar;
	private LinearLayout helpView;
	private FrameLayout rootLayout;
	private LinearLayout contentView;
	/**
	 * True while the help overlay is in rootLayout; read by onKeyDown.
	 */
	private boolean helpShown = false;

	private void initActionBar() {
		actionBar = (ActionBar) findViewById(R.id.actionBar);
		actionBar.setOptionState(false);
		actionBar.setHeaderText(getString(R.string.remove_payee_tashilat));
		actionBar.setContext(this);
		actionBar.setActivity(this);
		actionBar.setBackState(true);
	}

	/**
	 * Each tap inflates help_remove_payee over the content and sets its description after
	 * attaching it, so findViewById can reach the text view.
	 */
	private void initHelpIcon() {
		ImageView helpIcon = (ImageView) findViewById(R.id.help_icon);
		helpIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				helpShown = true;
				helpView = (LinearLayout) getLayoutInflater().inflate(
						R.layout.help_remove_payee, rootLayout, false);
				rootLayout.addView(helpView, FrameLayout.LayoutParams.MATCH_PARENT);

				TextView instructions = (TextView) findViewById(R.id.desc);
				instructions.setText(R.string.tashilat_payee_desc);

				helpView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						rootLayout.removeView(helpView);
						helpShown = false;
					}
				});
			}
		});
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);

		// The FrameLayout root lets the help overlay stack above the content.
		rootLayout = new FrameLayout(this);
		contentView = (LinearLayout) getLayoutInflater().inflate(
				R.layout.activity_payee_tashilat, rootLayout, false);
		rootLayout.addView(contentView, FrameLayout.LayoutParams.MATCH_PARENT);
		setContentView(rootLayout);

		initActionBar();
		initHelpIcon();

		adapter = new TashilatPayeeAdapter(this);

		setListAdapter(adapter);

		final Button button = (Button) findViewById(R.id.add);
		final LinearLayout hiddenLayout = (LinearLayout) findViewById(R.id.linearhidden);

		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// The first tap reveals the form; after a successful save the flag returns to
				// true, so the next tap reopens it instead of submitting.
				if (firstAddClick) {
					hiddenLayout.setVisibility(LinearLayout.VISIBLE);
					firstAddClick = false;
				} else {
					// Both fields are looked up on every submit tap rather than kept in members.
					EditText edtTashilatNumber = (EditText) findViewById(R.id.editText_AccNumber);
					LetterDigitSpaceEditText tashilatName = (LetterDigitSpaceEditText) findViewById(R.id.accNameEditText);

					if (edtTashilatNumber.getText().length() != 0
							&& tashilatName.getText().length() != 0) {
						String tashilatNumber = edtTashilatNumber.getText()
								.toString();
						// The raw text length is tested, so a 12-character number fails here
						// without the validity check running, and 13 or more moves on.
						if (tashilatNumber.length() < 13) {
							ErrorDialog dialog = new ErrorDialog(
									PayeeTashilat.this,
									getString(R.string.error),
									getString(R.string.facility_number_must_be_13_chars));
							dialog.setOkDismiss();
							dialog.show();
						} else {

							// A number that passes the length test but fails this check gets the
							// invalidLoanNo error, and nothing is saved.
							if (AccountUtils.isValidAccountNumber(
									tashilatNumber, false)) {
								TransactionRequest transactionRequest = new TransactionRequest(
										edtTashilatNumber.getText().toString(),
										TransactionType.TASHILAT.toString(),
										tashilatName.getText().toString(), 1);

								PayeeRepository.savePayee(
										getApplicationContext(),
										transactionRequest);

								InputMethodManager mng = (InputMethodManager) PayeeTashilat.this
										.getSystemService(Context.INPUT_METHOD_SERVICE);
								mng.hideSoftInputFromWindow(
										edtTashilatNumber.getWindowToken(), 0);
								mng.hideSoftInputFromWindow(
										tashilatName.getWindowToken(), 0);
								// Clearing both fields, hiding the form and resetting the flag
								// return the screen to its initial state.
								edtTashilatNumber.setText("");
								tashilatName.setText("");
								hiddenLayout.setVisibility(LinearLayout.GONE);
								firstAddClick = true;
								// Redraws the list from the adapter so the new payee can appear.
								adapter.notifyDataSetChanged();
							} else {
								ErrorDialog dialog = new ErrorDialog(
										PayeeTashilat.this,
										getString(R.string.error),
										getString(R.string.invalidLoanNo));
								dialog.setOkDismiss();
								dialog.show();
							}
						}
					} else {
						ErrorDialog dialog = new ErrorDialog(
								PayeeTashilat.this,
								getString(R.string.error),
								getString(R.string.fill_all_fields));
						dialog.setOkDismiss();
						dialog.show();
					}
				}
			}
		});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back with the overlay up removes only the overlay; the superclass handler is not called
		// for this press.
		if(keyCode == KeyEvent.KEYCODE_BACK && helpShown) {
			rootLayout.removeView(helpView);
			helpShown = false;
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Whether the next Add tap reveals the form (true) or submits it (false).
	 */
	private boolean firstAddClick = true;

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the list each time the screen returns to the foreground.
		adapter.notifyDataSetChanged();
	}
}
