/*
 * Card balance inquiry screen: the user types or picks a card number, enters a PIN, and the send
 * handler validates both and passes a "blc" request to ReportLauncher. A TextWatcher on the card
 * field inserts a dash after each four-character group, using previousText and cardComplete to
 * detect deletions and stop regrouping at 16 digits. The payee button builds a chooser dialog from
 * PayeeRepository whose rows fill the card field; the dialog is kept in a field so those rows can
 * dismiss it. A help overlay stacked on baseLayout is tracked by status, so Back closes the
 * overlay first.
 */
package com.valvirix.view;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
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
import android.widget.ScrollView;
import android.widget.TextView;

import com.com.isc.data.ReportLauncher;
import com.com.isc.data.TransactionRequest;
import com.com.isc.menu.AppConfig;
import com.com.isc.repository.PayeeRepository;
import com.com.isc.util.ActionBar;
import com.com.isc.util.PersianTextUtils;
import com.valvirix.bts.R;

import java.util.ArrayList;

public class Card_Balance extends BaseActivity {

	private ActionBar actionBar;

	// Help Button & Layout
	private LinearLayout helpLayout;
	private RelativeLayout cardLayout;
	/**
	 * True while the help overlay is attached to baseLayout; onKeyDown checks it before the
	 * default Back handling.
	 */
	private boolean status = false;
	private FrameLayout baseLayout;

	// Card EditText Related
	private EditText cardNumberInput;
	/**
	 * cardComplete becomes true once 16 digits are grouped and stops further regrouping until text is
	 * deleted. previousText holds the previous text so deletions can be detected.
	 */
	private boolean cardComplete = false;
	private String previousText = "";

