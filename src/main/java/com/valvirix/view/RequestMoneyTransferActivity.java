/*
 * Builds a form for requesting a money transfer and hands the request to a QR code screen or an
 * Android Beam screen. The request holds a destination kind (account, card or sheba), its number,
 * an amount, an optional payment identifier and an optional mobile number. onCreate wires text
 * watchers that reformat the card/sheba and amount fields as they change, and fills the type and
 * own-account spinners. The type spinner's position (0 account, 1 card, 2 sheba) drives
 * formatting, payee lookup, validation and the one-letter type code that is sent. Both send paths
 * run validateInput first, then pass the same extras with separators stripped.
 */
package com.valvirix.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.com.isc.data.TransactionRequest;
import com.com.isc.data.TransactionRequest.TransactionType;
import com.com.isc.model.TransactionInfo;
import com.com.isc.adapter.StyledTextAdapter;
import com.com.isc.repository.PayeeRepository;
import com.com.isc.util.AccountUtils;
import com.com.isc.util.ActionBar;
import com.com.isc.util.KdmDatabaseHelper;
import com.com.isc.util.PatternTextWatcher;
import com.com.isc.util.PersianTextUtils;
import com.valvirix.bts.R;
import com.valvirix.jalali.ByteStrings;

import java.util.ArrayList;
import java.util.List;

public class RequestMoneyTransferActivity extends BaseActivity implements OnClickListener {

	/**
	 * typeSpinner positions match the order set in setupTypeSpinner, and its item ids equal those
	 * positions, so the code compares getSelectedItemId with 0, 1 and 2 throughout.
	 */
	private Spinner typeSpinner, payeeSpinner;
	private TextView identityTitle, mobileTitle;
	/**
	 * cardOrShebaInput holds the card or sheba number, or up to 13 characters in account mode;
	 * shebaInput and accountIdentityInput are the two payment-identifier fields, and only one of
	 * them is visible at a time.
	 */
	private EditText accountIdentityInput, mobileInput, amountInput, cardOrShebaInput, shebaInput;
	/**
	 * Kept as a field because each payee row's click listener dismisses it, and it is only
	 * assigned after those listeners are built.
	 */
	private AlertDialog alertDialog;
	private ActionBar actionBar;
	private LinearLayout qrLayout, helpLayout;
	/**
	 * Root container that holds the main form and, while shown, the help overlay stacked over it.
	 */
	private FrameLayout rootLayout;
	/**
	 * Filled afresh on each payee-button tap; left empty in account mode, which leads to the
	 * no-payee dialog.
	 */
	private ArrayList<TransactionRequest> payees;
	private CheckBox mobileCheckBox;

	/**
	 * The last text each watcher saw; a shorter current text means a deletion, which resets the
	 * matching "done" flag below.
	 */
	private String previousNumber = "";
	private String previousAmount = "";
	/**
	 * These flags are set once a number reaches its full length (16 card digits, 24 sheba digits,
	 * 15 amount digits). They stop further regrouping until the text shrinks.
	 */
	private boolean numberSpacingDone = false;
	private boolean amountCommaDone = false;

	@Override
	public void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The form sits in a FrameLayout so that initHelpButton can lay the help screen over it
		// without replacing the content.
		rootLayout = new FrameLayout(this);

		qrLayout = (LinearLayout) this.getLayoutInflater().inflate(R.layout.qrmain, rootLayout, false);
		rootLayout.addView(qrLayout, FrameLayout.LayoutParams.MATCH_PARENT);
		// The findViewById calls below only resolve after setContentView, so this call must stay
		// ahead of them and ahead of initActionBar and initHelpButton.
		setContentView(rootLayout);

		LinearLayout choosePayeeLayout = (LinearLayout) findViewById(R.id.choosePayeeLayout);
		payeeSpinner = (Spinner) findViewById(R.id.spinner2);

		initActionBar();
		initHelpButton();

