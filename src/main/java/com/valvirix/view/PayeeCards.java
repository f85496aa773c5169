/*
 * Screen for managing saved card payees. A list backed by CardPayeeAdapter sits above a hidden add
 * form. The first Add tap reveals the form, and a later tap validates the card number and name and
 * passes them to PayeeRepository.savePayee. While the user types, a TextWatcher rewrites the card
 * field into dash-separated groups of four, using lastCardNumber and cardNumberComplete to
 * remember the previous text and whether sixteen characters were already grouped. A help icon
 * stacks an overlay above the content inside a FrameLayout root, and either tapping the overlay or
 * pressing back removes it.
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

import com.com.isc.adapter.CardPayeeAdapter;
import com.com.isc.data.TransactionRequest;
import com.com.isc.data.TransactionRequest.TransactionType;
import com.com.isc.repository.PayeeRepository;
import com.com.isc.util.ActionBar;
import com.com.isc.util.KdmDatabaseHelper;
import com.com.isc.util.PersianTextUtils;
import com.valvirix.bts.R;

import widget.LetterDigitSpaceEditText;

public class PayeeCards extends TimeoutListActivity {

	private KdmDatabaseHelper databaseHelper = null;
	private EditText cardNumberEditText;

	private Spinner spinner = null;
	private CardPayeeAdapter adapter;
	private ActionBar actionBar;
	private LinearLayout helpView;
	private FrameLayout rootLayout;
	private LinearLayout contentView;
	/**
	 * True while the help overlay is attached to rootLayout; onKeyDown reads it to decide whether
	 * back closes the overlay or goes to the superclass.
	 */
	private boolean helpShown = false;
	/**
	 * Text seen by the previous onTextChanged call; a shorter current text marks the edit as a
	 * shrink.
	 */
	private String lastCardNumber = "";
	/**
	 * Set once regrouping has counted exactly 16 characters; while true, edits that do not shorten
	 * the text are left alone, and any shrink clears it.
	 */
	private boolean cardNumberComplete = false;

	private void initActionBar() {
		actionBar = (ActionBar) findViewById(R.id.actionBar);
		actionBar.setOptionState(false);
		actionBar.setHeaderText(getString(R.string.remove_payee_cards));
		actionBar.setContext(this);
		actionBar.setActivity(this);
		actionBar.setBackState(true);
	}

	/**
	 * Each tap inflates help_remove_payee on top of the content; the overlay must be added to
	 * rootLayout before findViewById(R.id.desc) can reach its text view.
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
				instructions.setText(R.string.card_payee_desc);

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

		// A FrameLayout root lets the help overlay be stacked over the inflated content later
		// without replacing it.
		rootLayout = new FrameLayout(this);
		contentView = (LinearLayout) getLayoutInflater().inflate(
				R.layout.activity_payee_cards, rootLayout, false);
		rootLayout.addView(contentView, FrameLayout.LayoutParams.MATCH_PARENT);
		setContentView(rootLayout);

		initActionBar();
		initHelpIcon();

		adapter = new CardPayeeAdapter(this);
		setListAdapter(adapter);

		cardNumberEditText = (EditText) findViewById(R.id.editText_CardNumber);
		// Groups the card number into blocks of four digits separated by dashes
		cardNumberEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// Guards the substring(length - 1) below, which would throw on empty text;
				// clearing the field after a save takes this path.
				if (cardNumberEditText.getText().length() == 0)
					return;

				String cardNumber = cardNumberEditText.getText().toString();
				boolean deletePhase = false;
				// Shrinking below 16 characters, or a plain deletion, counts as deleting, so dashes
				// the user removes are not put back.
				if (cardNumber.length() < lastCardNumber.length()) {
					deletePhase = (cardNumber.length() < 16 || count == 0);
					cardNumberComplete = false;
				}
				// Updated before any setText below, so the nested onTextChanged that setText fires
				// compares against this value.
				lastCardNumber = cardNumber;
				// Regrouping runs only when the text does not end in a dash, the card is not
				// complete and the edit is not a deletion; the trailing-dash test also stops the
				// nested call that setText triggers once a dash has been appended.
				if (!cardNumber.substring(cardNumber.length() - 1).equals("-")
						&& !cardNumberComplete && !deletePhase) {
					cardNumber = cardNumber.replace("-", "");

					StringBuffer buffer = new StringBuffer();
					int count_ = 0;
					// Only stripped lengths that are multiples of four are regrouped, so '12345'
					// is left as typed. Example: '1234' becomes '1234-', and '1234-5678' (stripped
					// '12345678') becomes '1234-5678-'.
					if (cardNumber.length() % 4 == 0) {
						for (int i = 0; i < cardNumber.length(); i += 1) {
							count_++;
							buffer.append(cardNumber.substring(i, i + 1));

							// A dash goes after every fourth character, and only when that
							// character is a digit.
							if ((count_ % 4 == 0)
									&& PersianTextUtils
											.isDigitsOnly(cardNumber.substring(
													i, i + 1))) {
								buffer.append("-");
							}
						}
						// Sixteen counted characters mark the card complete; the text then reads
						// like '1234-5678-9012-3456-', and later growth is not regrouped.
						if (count_ == 16) {
							cardNumberComplete = true;
						} else {
							cardNumberComplete = false;
						}

						// Replacing the text re-enters onTextChanged; the cursor is then moved to
						// the end so typing continues after the new dash.
						cardNumberEditText.setText(buffer.toString());
						cardNumberEditText.setSelection(cardNumberEditText
								.getText().length());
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

		final Button button = (Button) findViewById(R.id.add);
		final LinearLayout hiddenLayout = (LinearLayout) findViewById(R.id.linearhidden);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The first tap only reveals the form; a successful save sets the flag back to
				// true, so the next tap reopens the form instead of validating.
				if (firstAddClick) {
					hiddenLayout.setVisibility(LinearLayout.VISIBLE);
					firstAddClick = false;
				} else {
					LetterDigitSpaceEditText cardName = (LetterDigitSpaceEditText) findViewById(R.id.cardNameEditText);
					if (cardNumberEditText.getText().length() != 0
							&& cardName.getText().length() != 0) {
						// Dashes are stripped only for this length test; the value saved is the
						// field text as displayed.
						if ((cardNumberEditText.getText().toString().replace(
								"-", "").length() >= 16)) {
							TransactionRequest transactionRequest = new TransactionRequest(
									cardNumberEditText.getText().toString(),
									TransactionType.CARD.toString(),
									cardName.getText().toString(), 1);

							PayeeRepository.savePayee(getApplicationContext(),
									transactionRequest);

							// The keyboard is hidden through both fields' window tokens, whichever
							// one had focus.
							InputMethodManager mng = (InputMethodManager) PayeeCards.this
									.getSystemService(Context.INPUT_METHOD_SERVICE);
							mng.hideSoftInputFromWindow(
									cardNumberEditText.getWindowToken(), 0);
							mng.hideSoftInputFromWindow(
									cardName.getWindowToken(), 0);
							cardNumberEditText.setText("");
							cardName.setText("");
							hiddenLayout.setVisibility(LinearLayout.GONE);
							firstAddClick = true;
							// Tells the list to redraw from its adapter so the new payee can
							// appear.
							adapter.notifyDataSetChanged();
						} else {
							ErrorDialog dialog = new ErrorDialog(
									PayeeCards.this,
									getString(R.string.error),
									getString(R.string.card_number_must_be_16_chars));
							dialog.setOkDismiss();
							dialog.show();
						}
					} else {
						ErrorDialog dialog = new ErrorDialog(PayeeCards.this,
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
		// While the overlay is up, back only removes it; the superclass handler is skipped for
		// this press.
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
		// Redraws the list each time the screen returns to the foreground.
		adapter.notifyDataSetChanged();
	}
}