	// Dialog Related
	private AlertDialog dialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The content is wrapped in a FrameLayout so the help overlay can be stacked on top of it.
		baseLayout = new FrameLayout(this);
		cardLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.activity_card, baseLayout, false);
		baseLayout.addView(cardLayout, FrameLayout.LayoutParams.MATCH_PARENT);
		setContentView(baseLayout);

		{
			// region Action Bar
			actionBar = (ActionBar) findViewById(R.id.actionBar);
			int[] Images = { R.drawable.message2 };
			String[] text = { getString(R.string.inbox) };
			actionBar.setMenuData(text, Images, cardLayout);
			Intent[] intents = { new Intent(this, Inbox_Activity.class) };
			actionBar.setIntents(intents);
			actionBar.setHeaderText(getString(R.string.cardBalance));
			actionBar.setContext(this);
			actionBar.setActivity(this);
			actionBar.setBackState(true);
			// endregion

			// region Help Button Event Handler
			ImageView helpIcon = (ImageView) findViewById(R.id.help_icon);
			// Each tap inflates a new help layout over baseLayout, and tapping the overlay removes
			// it.
			helpIcon.setOnClickListener(new View.OnClickListener() {

				public void onClick(View view) {
					status = true;
					helpLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.help_card_balance, baseLayout, false);
					baseLayout.addView(helpLayout, FrameLayout.LayoutParams.MATCH_PARENT);
					helpLayout.setOnClickListener(new View.OnClickListener() {

						public void onClick(View v) {
							baseLayout.removeView(helpLayout);
							status = false;
						}
					});
				}
			});
			// endregion
		}

		Button sendButton = (Button) findViewById(R.id.buttonSend);

		// region cardEditText Text Watcher
		cardNumberInput = (EditText) findViewById(R.id.cardEditText);
		cardNumberInput.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before, int count) {

				String currentText;
				// An empty field returns early and leaves previousText unchanged.
				if (cardNumberInput.getText().length() == 0)
					return;
				currentText = cardNumberInput.getText().toString();
				boolean deleting;
				// Shorter text counts as a deletion unless 16 or more characters remain; any
				// shrink clears cardComplete so grouping can resume.
				if ((currentText.length() < previousText.length())) {
					deleting = true;
					if (currentText.length() >= 16)
						deleting = false;
					cardComplete = false;
				} else {
					deleting = false;
				}
				previousText = currentText;
				String lastChar = currentText.substring(currentText.length() - 1);
				// Grouping is skipped when the last character is a dash, the card is complete, or
				// the user is deleting. This also stops the nested call caused by setText below,
				// since the regrouped text ends in "-".
				if (lastChar.equals("-") || (cardComplete) || deleting) {
					// do nothing
				} else {
					currentText = currentText.replace("-", "");
					StringBuffer sb = new StringBuffer();
					// Insert a dash after every group of four digits
					if (currentText.length() % 4 == 0) {
						int counter = 0;
						for (int i = 0; i < currentText.length(); i++) {
							counter++;
							sb.append(currentText.substring(i, i + 1));
							if ((counter) % 4 == 0) {
								// A dash is appended after a group only when that group's fourth
								// character is a digit.
								if (PersianTextUtils.isDigitsOnly(currentText.substring(i, i + 1))) {
									sb.append("-");
								}
							}
						}
						if (counter == 16)
							cardComplete = true;
						else
							cardComplete = false;
						cardNumberInput.setText(sb.toString());
						// Moves the caret to the end after replacing the text, so typing continues
						// after the new dash.
						cardNumberInput.setSelection(cardNumberInput.getText().length());
					}
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});
		// endregion

		// region Recent payee button Click event handler
		Button selectPayee = (Button) findViewById(R.id.selectPayee);
		selectPayee.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				AlertDialog.Builder builder = new AlertDialog.Builder(Card_Balance.this);
				LayoutInflater inflater = LayoutInflater.from(Card_Balance.this);
				ScrollView dialogLayout = (ScrollView) inflater.inflate(R.layout.component_chooser_dialog, null);
				builder.setView(dialogLayout);
				ArrayList<TransactionRequest> Payees = new ArrayList<TransactionRequest>();
				// The payee source depends on AppConfig: payees with zero payments under either
				// CVV2 flag, otherwise the CARD-type payees.
				if (AppConfig.isOwnCardCvv2Exempt() || AppConfig.isCvv2AlwaysRequired())
					Payees = PayeeRepository.loadPayeesWithZeroPayments(getApplicationContext());
				else
					Payees = PayeeRepository.loadPayeesByType(getApplicationContext(), TransactionRequest.TransactionType.CARD);
				// An empty list shows a single "no card payee" row; otherwise a header row is
				// followed by one row per payee showing the reference and destination.
				if (Payees.size() == 0) {
					View child = inflater.inflate(R.layout.component_chooser_dialog_child_payees, null);
					TextView text = (TextView) child.findViewById(R.id.text);
					text.setText(R.string.no_card_payee);
					text.setOnClickListener(new View.OnClickListener() {

						public void onClick(View v) {
						}
					});
					LinearLayout parent = (LinearLayout) dialogLayout.getChildAt(0);
					parent.addView(child);
				} else {

					View child = inflater.inflate(R.layout.component_chooser_dialog_child_payees, null);
					TextView text = (TextView) child.findViewById(R.id.text);
					text.setText(R.string.choose_payee);
					text.setOnClickListener(new View.OnClickListener() {

						public void onClick(View v) {
						}
					});
					LinearLayout parent = (LinearLayout) dialogLayout.getChildAt(0);
					parent.addView(child);
					for (int i = 0; i < Payees.size(); i++) {
						child = inflater.inflate(R.layout.component_chooser_dialog_child, null);
						TextView ChildText = (TextView) child.findViewById(R.id.text);
						final String s = ((TransactionRequest) Payees.get(i)).getReference();
						ChildText.setText(((TransactionRequest) Payees.get(i)).getReference() + " " + ((TransactionRequest) Payees.get(i)).getDestination());
						ChildText.setOnClickListener(new View.OnClickListener() {

							public void onClick(View v) {
								// Setting the reference also runs the card watcher above, which
								// may regroup it with dashes.
								cardNumberInput.setText(s);
								dialog.dismiss();
							}
						});
						parent = (LinearLayout) dialogLayout.getChildAt(0);
						parent.addView(child);
					}
				}
				// The dialog is stored in the field before it is shown, so the payee rows can
				// dismiss it.
				dialog = builder.create();
				dialog.show();
			}
		});
		// Recent payee button Click event handler, End
		// Authentication Password Edit Text
		EditText passwordEdit = (EditText) findViewById(R.id.editText_Password);

		passwordEdit.addTextChangedListener(new TextWatcher() {

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			public void afterTextChanged(Editable s) {
			}

			// Keeps the caret at the end of the PIN field after every change.
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				passwordEdit.setSelection(passwordEdit.getText().length());
			}
		});

		// region Send Button ,Get Balance, Click Event Handler
		sendButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// The "fill all fields" dialog appears only when both fields are empty; otherwise
				// the checks run in turn: 16 digits after removing dashes, a PIN of at least 5
				// characters, and a card prefix accepted by AppConfig.isKeyValid.
				if ((cardNumberInput.getText().length() == 0) && (passwordEdit.getText().length() == 0)) { // Fill all items
					CustomDialog dialog = new CustomDialog(Card_Balance.this, getString(R.string.error), getString(R.string.fill_all_fields));
					dialog.setOkDismiss();
					dialog.show();
				} else { // Fill card Number - Check card Length - Check Code
					String cardNum = cardNumberInput.getText().toString().replace("-", "");
					if ((PersianTextUtils.isDigitsOnly(cardNum)) && (cardNum.length() == 16)) {
						if (passwordEdit.getText().length() < 5) {
							CustomDialog dialog = new CustomDialog(Card_Balance.this, getString(R.string.error), getString(R.string.fill_pin2));
							dialog.setOkDismiss();
							dialog.show();
						} else if (!AppConfig.isKeyValid(cardNum.substring(0, 6))) {
							CustomDialog dialog = new CustomDialog(Card_Balance.this, getString(R.string.error), getString(R.string.card_does_not_belong_to_this_bank));
							dialog.setOkDismiss();
							dialog.show();
						} else { // All checks passed
							ReportLauncher reportLauncher = new ReportLauncher(Card_Balance.this);
							// The request holds the command, the dash-free card number and the
							// PIN.
							String[] requestData = new String[] { "blc", cardNum, passwordEdit.getText().toString() };
							reportLauncher.setUseBanner(true);
							reportLauncher.createReport(requestData, Card_Balance.this, true);
						}
					} else {
						CustomDialog dialog = new CustomDialog(Card_Balance.this, getString(R.string.error), getString(R.string.card_number_must_be_16_chars));
						dialog.setOkDismiss();
						dialog.show();
					}
				}
			}
		});

	}

	/**
	 * Back while the help overlay is shown only removes the overlay and returns false; all other
	 * cases use the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && status) {
			baseLayout.removeView(helpLayout);
			status = false;
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
