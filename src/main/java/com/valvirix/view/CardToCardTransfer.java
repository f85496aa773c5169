/*
 * Runs the card-to-card transfer screen. The user types or picks a source card, a destination card
 * and an amount, and the send button passes them to ReportLauncher. onCreate builds the views and
 * sets up three text watchers. The watchers add dashes to card numbers and commas to the amount
 * while the user types, and each keeps its previous text and a formatting flag in fields. Two
 * chooser dialogs fill the card fields from saved payees and share payeeDialog. validateInputs
 * must return true before the send handler strips separators and builds the request, and a help
 * overlay placed in rootFrame closes on a tap or on the back key.
 */
package com.valvirix.view;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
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
import com.com.isc.data.TransactionRequest.TransactionType;
import com.com.isc.menu.AppConfig;
import com.com.isc.repository.PayeeRepository;
import com.com.isc.util.ActionBar;
import com.com.isc.util.AppPreferences;
import com.com.isc.util.KeyboardHelper;
import com.com.isc.util.PersianTextUtils;
import com.valvirix.bts.R;

import java.util.ArrayList;

public class CardToCardTransfer extends BaseActivity {

	/**
	 * Set when the help overlay is added, cleared when it is tapped away or closed by the back
	 * key; onKeyDown reads it.
	 */
	private boolean helpShown = false;
	private RelativeLayout transferLayout;
	private LinearLayout helpView;
	/**
	 * Holds transferLayout and, while help is shown, the help overlay on top of it.
	 */
	private FrameLayout rootFrame;
	/**
	 * Holds whichever chooser dialog was created last, so the row click listeners can dismiss it.
	 */
	private AlertDialog payeeDialog;

	private AutoCompleteTextView srcCardEdit;
	/**
	 * True once 16 digits have been grouped, which stops further regrouping until the text gets
	 * shorter.
	 */
	private boolean srcFormatting = false;
	/**
	 * Previous text of the source field, compared against the new text to detect a deletion.
	 */
	private String lastSrcText = "";

	private AutoCompleteTextView destCardEdit;
	private boolean destFormatting = false;
	private String lastDestText = "";

	private EditText amountEdit;
	private boolean amountFormatting = false;
	private String lastAmountText = "";

	KeyboardHelper keyboard;
	