		// Any exception here is only printed, so a failure part-way through leaves the later
		// listeners unattached.
		try {
			cardOrShebaInput = (EditText) findViewById(R.id.qrInput);
			identityTitle = (TextView) findViewById(R.id.identityPaymentForRequestMoneyTitle);
			shebaInput = (EditText) findViewById(R.id.identityPaymentForRequestMoneySheba);
			accountIdentityInput = (EditText) findViewById(R.id.identityPaymentForRequestMoney);
			amountInput = (EditText) findViewById(R.id.qrAmountInput);
			mobileInput = (EditText) findViewById(R.id.mobileNoInput);
			mobileTitle = (TextView) findViewById(R.id.mobileNoTitle);
			typeSpinner = (Spinner) findViewById(R.id.qrInputType);

			amountInput.addTextChangedListener(new TextWatcher() {

				// Groups the amount's digits in threes, separated by commas
				@Override
				public void onTextChanged (CharSequence s, int start, int before, int count) {
					if (amountInput.getText().length() == 0) {
						return;
					}

					// Example: typing the fourth digit gives "1234". The loop below walks from the
					// last digit to the first and puts a comma before each third one, building
					// "234", then ",234", then "1,234".
					String currentNum = amountInput.getText().toString();
					if (currentNum.length() < previousAmount.length()) {
						amountCommaDone = false;
					}
					previousAmount = currentNum;

					// The nested call made by setText sees a comma four characters from the end,
					// for example "1,234", and stops. An edit before the end is regrouped too.
					// Grouping also stops once the number holds 15 digits, until the text shrinks.
					if (currentNum.length() > 3 && (!currentNum.substring(currentNum.length() - 4).startsWith(",") || start + count < s.length()) && !amountCommaDone) {
						String toBeProcessed = currentNum.replace(",", "");
						int digitCount = 0;
						StringBuffer outputBuffer = new StringBuffer();
						for (int i = toBeProcessed.length(); i > 0; i--) {
							digitCount++;
							int c = i - 1;
							outputBuffer.insert(0, toBeProcessed.substring(c, i));

							if (toBeProcessed.length() != digitCount && digitCount % 3 == 0 && ByteStrings.isDigits(toBeProcessed.substring(c, i))) {
								outputBuffer.insert(0, ",");
							}
						}
						// Digits are counted without commas, so "123,456,789,012,345" sets the
						// flag and later typing is left ungrouped.
						if (outputBuffer.toString().replace(",", "").length() == 15) {
							amountCommaDone = true;
						} else {
							amountCommaDone = false;
						}
						amountInput.setText(outputBuffer.toString());
						// Moves the cursor to the end, since setText would otherwise leave it at
						// the start.
						amountInput.setSelection(amountInput.getText().length());
					}
				}

				@Override
				public void beforeTextChanged (CharSequence s, int start, int count, int after) {

				}

				@Override
				public void afterTextChanged (Editable s) {

				}
			});

			setupTypeSpinner(choosePayeeLayout);

			cardOrShebaInput.addTextChangedListener(new TextWatcher() {

				// Limits the length and groups card and sheba digits in fours, separated by dashes
				@Override
				public void onTextChanged (CharSequence s, int start, int before, int count) {
					// Account mode is capped at 13 characters and is never grouped. Card mode is
					// capped at 19, which is 16 digits plus 3 dashes.
					if (typeSpinner.getSelectedItemId() == 0) {
						int totalCardLength = 13;
						if (cardOrShebaInput.getText().length() > totalCardLength) {
							// Truncating calls this watcher again with the shorter text. That call
							// also trims the trailing dash the grouping step appends after the
							// sixteenth card digit.
							cardOrShebaInput.setText(cardOrShebaInput.getText().toString().substring(0, totalCardLength));
							cardOrShebaInput.setSelection(cardOrShebaInput.getText().length());
							return;
						}
					} else if (typeSpinner.getSelectedItemId() == 1) {
						int totalCardLength = 19;
						if (cardOrShebaInput.getText().length() > totalCardLength) {
							cardOrShebaInput.setText(cardOrShebaInput.getText().toString().substring(0, totalCardLength));
							cardOrShebaInput.setSelection(cardOrShebaInput.getText().length());
							return;
						}
					}

					if ((typeSpinner.getSelectedItemId() == 1) || typeSpinner.getSelectedItemId() == 2) {

						String currentNumber;
						if (cardOrShebaInput.getText().length() == 0) {
							return;
						}
						currentNumber = cardOrShebaInput.getText().toString();
						boolean backSpacePressed = false;
						// A shrink counts as a deletion and blocks regrouping, so deleting a dash
						// is not undone at once. The exceptions are a card still holding at least
						// 16 characters and a sheba of exactly 24 with no dashes; these still
						// regroup.
						if (currentNumber.length() < previousNumber.length()) {
							if (typeSpinner.getSelectedItemId() == 1 && currentNumber.length() >= 16) {
								backSpacePressed = false;
							} else if (typeSpinner.getSelectedItemId() == 2 && currentNumber.length() == 24 && !currentNumber.contains("-")) {
								backSpacePressed = false;
							} else {
								backSpacePressed = true;
							}
							numberSpacingDone = false;
						}
						previousNumber = currentNumber;

						// A text ending in a dash was just grouped by this watcher, so the nested
						// call from setText stops here.
						if (currentNumber.substring(currentNumber.length() - 1).equals("-")) {
							return;
						}

						if (numberSpacingDone || backSpacePressed) {
							return;
						}
						String toBeProcessed = currentNumber.replace("-", "");
						StringBuffer outputBuffer = new StringBuffer();
						int i = 0;
						// Regrouping happens only when the digit count is a multiple of 4, so
						// "123" stays as typed and "1234" becomes "1234-".
						if (toBeProcessed.length() % 4 == 0) {
							for (i = 0; i < toBeProcessed.length(); i++) {
								int c = i;
								// The index is advanced, used to take one character and test for a
								// group end, then stepped back so the for-loop's own increment
								// moves to the next character.
								i++;
								outputBuffer.append(toBeProcessed.substring(c, i));
								if (i % 4 == 0 && PersianTextUtils.isDigitsOnly(toBeProcessed.substring(c, i))) {
									outputBuffer.append("-");
								}
								i--;
							}
							// After the loop, i equals the digit count; 16 digits for a card or 24
							// for a sheba marks the number as complete.
							if ((typeSpinner.getSelectedItemId() == 1 && i == 16) || (typeSpinner.getSelectedItemId() == 2 && i == 24)) {
								numberSpacingDone = true;
							} else {
								numberSpacingDone = false;
							}
							cardOrShebaInput.setText(outputBuffer.toString());
							cardOrShebaInput.setSelection(cardOrShebaInput.getText().length());
						}
					}
				}

				@Override
				public void beforeTextChanged (CharSequence s, int start, int count, int after) {

				}

				@Override
				public void afterTextChanged (Editable s) {

				}
			});

			// Both identifier fields take numbers only and also get a PatternTextWatcher in digit
			// mode.
			shebaInput.setInputType(InputType.TYPE_CLASS_NUMBER);
			accountIdentityInput.setInputType(InputType.TYPE_CLASS_NUMBER);

			shebaInput.addTextChangedListener(new PatternTextWatcher(PatternTextWatcher.InputMode.DIGIT, shebaInput));
			accountIdentityInput.addTextChangedListener(new PatternTextWatcher(PatternTextWatcher.InputMode.DIGIT, accountIdentityInput));

			Button payeeButton = (Button) findViewById(R.id.qrInputSelectPayee);
			payeeButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick (View v) {
					// Only card and sheba payees are looked up; in account mode the list stays
					// empty.
					payees = new ArrayList<TransactionRequest>();
					if (typeSpinner.getSelectedItemId() == 1) {
						payees = PayeeRepository.loadFrequentPayees(getApplicationContext(), TransactionType.CARD);
					} else if (typeSpinner.getSelectedItemId() == 2) {
						payees = PayeeRepository.loadFrequentPayees(getApplicationContext(), TransactionType.SHEBA);
					}
					// An empty result shows a small untitled dialog instead of a chooser. In
					// account mode its text is left as set by the layout.
					if (payees.size() == 0) {

						Dialog dialog = new Dialog(RequestMoneyTransferActivity.this);
						dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
						dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

						dialog.setContentView(R.layout.nopayee_dialog);

						TextView textView = (TextView) dialog.findViewById(R.id.noPayeeTextView);

						if (typeSpinner.getSelectedItemId() == 1) {
							textView.setText(R.string.no_mine_payee_card);
						} else if (typeSpinner.getSelectedItemId() == 2) {
							textView.setText(R.string.no_mine_payee_sheba);
						}

						dialog.show();
						return;
					}
					AlertDialog.Builder builder = new AlertDialog.Builder(RequestMoneyTransferActivity.this);
					LayoutInflater inflater = LayoutInflater.from(RequestMoneyTransferActivity.this);
					final ScrollView scrollView = (ScrollView) inflater.inflate(R.layout.component_chooser_dialog, null);
					builder.setView(scrollView);

					View header = inflater.inflate(R.layout.component_chooser_dialog_child_payees, null);
					TextView txt = (TextView) header.findViewById(R.id.text);
					txt.setText(R.string.choose_payee);
					txt.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick (View v) {
						}
					});

