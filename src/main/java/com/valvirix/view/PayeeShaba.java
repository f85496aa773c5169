/*
 * Screen for managing saved IBAN payees. A list backed by ShebaPayeeAdapter sits above a hidden
 * add form that the first Add tap reveals. A TextWatcher on the IBAN field regroups input into
 * dash-separated blocks of four, keeping lastIban and ibanComplete to detect deletions and a
 * finished 24-character value. On submit, the field text goes through
 * PersianTextUtils.parseSeparatedValue, must reach 24 characters and must pass
 * AccountUtils.hasValidCheckDigits; only then is it saved through PayeeRepository.savePayee as
 * type SHEBA. A help overlay in a FrameLayout root closes when it is tapped or when back is
 * pressed.
 */
package com.valvirix.view;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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

import com.com.isc.adapter.ShebaPayeeAdapter;
import com.com.isc.data.TransactionRequest;
import com.com.isc.data.TransactionRequest.TransactionType;
import com.com.isc.repository.PayeeRepository;
import com.com.isc.util.AccountUtils;
import com.com.isc.util.ActionBar;
import com.com.isc.util.KdmDatabaseHelper;
import com.com.isc.util.PersianTextUtils;
import com.valvirix.bts.R;

import widget.LetterDigitSpaceEditText;

public class PayeeShaba extends TimeoutListActivity {

	private KdmDatabaseHelper databaseHelper = null;
	private EditText ibanEditText;

	private Spinner spinner = null;
	private ShebaPayeeAdapter adapter;
	private ActionBar actionBar;
	private LinearLayout helpView;
	private FrameLayout rootLayout;
	private LinearLayout contentView;
	private boolean helpShown = false;
	/**
	 * Text seen by the previous onTextChanged call; a shorter current text marks a shrink.
	 */
	private String lastIban = "";
	/**
	 * True after regrouping counted exactly 24 characters; it blocks further regrouping until the
	 * text shrinks.
	 */
	private boolean ibanComplete = false;

	private void initActionBar() {
		actionBar = (ActionBar) findViewById(R.id.actionBar);
		actionBar.setOptionState(false);
		actionBar.setHeaderText(getString(R.string.remove_payee_shaba));
		actionBar.setContext(this);
		actionBar.setActivity(this);
		actionBar.setBackState(true);
	}