	/**
	 * Checks run in a fixed order, and the first failure shows an ErrorDialog and returns false.
	 * Dashes are stripped before every card check, so "1234-5678-9012-3456-" counts as 16 digits.
	 * If the destination is not 16 digits, or is blank while an amount is entered, the
	 * 16-character error is shown.
	 */
	private boolean validateInputs() {
		
		if (amountEdit.getText().length() == 0 && destCardEdit.getText().length() == 0) {
			ErrorDialog d = new ErrorDialog(CardToCardTransfer.this, getString(R.string.error), getString(R.string.fill_all_fields));
			d.setOkDismiss();
			d.show();
			return false;
		} else if (PersianTextUtils.isDigitsOnly(destCardEdit.getText().toString().replace("-", "")) 
				&& destCardEdit.getText().toString().replace("-", "") .length() == 16) {
			// When SMS transfers are not allowed and the connection type is 1, the destination's
			// first six digits must pass isKeyValid. Otherwise the OK button on the dialog
			// launches a report with the "int" parameter instead of a transfer.
			int conn_type = AppPreferences.getConnectionType(CardToCardTransfer.this);
			if (!AppConfig.isSmsTransferAllowed() && conn_type == 1) {
				// substring(0, 6) cannot go out of range here because the stripped length was just
				// checked to be 16.
				String firstSix = destCardEdit.getText().toString().replace("-", "").substring(0, 6);
				if (!AppConfig.isKeyValid(firstSix)) {
					ErrorDialog dialog;
					dialog = new ErrorDialog(CardToCardTransfer.this, getString(R.string.changeConnectionType), getString(R.string.forThisServiceConnectionShouldSetToGprs));
					dialog.setOkButtonListener(new OnClickListener() {
						public void onClick(View v) {
							ReportLauncher launcher = new ReportLauncher(CardToCardTransfer.this);
							String requestParams[] = {"int"};
							launcher.setUseBanner(false);
							launcher.createReport(requestParams, CardToCardTransfer.this, true);
							
						}
					});
					dialog.show();
					return false;
				}
			}

			// The source card must also be 16 digits once dashes are removed, and its six-digit
			// prefix must pass isKeyValid.
			if (PersianTextUtils.isDigitsOnly(srcCardEdit.getText().toString().replace("-", "")) &&
					srcCardEdit.getText().toString().replace("-", "").length() == 16) {
				String cardSixPrefix = srcCardEdit.getText().toString().replace("-", "").substring(0, 6);
				if (!AppConfig.isKeyValid(cardSixPrefix)) {
					ErrorDialog d = new ErrorDialog(CardToCardTransfer.this, getString(R.string.error), getString(R.string.src_card_does_not_belong_to_this_bank));
					d.setOkDismiss();
					d.show();
					return false;
				} else if (srcCardEdit.getText().toString().replace("-", "").equals(destCardEdit.getText().toString().replace("-", ""))) {
					ErrorDialog d = new ErrorDialog(CardToCardTransfer.this, getString(R.string.error), getString(R.string.card_equal));
					d.setOkDismiss();
					d.show();
					return false;
				}
				else if(amountEdit.getText().toString()
						.replace(",", "").length() < 1){
				ErrorDialog d = new ErrorDialog(CardToCardTransfer.this, getString(R.string.error), getString(R.string.insert_amount));
				d.setOkDismiss();
				d.show();
				return false;
			}else if(amountEdit.getText().toString().replace(",", "").startsWith("0")){
				ErrorDialog d = new ErrorDialog(CardToCardTransfer.this, getString(R.string.error), getString(R.string.enteredAmountCantBeZero));
				d.setOkDismiss();
				d.show();
				return false;
			} else {
					return true;
				}
			} else {
				ErrorDialog d = new ErrorDialog(CardToCardTransfer.this, getString(R.string.error), getString(R.string.card_number_must_be_16_chars));
				d.setOkDismiss();
				d.show();
				return false;
			}
		} else {
			ErrorDialog d = new ErrorDialog(CardToCardTransfer.this, getString(R.string.error), getString(R.string.card_number_must_be_16_chars));
			d.setOkDismiss();
			d.show();
			return false;
		}
	}

	/**
	 * Menu titles, icons and intents are matched by index, and here each array holds one inbox
	 * entry that opens Inbox_Activity.
	 */
	private void setupActionBar() {
		ActionBar actionBar = (ActionBar) findViewById(R.id.actionBar);
		int[] iconsResId = {R.drawable.message2};
		actionBar.setMenuData(new String[]{getString(R.string.inbox)}, iconsResId,
				transferLayout);

		Intent inboxIntent = new Intent(CardToCardTransfer.this, Inbox_Activity.class);
		actionBar.setIntents(new Intent[]{inboxIntent});

		actionBar.setContext(this);
		actionBar.setActivity(this);
		actionBar.setBackState(true);
		actionBar.setHeaderText(getString(R.string.cardToCard));
	}