					// The chooser's ScrollView wraps one LinearLayout; the header and each payee
					// row are added to it in list order.
					LinearLayout layout = (LinearLayout) scrollView.getChildAt(0);
					layout.addView(header);

					for (int i = 0; i < payees.size(); i++) {
						View child = inflater.inflate(R.layout.component_chooser_dialog_child, null);
						TextView textView = (TextView) child.findViewById(R.id.text);
						String displayText = payees.get(i).getReference();
						final String type = payees.get(i).getAccount();
						// Card and sheba references are shown in groups of four. The dash that
						// insertDashEvery4 leaves at the end is dropped, and sheba numbers get the
						// "IR" prefix back for display.
						if (type.equalsIgnoreCase(TransactionType.CARD.toString()) || type.equalsIgnoreCase(TransactionType.SHEBA.toString())) {
							displayText = PersianTextUtils.insertDashEvery4(displayText);
							if (displayText.endsWith("-")) {
								displayText = displayText.substring(0, displayText.length() - 1);
							}
						}
						if (type.equalsIgnoreCase(TransactionType.SHEBA.toString())) {
							displayText = "IR" + displayText;
						}
						textView.setText(displayText + " " + payees.get(i).getDestination());
						// Copied into a final local so the row's click listener can use this row's
						// text.
						final String selectedText = displayText;
						textView.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick (View v) {
								// Picking a payee switches the type spinner to the payee's kind,
								// then puts the number, without "IR", into the input.
								if (type.equalsIgnoreCase(TransactionType.ACCOUNT.name())) {
									typeSpinner.setSelection(0);
								} else if (type.equalsIgnoreCase(TransactionType.CARD.name())) {
									typeSpinner.setSelection(1);
								} else if (type.equalsIgnoreCase(TransactionType.SHEBA.name())) {
									typeSpinner.setSelection(2);
								}
								cardOrShebaInput.setText(selectedText.replace("IR", ""));
								alertDialog.dismiss();
							}
						});
						layout = (LinearLayout) scrollView.getChildAt(0);
						layout.addView(child);
					}
					alertDialog = builder.create();
					alertDialog.show();
				}
			});

			Button sendQrButton = (Button) findViewById(R.id.sendViaQRCode);

			sendQrButton.setOnClickListener(this);
			Button sendNfcButton = (Button) findViewById(R.id.sendViaNFC);
			sendNfcButton.setOnClickListener(this);
			loadPayees(choosePayeeLayout);
			mobileCheckBox = (CheckBox) findViewById(R.id.checkBox1);
			mobileCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged (CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						mobileInput.setVisibility(View.VISIBLE);
						mobileTitle.setVisibility(View.VISIBLE);
					} else {
						mobileInput.setVisibility(View.GONE);
						mobileTitle.setVisibility(View.GONE);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initActionBar () {

		actionBar = (ActionBar) findViewById(R.id.actionBar);
		actionBar.setOptionState(false);
		actionBar.setHeaderText(getString(R.string.request_money_transfer));
		actionBar.setContext(this);
		actionBar.setActivity(this);
		actionBar.setBackState(true);
	}

	private void initHelpButton () {
		ImageView helpIcon = (ImageView) findViewById(R.id.help_icon);
		helpIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick (View v) {
				helpLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.help_request_for_money, rootLayout, false);
				rootLayout.addView(helpLayout, FrameLayout.LayoutParams.MATCH_PARENT);
				helpLayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick (View v) {
						rootLayout.removeView(helpLayout);
					}
				});
			}
		});
	}

	@Override
	public void onClick (View view) {
		// Both send buttons route here by view id; exceptions from either path are printed and not
		// rethrown.
		try {
			switch (view.getId()) {

				case R.id.sendViaQRCode:
					sendViaQrCode(this);
					break;

				case R.id.sendViaNFC:
					sendViaAndroidBeam(this);
					break;

				default:
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void sendViaQrCode (Activity activity) {
		if (!validateInput()) {
			return;
		}
		// Type code "A" for account, "C" for card, "S" for sheba. In account mode the number is
		// the text of the selected own-account entry, not the input field.
		String type = "A";
		String number = "";
		if (typeSpinner.getSelectedItemId() == 0) {
			number = payeeSpinner.getSelectedItem().toString();
		}
		if (typeSpinner.getSelectedItemId() == 1) {
			type = "C";
			number = cardOrShebaInput.getText().toString().replace("-", "");
		} else if (typeSpinner.getSelectedItemId() == 2) {
			type = "S";
			number = cardOrShebaInput.getText().toString().replace("-", "");
		}

		Intent intent = new Intent(getApplicationContext(), RequestMoneyViaQRCode.class);
		intent.putExtra("type", type);
		intent.putExtra("number", number);
		// Commas are removed so "1,234" is sent as "1234". The mobile number is sent even when its
		// checkbox is off and the field is hidden.
		intent.putExtra("amount", amountInput.getText().toString().replace(",", ""));
		intent.putExtra("identityPayment", typeSpinner.getSelectedItemId() == 2 ? shebaInput.getText().toString() : accountIdentityInput.getText().toString());
		intent.putExtra("mobileNo", mobileInput.getText().toString());
		// Starting from the application context needs FLAG_ACTIVITY_NEW_TASK; the passed activity
		// is then finished so the form is not left behind the new screen.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		getApplicationContext().startActivity(intent);
		activity.finish();
	}

	/**
	 * Fills the own-account spinner from the local database. Each entry shows the account's type
	 * code, and sendViaQrCode and sendViaAndroidBeam send the selected entry's text as the number.
	 */
	public void loadPayees (LinearLayout choosePayeeLayout) {
		ArrayList<TransactionInfo> accounts;
		accounts = new KdmDatabaseHelper(getApplicationContext()).getBankAccounts();
		// With no stored accounts, account mode cannot be used, so the form switches to card entry
		// and shows the payee chooser row instead.
		if (accounts.size() == 0) {
			payeeSpinner.setVisibility(View.GONE);
			choosePayeeLayout.setVisibility(View.VISIBLE);
			typeSpinner.setSelection(1);
			return;
		}
		String accountsString[] = new String[accounts.size()];
		int i = 0;
		for (TransactionInfo account : accounts) {
			accountsString[i] = account.getTypeCode();
			i++;
		}
		StyledTextAdapter adapter = new StyledTextAdapter(this, R.layout.spinner_item, accountsString);
		adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
		payeeSpinner.setAdapter(adapter);
		payeeSpinner.setVisibility(View.VISIBLE);
		choosePayeeLayout.setVisibility(View.GONE);
	}

	public void sendViaAndroidBeam (Activity activity) {
		try {
			// isNdefPushEnabled exists only from API 16, so older systems are stopped before it is
			// called.
			if (Build.VERSION.SDK_INT < 16) {
				CustomDialog errorDialog = new CustomDialog(this, getString(R.string.error), getString(R.string.minAndroidAPILevelShouldBeSixteen));
				errorDialog.setOkDismiss();
				errorDialog.show();
				return;
			}
			// A device without NFC hardware has no default adapter, and each check shows its own
			// error and stops before validation.
			if (NfcAdapter.getDefaultAdapter(this) == null) {
				CustomDialog errorDialog = new CustomDialog(this, getString(R.string.error), getString(R.string.nfcIsNotAvailable));
				errorDialog.setOkDismiss();
				errorDialog.show();
				return;
			}
			if (!NfcAdapter.getDefaultAdapter(this).isNdefPushEnabled()) {
				CustomDialog errorDialog = new CustomDialog(this, getString(R.string.error), getString(R.string.pleaseSetAndroidBeamOnInSettings));
				errorDialog.setOkDismiss();
				errorDialog.show();
				return;
			}
			// Validation runs only after the NFC checks pass; from here it matches sendViaQrCode
			// except for the target activity.
			if (!validateInput()) {
				return;
			}
			String type = "A";
			String number = "";
			if (typeSpinner.getSelectedItemId() == 0) {
				number = payeeSpinner.getSelectedItem().toString();
			}
			if (typeSpinner.getSelectedItemId() == 1) {
				type = "C";
				number = cardOrShebaInput.getText().toString();
				number = number.replace("-", "");
			} else if (typeSpinner.getSelectedItemId() == 2) {
				type = "S";
				number = cardOrShebaInput.getText().toString();
				number = number.replace("-", "");
			}

			Intent intent = new Intent(getApplicationContext(), RequestMoneyViaAndroidBeam.class);
			intent.putExtra("type", type);
			intent.putExtra("number", number);
			intent.putExtra("amount", amountInput.getText().toString().replace(",", ""));
			intent.putExtra("identityPayment", typeSpinner.getSelectedItemId() == 2 ? shebaInput.getText().toString() : accountIdentityInput.getText().toString());
			intent.putExtra("mobileNo", mobileInput.getText().toString());
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			getApplicationContext().startActivity(intent);
			activity.finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setupTypeSpinner (final LinearLayout choosePayeeLayout) {
		// The order of these three entries fixes the positions 0, 1 and 2 that the rest of the
		// class tests.
		List<String> categories = new ArrayList<String>();
		categories.add(getString(R.string.account));
		categories.add(getString(R.string.card));
		categories.add(getString(R.string.shaba));
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, categories);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		typeSpinner.setAdapter(dataAdapter);
		typeSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected (AdapterView<?> parent, View view, int position, long id) {
				// The current number is taken without separators so it can be cut and regrouped
				// for the new type. Both identifier fields are cleared on every change.
				String cardNumber = PersianTextUtils.parseSeparatedValue(cardOrShebaInput.getText().toString());
				shebaInput.setText("");
				accountIdentityInput.setText("");

				if (typeSpinner.getSelectedItemId() == 0) {
					// Account mode needs stored accounts; without them the spinner is sent back to
					// card and an error is shown.
					if ((payeeSpinner.getAdapter() == null || payeeSpinner.getAdapter().getCount() == 0)) {
						typeSpinner.setSelection(1);
						CustomDialog errorDialog = new CustomDialog(RequestMoneyTransferActivity.this, getString(R.string.error), getString(R.string.noaccount));
						errorDialog.setOkDismiss();
						errorDialog.show();
					}
				}
				if (typeSpinner.getSelectedItemId() == 0) {
					// Example: switching from card "1234-5678-9012-3456" to account keeps
					// "1234567890123", the first 13 digits.
					if (cardNumber.length() > 13) {
						cardOrShebaInput.setText(cardNumber.substring(0, 13));
					} else {
						cardOrShebaInput.setText(cardNumber);
					}
					payeeSpinner.setVisibility(View.VISIBLE);
					choosePayeeLayout.setVisibility(View.GONE);
				} else if (typeSpinner.getSelectedItemId() == 1) {
					// A longer value, such as a sheba carried over, is cut to 16 digits before
					// dashes are added back.
					if (cardNumber.length() > 16) {
						cardNumber = cardNumber.substring(0, 16);
					}
					cardOrShebaInput.setText(PersianTextUtils.insertDashEvery4(cardNumber));
					payeeSpinner.setVisibility(View.GONE);
					choosePayeeLayout.setVisibility(View.VISIBLE);
				} else if (typeSpinner.getSelectedItemId() == 2) {
					// Sheba mode shows the sheba identifier field and returns early, skipping the
					// account-identifier setup that follows for account and card.
					if (cardOrShebaInput.getText().toString().length() > 0) {
						cardOrShebaInput.setText(PersianTextUtils.insertDashEvery4(cardNumber));
					}
					payeeSpinner.setVisibility(View.GONE);
					choosePayeeLayout.setVisibility(View.VISIBLE);
					shebaInput.setVisibility(View.VISIBLE);
					accountIdentityInput.setVisibility(View.GONE);
					identityTitle.setText(getString(R.string.payIdentity_optional));
					cardOrShebaInput.setSelection(cardOrShebaInput.getText().length());
					return;
				} else {
					cardOrShebaInput.setSelection(cardOrShebaInput.getText().length());
					return;
				}
				// Reached only from account or card mode; these use the settlement identifier
				// field instead of the sheba one.
				shebaInput.setVisibility(View.GONE);
				accountIdentityInput.setVisibility(View.VISIBLE);
				identityTitle.setText(getString(R.string.settleIdentity_optional));
				cardOrShebaInput.setSelection(cardOrShebaInput.getText().length());
			}

			@Override
			public void onNothingSelected (AdapterView<?> parent) {
			}
		});
	}

	public boolean validateInput () {
		// Card and sheba modes need a number; account mode takes its number from the own-account
		// spinner.
		if (!(typeSpinner.getSelectedItemId() == 0) && (cardOrShebaInput.getText().length() == 0)) {
			CustomDialog errorDialog = new CustomDialog(RequestMoneyTransferActivity.this, getString(R.string.error), getString(R.string.fill_all_fields));
			errorDialog.setOkDismiss();
			errorDialog.show();
			return false;
		}
		if (typeSpinner.getSelectedItemId() == 1) {
			// Lengths are counted with dashes: 19 is 16 card digits in four groups, and 29 is 24
			// sheba digits in six groups.
			if (!(cardOrShebaInput.length() >= 19)) {
				CustomDialog errorDialog = new CustomDialog(RequestMoneyTransferActivity.this, getString(R.string.error), getString(R.string.card_number_must_be_16_chars));
				errorDialog.setOkDismiss();
				errorDialog.show();
				return false;
			}
		} else if (typeSpinner.getSelectedItemId() == 2) {
			if (!(cardOrShebaInput.length() >= 29)) {
				CustomDialog errorDialog = new CustomDialog(RequestMoneyTransferActivity.this, getString(R.string.error), getString(R.string.sheba_number_must_be_24_chars));
				errorDialog.setOkDismiss();
				errorDialog.show();
				return false;
			} else if (!AccountUtils.hasValidCheckDigits(cardOrShebaInput.getText().toString().replace("-", ""))) {
				CustomDialog errorDialog = new CustomDialog(RequestMoneyTransferActivity.this, getString(R.string.error), getString(R.string.iban_id_format_is_invalid));
				errorDialog.setOkDismiss();
				errorDialog.show();
				return false;
			}
		}

		// An empty amount passes; only a value starting with "0", such as "0" or "0,500", is
		// rejected.
		if (amountInput.getText().toString().length() > 0 && amountInput.getText().toString().startsWith("0")) {
			CustomDialog errorDialog = new CustomDialog(RequestMoneyTransferActivity.this, getString(R.string.error), getString(R.string.enteredAmountCantBeZero2));
			errorDialog.setOkDismiss();
			errorDialog.show();
			return false;
		}

		// The mobile number is checked only when its checkbox is ticked; otherwise the form is
		// valid here.
		if (!mobileCheckBox.isChecked()) {
			return true;
		}
		if (mobileInput.getText().length() == 0) {
			CustomDialog errorDialog = new CustomDialog(RequestMoneyTransferActivity.this, getString(R.string.error), getString(R.string.fill_all_fields));
			errorDialog.setOkDismiss();
			errorDialog.show();
			return false;
		}
		// Must be exactly 11 digits starting with "09", for example "09123456789".
		if (!(mobileInput.getText().length() == 11 && mobileInput.getText().toString().substring(0, 2).equals("09") && PersianTextUtils.isDigitsOnly(mobileInput.getText().toString()))) {
			CustomDialog errorDialog = new CustomDialog(RequestMoneyTransferActivity.this, getString(R.string.error), getString(R.string.incorrect_mobile_no_format));
			errorDialog.setOkDismiss();
			errorDialog.show();
			return false;
		}
		return true;
	}
}