	/**
	 * Each tap inflates help_remove_payee over the content and fills its description once it is
	 * attached to rootLayout.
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
				instructions.setText(R.string.iban_payee_desc);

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
				R.layout.activity_payee_shaba, rootLayout, false);
		rootLayout.addView(contentView, FrameLayout.LayoutParams.MATCH_PARENT);
		setContentView(rootLayout);

		initActionBar();
		initHelpIcon();

		adapter = new ShebaPayeeAdapter(this);
		setListAdapter(adapter);
		final Button button = (Button) findViewById(R.id.add);
		final LinearLayout hiddenLayout = (LinearLayout) findViewById(R.id.linearhidden);

		ibanEditText = (EditText) findViewById(R.id.editText_shabaNumber);
		// Groups the IBAN into blocks of four characters separated by dashes
		ibanEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// Guards the substring(length - 1) below against empty text, which clearing the
				// field after a save produces.
				if (ibanEditText.getText().length() == 0)
					return;

				String iban = ibanEditText.getText().toString();
				boolean deletePhase = false;

				if (iban.length() < lastIban.length()) {

					// Shrinking counts as deleting at any length, and at exactly 24 only if
					// a dash remains. So 24 characters with no dash are regrouped.
					deletePhase = (iban.length() != 24 || iban
							.contains("-"));

					ibanComplete = false;
				}

				// Updated before any setText below, so the nested onTextChanged that setText fires
				// compares against this text.
				lastIban = iban;

				// Regrouping needs a last character other than a dash, an incomplete IBAN and no
				// deletion; the trailing-dash test also stops the nested call after a dash has
				// been appended.
				if (!iban.substring(iban.length() - 1).equals("-")
						&& !ibanComplete && !deletePhase) {
					iban = iban.replace("-", "");

					StringBuffer _AccountNumberBuffer = new StringBuffer();
					int count_ = 0;
					// Besides multiples of four, a stripped length one past a multiple (above
					// four) is regrouped when the character before the last is not a dash.
					// Example: the dash is deleted from '1234-5678-' and '9' is typed, giving
					// '1234-56789', which strips to nine characters and becomes '1234-5678-9'. The
					// nested call then sees '-' before the '9' and stops.
					if (iban.length() % 4 == 0
							|| (iban.length() % 4 == 1
									&& iban.length() > 4 && ibanEditText.getText()
									.toString()
									.charAt(
											ibanEditText.getText().length() - 2) != '-')) {
						for (int i = 0; i < iban.length(); i += 1) {
							count_++;
							_AccountNumberBuffer.append(iban
									.substring(i, i + 1));

							// A dash follows every fourth character, but only when that character
							// is a digit.
							if ((count_ % 4 == 0)
									&& PersianTextUtils.isDigitsOnly(iban.substring(i, i + 1)))
									 {
								_AccountNumberBuffer.append("-");
							}
						}
						// Twenty-four counted characters mark completion; with a digit last, the
						// text then ends in a dash and later growth is not regrouped.
						if (count_ == 24) {
							ibanComplete = true;
						} else {
							ibanComplete = false;
						}

						// setText re-enters onTextChanged; the cursor is then moved to the end so
						// typing continues after the new dash.
						ibanEditText.setText(_AccountNumberBuffer.toString());
						ibanEditText.setSelection(ibanEditText.getText()
								.length());
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The first tap only reveals the form; a successful save sets the flag back so the
				// next tap reopens it.
				if (firstAddClick) {
					hiddenLayout.setVisibility(LinearLayout.VISIBLE);
					firstAddClick = false;
				} else {
					LetterDigitSpaceEditText shaba = (LetterDigitSpaceEditText) findViewById(R.id.shabaNameEditText);
					if (ibanEditText.getText().length() != 0
							&& shaba.getText().length() != 0) {
						// This parsed value, not the raw field text, is both length-checked and
						// saved.
						String iban = PersianTextUtils.parseSeparatedValue(ibanEditText
								.getText().toString());

						// Values shorter than 24 characters fail before their check digits are
						// examined.
						if (iban.length() < 24) {
							ErrorDialog dialog = new ErrorDialog(
									PayeeShaba.this,
									getString(R.string.error),
									getString(R.string.sheba_number_must_be_24_chars));
							dialog.setOkDismiss();
							dialog.show();
						} else {
							// Only values passing the check-digit test are saved; others get a
							// format error and the form keeps its input.
							if (AccountUtils.hasValidCheckDigits(iban)) {
								TransactionRequest transactionRequest = new TransactionRequest(
										iban, TransactionType.SHEBA
												.toString(), shaba.getText()
												.toString(), 1);

								PayeeRepository.savePayee(
										getApplicationContext(),
										transactionRequest);

								InputMethodManager mng = (InputMethodManager) PayeeShaba.this
										.getSystemService(Context.INPUT_METHOD_SERVICE);
								mng.hideSoftInputFromWindow(
										ibanEditText.getWindowToken(), 0);
								mng.hideSoftInputFromWindow(
										shaba.getWindowToken(), 0);
								// Clearing the fields and hiding the form leave it empty for the
								// next entry.
								ibanEditText.setText("");
								shaba.setText("");
								hiddenLayout.setVisibility(LinearLayout.GONE);

								firstAddClick = true;

								// Redraws the list from the adapter so the new payee can appear.
								adapter.notifyDataSetChanged();

							} else {
								ErrorDialog dialog = new ErrorDialog(
										PayeeShaba.this,
										getString(R.string.error),
										getString(R.string.iban_id_format_is_invalid));
								dialog.setOkDismiss();
								dialog.show();
							}
						}
					} else {
						ErrorDialog dialog = new ErrorDialog(PayeeShaba.this,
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
		// While the overlay is up, back only removes it and skips the superclass handler.
		if(keyCode == KeyEvent.KEYCODE_BACK && helpShown) {
			rootLayout.removeView(helpView);
			helpShown = false;
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	private boolean firstAddClick = true;

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the list each time the screen returns to the foreground.
		adapter.notifyDataSetChanged();
	}
}