	/**
	 * Each tap inflates a new overlay and stacks it over the form in rootFrame. Tapping the
	 * overlay removes it and clears helpShown.
	 */
	private void setupHelpIcon() {
		ImageView helpButton = (ImageView) findViewById(R.id.help_icon);
		helpButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				helpShown = true;
				LayoutInflater inflater = getLayoutInflater();
				helpView = (LinearLayout) inflater.inflate(R.layout.help_transfer_to_card, rootFrame, false);
				rootFrame.addView(helpView, ViewGroup.LayoutParams.FILL_PARENT);

				helpView.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						rootFrame.removeView(helpView);
						helpShown = false;
					}
				});
			}
		});
	}

	@Override
	public void onBackPressed() {
		// While the custom keyboard is visible, back only hides it, so leaving the screen takes a
		// second press.
		if (keyboard.isKeyboardVisible()) {
			keyboard.hideKeyboard();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The form is wrapped in a FrameLayout so the help overlay can be stacked above it.
		rootFrame = new FrameLayout(this);

		LayoutInflater inflater = getLayoutInflater();
		transferLayout = (RelativeLayout) inflater.inflate(R.layout.activity_transfer_card_to_card, rootFrame, false);
		rootFrame.addView(transferLayout, ViewGroup.LayoutParams.FILL_PARENT);

		setContentView(rootFrame);

		// The keyboard helper is created here and attached to the amount field further down.
		keyboard = new KeyboardHelper(this, R.id.keyboardview, R.xml.customkeyboard);

		setupActionBar();
		setupHelpIcon();

		srcCardEdit = (AutoCompleteTextView) findViewById(R.id.srcCardEditText);

		ArrayList<TransactionRequest> srcCardsList = new ArrayList<TransactionRequest>();
		// With own-cards or linked-cards mode on, source suggestions come from
		// loadPayeesWithOnePayment. Otherwise they are the card-type payees, the same list the
		// destination uses.
		if (AppConfig.isOwnCardsModeEnabled() || AppConfig.isLinkedCardsModeEnabled()) {
			srcCardsList.addAll(PayeeRepository.loadPayeesWithOnePayment(getApplicationContext()));
		} else {
			srcCardsList.addAll(PayeeRepository.loadPayeesByType(getApplicationContext(), TransactionType.CARD));
		}

		// Payee references are copied into an array by index for the adapter. Threshold 1 makes
		// suggestions appear after one typed character.
		String[] payees = new String[srcCardsList.size()];

		int n = 0;
		for (TransactionRequest c : srcCardsList) {
			payees[n++] = c.getReference();
		}

		ArrayAdapter<String> srcAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, payees);
		srcCardEdit.setAdapter(srcAdapter);
		srcCardEdit.setThreshold(1);

		srcCardEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable arg0) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Returning on empty text also keeps the substring on the last character below
				// from running on an empty string.
				if (srcCardEdit.getText().length() == 0) {
					return;
				}

				String newText = srcCardEdit.getText().toString();
				boolean isDeleted = false;

				// Shorter text counts as a deletion and clears the flag. If fewer than 16
				// characters remain, nothing is regrouped, so the user can delete freely.
				if (newText.length() < lastSrcText.length()) {
					srcFormatting = false;
					isDeleted = newText.length() >= 16 ? false : true;
				}

				lastSrcText = newText;

				// Grouped text always ends in a dash, so the nested call caused by setText below
				// stops here.
				if (newText.substring(newText.length() - 1).equals("-")) {
					return;
				}

				if (srcFormatting || isDeleted) {
					return;
				}

				newText = newText.replace("-", "");

				// Insert a dash after every group of four digits
				StringBuilder sb = new StringBuilder();
				int counter = 0;
				// Grouping runs only when the digit count is a multiple of four. Typing the fourth
				// digit of "1234" gives "1234-", and eight digits give "1234-5678-". Five digits
				// stay as typed until the eighth digit is entered.
				if ((newText.length() % 4 == 0)) {
					for (int i = 0; i < newText.length(); i++) {
						counter++;
						sb.append(newText.substring(i, i + 1));
						if ((counter % 4 == 0) && PersianTextUtils.isDigitsOnly(newText.substring(i, i + 1))) {
							sb.append("-");
						}
					}

					// Once 16 digits are grouped, the flag makes later input stay as typed.
					if (counter == 16) {
						srcFormatting = true;
					} else {
						srcFormatting = false;
					}

					// setText calls this watcher again, and moving the cursor to the end keeps new
					// typing at the end.
					srcCardEdit.setText(sb.toString());
					srcCardEdit.setSelection(srcCardEdit.getText().length());
				}
			}
		});

		Button payeeListButton = (Button) findViewById(R.id.selectPayee);
		payeeListButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Builder builder = new Builder(CardToCardTransfer.this);
				LayoutInflater inflater = LayoutInflater.from(CardToCardTransfer.this);
				ScrollView dialogRootView = (ScrollView) inflater.inflate(R.layout.component_chooser_dialog, null);
				builder.setView(dialogRootView);

				// With no payees, the dialog shows only the no_card_payee row, and its click
				// listener does nothing.
				if (srcCardsList.size() == 0) {
					View childLayout = inflater.inflate(R.layout.component_chooser_dialog_child_payees, null);
					TextView childTextView = (TextView) childLayout.findViewById(R.id.text);
					childTextView.setText(R.string.no_card_payee);

					childTextView.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
						}
					});

					LinearLayout root = (LinearLayout) dialogRootView.getChildAt(0);
					root.addView(childLayout);
				} else {
					View childLayout = inflater.inflate(R.layout.component_chooser_dialog_child_payees, null);
					TextView childTextView = (TextView) childLayout.findViewById(R.id.text);
					childTextView.setText(R.string.choose_payee);

					childTextView.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
						}
					});

					LinearLayout root = (LinearLayout) dialogRootView.getChildAt(0);
					root.addView(childLayout);

					// Each row shows the reference followed by the destination. A tap puts the
					// reference in the source field, which runs the watcher above, then closes the
					// dialog.
					for (int i = 0; i < srcCardsList.size(); i++) {
						childLayout = inflater.inflate(R.layout.component_chooser_dialog_child, null);
						childTextView = (TextView) childLayout.findViewById(R.id.text);
						final String cardNumber = srcCardsList.get(i).getReference();
						childTextView.setText(srcCardsList.get(i).getReference() + " " +
								srcCardsList.get(i).getDestination());
						childTextView.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								srcCardEdit.setText(cardNumber);
								payeeDialog.dismiss();
							}
						});
						root = (LinearLayout) dialogRootView.getChildAt(0);
						root.addView(childLayout);
					}
				}

				// The dialog is created after all rows are added and stored in payeeDialog, so the
				// row listeners can dismiss it.
				payeeDialog = builder.create();
				payeeDialog.show();
			}
		});

		destCardEdit = (AutoCompleteTextView) findViewById(R.id.destCardEditText);

		// Destination suggestions are always the card-type payees, whatever mode is set.
		final ArrayList<TransactionRequest> destCardsList = PayeeRepository.loadPayeesByType(getApplicationContext(),
				TransactionType.CARD);

		payees = new String[destCardsList.size()];

		n = 0;
		for (TransactionRequest c : destCardsList) {
			payees[n++] = c.getReference();
		}

		ArrayAdapter<String> destAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, payees);
		destCardEdit.setAdapter(destAdapter);
		destCardEdit.setThreshold(1);
		
		destCardEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable arg0) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Uses the same rules as the source watcher, but with its own lastDestText and
				// destFormatting fields.
				if (destCardEdit.getText().length() == 0) {
					return;
				}

				String newText = destCardEdit.getText().toString();
				boolean isDeleted = false;

				if (newText.length() < lastDestText.length()) {
					destFormatting = false;
					isDeleted = newText.length() >= 16 ? false : true;
				}

				lastDestText = newText;

				if (newText.substring(newText.length() - 1).equals("-")) {
					return;
				}

				if (destFormatting || isDeleted) {
					return;
				}

				newText = newText.replace("-", "");

				// Insert a dash after every group of four digits
				StringBuilder sb = new StringBuilder();
				int counter = 0;
				if ((newText.length() % 4 == 0)) {
					for (int i = 0; i < newText.length(); i++) {
						counter++;
						sb.append(newText.substring(i, i + 1));
						if ((counter % 4 == 0) && PersianTextUtils.isDigitsOnly(newText.substring(i, i + 1))) {
							sb.append("-");
						}
					}

					if (counter == 16) {
						destFormatting = true;
					} else {
						destFormatting = false;
					}

					destCardEdit.setText(sb.toString());
					destCardEdit.setSelection(destCardEdit.getText().length());
				}
			}
		});

		// Opens the same kind of chooser as the source button, filled from destCardsList, and
		// writes the chosen reference into the destination field.
		Button payeeListButton2 = (Button) findViewById(R.id.selectPayee2);
		payeeListButton2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Builder builder = new Builder(CardToCardTransfer.this);
				LayoutInflater inflater = LayoutInflater.from(CardToCardTransfer.this);
				ScrollView dialogRootView = (ScrollView) inflater.inflate(R.layout.component_chooser_dialog, null);
				builder.setView(dialogRootView);

				if (destCardsList.size() == 0) {
					View childLayout = inflater.inflate(R.layout.component_chooser_dialog_child_payees, null);
					TextView childTextView = (TextView) childLayout.findViewById(R.id.text);
					childTextView.setText(R.string.no_card_payee);

					childTextView.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
						}
					});

					LinearLayout root = (LinearLayout) dialogRootView.getChildAt(0);
					root.addView(childLayout);
				} else {
					View childLayout = inflater.inflate(R.layout.component_chooser_dialog_child_payees, null);
					TextView childTextView = (TextView) childLayout.findViewById(R.id.text);
					childTextView.setText(R.string.choose_payee);

					childTextView.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
						}
					});

					LinearLayout root = (LinearLayout) dialogRootView.getChildAt(0);
					root.addView(childLayout);

					for (int i = 0; i < destCardsList.size(); i++) {
						childLayout = inflater.inflate(R.layout.component_chooser_dialog_child, null);
						childTextView = (TextView) childLayout.findViewById(R.id.text);
						final String cardNumber = destCardsList.get(i).getReference();
						childTextView.setText(destCardsList.get(i).getReference() + " " +
								destCardsList.get(i).getDestination());
						childTextView.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								destCardEdit.setText(cardNumber);
								payeeDialog.dismiss();
							}
						});
						root = (LinearLayout) dialogRootView.getChildAt(0);
						root.addView(childLayout);
					}
				}

				payeeDialog = builder.create();
				payeeDialog.show();
			}
		});
		
		// Only the amount field uses the custom keyboard.
		keyboard.attachToEditText(R.id.editTextAmount);
		amountEdit = (EditText) findViewById(R.id.editTextAmount);

		amountEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable arg0) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (amountEdit.getText().length() == 0) {
					return;
				} else {
					String newText = amountEdit.getText().toString();

					// This watcher keeps its own previous text and formatting state in
					// lastAmountText and amountFormatting.
					if (newText.length() < lastAmountText.length()) {
						// Clearing the flag on deletion lets the shorter amount be regrouped.
						amountFormatting = false;
					}

					lastAmountText = newText;

					if (newText.length() > 3) {

						// After a regroup the fourth character from the end is always a comma,
						// e.g. "1,234", so the re-entrant call caused by setText below stops here
						// instead of looping. An edit before the end is regrouped too.
						if (newText.substring(newText.length() - 4).startsWith(",") && start + count >= s.length()) {
							return;
						}

						if (amountFormatting) {
							return;
						}

						newText = newText.replace(",", "");

						// Group the amount digits by thousands, working from the right
						StringBuilder sb = new StringBuilder();
						int counter = 0;
						// Digits are read from the right and a comma goes before each group of
						// three. "12345" becomes "12,345". The check counter != length keeps a
						// comma from going before the leftmost digit, so "123456" becomes
						// "123,456".
						for (int i = newText.length(); i > 0; i--) {
							counter++;
							sb.insert(0, newText.substring(i - 1, i));
							if ((newText.length() != counter) && (counter % 3 == 0)
									&& PersianTextUtils.isDigitsOnly(newText.substring(i - 1, i))) {
								sb.insert(0, ",");
							}
						}

						// After a 17-digit amount is grouped, the flag stops further regrouping
						// until the text gets shorter.
						if (counter == 17) {
							amountFormatting = true;
						} else {
							amountFormatting = false;
						}

						// setText calls the watcher again, and the comma check above ends that
						// nested call.
						amountEdit.setText(sb.toString());
						amountEdit.setSelection(amountEdit.getText().length());
					}
				}
			}
		});

		Button sendButton = (Button) findViewById(R.id.btnSend);
		sendButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nothing is sent unless validateInputs passes, and that method has already shown
				// the error dialog.
				if (validateInputs()) {
					ReportLauncher reportLauncher = new ReportLauncher(CardToCardTransfer.this);
					// Each card number is passed through normalizeDigits, and its dashes are
					// removed when containsSeparators reports any.
					String srcCard = PersianTextUtils.normalizeDigits(srcCardEdit.getText().toString());
					if(PersianTextUtils.containsSeparators(srcCard))
						srcCard = PersianTextUtils.removeMatches(srcCard, "-");
					String destCard = PersianTextUtils.normalizeDigits(destCardEdit.getText().toString());
					if(PersianTextUtils.containsSeparators(destCard))
						destCard = PersianTextUtils.removeMatches(destCard, "-");
					// The request holds, in order, the "ct3" tag, the source card, the destination
					// card and the amount with its commas removed.
					String requestParams[] = {"ct3", 
									srcCard,
							        destCard,
							        amountEdit.getText().toString().replace(",", "")
							        };
					reportLauncher.setUseBanner(true);
					reportLauncher.createReport(requestParams, CardToCardTransfer.this, true);
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back while help is shown removes the overlay and returns false without calling super;
		// any other key goes to super.
		if (keyCode == KeyEvent.KEYCODE_BACK && helpShown) {
			rootFrame.removeView(helpView);
			helpShown = false;
			return false;
		}

		return super.onKeyDown(keyCode, event);
	}
}
