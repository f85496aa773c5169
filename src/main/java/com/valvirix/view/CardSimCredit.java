/*
 * Lets the user buy mobile credit paid from a bank card: pick one of four operators, an amount, a
 * card number and a second PIN, then send the request through ReportLauncher. Operator options
 * appear only when MainMenu supplies an amount row for them, and tapping one refills the amount
 * spinner through updateAmountList. A TextWatcher on the card field inserts a dash after every
 * fourth digit, keeping its state in cardComplete and previousCardText. The pay button validates
 * the fields, may stop with a connection-type prompt, and otherwise builds the request arguments
 * from the cleaned inputs. A help overlay stacked in rootLayout closes on a tap or the back key.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.com.isc.data.ReportLauncher;
import com.com.isc.data.TransactionRequest;
import com.com.isc.menu.AppConfig;
import com.com.isc.menu.MainMenu;
import com.com.isc.repository.PayeeRepository;
import com.com.isc.util.ActionBar;
import com.com.isc.util.AppPreferences;
import com.com.isc.util.NumberFormatter;
import com.com.isc.util.PersianTextUtils;
import com.valvirix.bts.R;

import java.util.ArrayList;

public class CardSimCredit extends BaseActivity {
	EditText pinInput;
	private String selectedAmount;
	/**
	 * Amount table from MainMenu, one row per operator index 0 to 3; a null row keeps that
	 * operator's option hidden and skipped at start, and a row's values fill the spinner when that
	 * operator is chosen.
	 */
	private int[][] amounts;
	/**
	 * Index 0 to 3 of the chosen operator, set by the option click listeners; updateAmountList
	 * uses it to pick the amount row, and the pay button maps it to the request's operator code.
	 */
	private int selectedOperator;
	private FrameLayout rootLayout;
	private LinearLayout helpView;
	private Spinner amountSpinner = null;
	private boolean helpShown = false;
	/**
	 * Highlight image of the currently chosen option, kept so the next selection can hide it
	 * before showing its own; null until the first selection.
	 */
	private ImageView selectedBorder = null;
	/**
	 * True once the watcher has grouped a full 16-digit number; while true no further grouping
	 * happens until a deletion or an empty field resets it.
	 */
	private boolean cardComplete = false;
	/**
	 * Card text as of the previous watcher call, compared by length to tell a deletion from an
	 * insertion.
	 */
	private String previousCardText = "";
	/**
	 * Held in a field so each payee row's click listener, created before the dialog exists, can
	 * dismiss it once it is built.
	 */
	private AlertDialog payeeDialog;
	private LinearLayout rightelOption, irancelOption, mciOption, taliyaOption;
	private String[] amountItems;
	private ArrayAdapter<String> amountAdapter;
	private EditText cardNumberInput;
	private RelativeLayout chargeLayout;
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		rootLayout = new FrameLayout(this);

		// The form sits inside a FrameLayout root so the help overlay can later be added on top of
		// it as a second child.
		chargeLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.activity_buycharge_card, rootLayout, false);
		rootLayout.addView(chargeLayout, ViewGroup.LayoutParams.MATCH_PARENT);

		setContentView(rootLayout);
		// Runs after setContentView and after chargeLayout is assigned, because it looks up views
		// in the content and hands chargeLayout to the action bar.
		setupActionBar();
		setupHelpIcon();

		amountSpinner = (Spinner) findViewById(R.id.amount);

		pinInput = (EditText) findViewById(R.id.secondPass);
		rightelOption = (LinearLayout) findViewById(R.id.imgRightel);
		irancelOption = (LinearLayout) findViewById(R.id.imgIrancel);
		mciOption = (LinearLayout) findViewById(R.id.imgMCI);
		taliyaOption = (LinearLayout) findViewById(R.id.imgTaliya);

		amounts = new MainMenu().getTransferAmountsWithMillion();

		if (amounts[0] != null) irancelOption.setVisibility(View.VISIBLE);
		if (amounts[1] != null) mciOption.setVisibility(View.VISIBLE);
		if (amounts[2] != null) rightelOption.setVisibility(View.VISIBLE);
		if (amounts[3] != null) taliyaOption.setVisibility(View.VISIBLE);

		// All four option listeners follow one pattern: store the index, hide the previous
		// highlight, show this option's highlight and rebuild the amount list for that index.
		irancelOption.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedOperator = 0;

				if (selectedBorder != null) {
					selectedBorder.setVisibility(View.INVISIBLE);
				}
				selectedBorder = (ImageView) findViewById(R.id.borderIrancell);
				selectedBorder.setVisibility(View.VISIBLE);

				updateAmountList();
			}
		});

		mciOption.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedOperator = 1;

				if (selectedBorder != null) {
					selectedBorder.setVisibility(View.INVISIBLE);
				}
				selectedBorder = (ImageView) findViewById(R.id.borderMCI);
				selectedBorder.setVisibility(View.VISIBLE);

				updateAmountList();
			}
		});

		rightelOption.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedOperator = 2;

				if (selectedBorder != null) {
					selectedBorder.setVisibility(View.INVISIBLE);
				}
				selectedBorder = (ImageView) findViewById(R.id.borderRightel);
				selectedBorder.setVisibility(View.VISIBLE);

				updateAmountList();
			}
		});

		taliyaOption.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedOperator = 3;

				if (selectedBorder != null) {
					selectedBorder.setVisibility(View.INVISIBLE);
				}
				selectedBorder = (ImageView) findViewById(R.id.borderTaliya);
				selectedBorder.setVisibility(View.VISIBLE);

				updateAmountList();
			}
		});

		// Preselects the first operator that has amounts, in index order 0 to 3, so the spinner is
		// filled on open; if every row is null nothing is selected and the spinner gets no
		// adapter.
		if (amounts[0] != null) {
			irancelOption.performClick();
		} else if (amounts[1] != null) {
			mciOption.performClick();
		} else if (amounts[2] != null) {
			rightelOption.performClick();
		} else if (amounts[3] != null) {
			taliyaOption.performClick();
		}

		cardNumberInput = (EditText) findViewById(R.id.cardEditText);
		cardNumberInput.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start,
										  int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start,
									  int before, int count) {

				boolean delete = false;

				// Clearing the field resets the watcher state, so the next typed digits are
				// grouped again from scratch.
				if (cardNumberInput.getText().length() == 0) {
					previousCardText = "";
					cardComplete = false;
					return;
				}

				String CC = cardNumberInput.getText().toString();

				// Text shorter than last time counts as a deletion: grouping is skipped for this
				// change and the completed flag is cleared so later insertions regroup.
				if (CC.length() < previousCardText.length()) {
					cardComplete = false;
					delete = true;
				}

				// Recorded before any setText below, because that call re-enters this method and
				// must compare against the formatted text.
				previousCardText = CC;

				// Group the card number into blocks of four digits separated by dashes
				if (!CC.substring(CC.length() - 1).equals("-") && !cardComplete && !delete) {

					CC = CC.replace("-", "");
					StringBuffer sb = new StringBuffer();
					// Regrouping happens only when the digit count without dashes is a multiple of
					// four. Example: typing the fourth digit gives "1234", rebuilt as "1234-";
					// typing the sixteenth digit after "1234-5678-9012-345" gives 16 digits,
					// rebuilt as "1234-5678-9012-3456-" with cnt 16, so cardComplete becomes true.
					if (CC.length() % 4 == 0) {

						int i = 0;
						int cnt = 0;
						while (i < CC.length()) {
							cnt++;
							sb.append(CC.substring(i, i + 1));
							// A dash follows a character only when it is the fourth of its group
							// and is a digit, so a non-digit in that place gets no dash.
							if ((cnt % 4 == 0) && (PersianTextUtils.isDigitsOnly(CC.substring(i, i + 1)))) {
								sb.append("-");
							}
							i++;
						}
						if (cnt == 16) cardComplete = true;
						else cardComplete = false;

						// setText fires this watcher again; the new text ends in a dash, so the
						// nested call only updates previousCardText and skips regrouping, after
						// which the cursor is moved to the end.
						cardNumberInput.setText(sb.toString());
						cardNumberInput.setSelection(cardNumberInput.getText().length());
					}
				}
			}
		});

		Button selectPayee = (Button) findViewById(R.id.selectPayee);
		selectPayee.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Builder dialogBuilder = new Builder(CardSimCredit.this);

				LayoutInflater inflater = LayoutInflater.from(CardSimCredit.this);
				ScrollView dialogView = (ScrollView) inflater.inflate(R.layout.component_chooser_dialog, null);
				dialogBuilder.setView(dialogView);

				// Saved card-type payees are loaded on every press, so the list reflects the store
				// at that moment.
				final ArrayList<TransactionRequest> payees = PayeeRepository.loadPayeesByType(getApplicationContext(),
						TransactionRequest.TransactionType.CARD);
				// With no payees the dialog shows only a message row whose click does nothing;
				// otherwise a header row is followed by one row per payee.
				if (payees.size() == 0) {
					View newView = inflater.inflate(R.layout.component_chooser_dialog_child_payees, null);
					TextView text = (TextView) newView.findViewById(R.id.text);
					text.setText(R.string.no_card_payee);
					text.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
						}
					});

					((LinearLayout) dialogView.getChildAt(0)).addView(newView);
				} else {
					View newView = inflater.inflate(R.layout.component_chooser_dialog_child_payees, null);
					TextView text = (TextView) newView.findViewById(R.id.text);
					text.setText(R.string.choose_payee);
					text.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
						}
					});

					((LinearLayout) dialogView.getChildAt(0)).addView(newView);
					for (int i = 0; i < payees.size(); i++) {
						newView = inflater.inflate(R.layout.component_chooser_dialog_child, null);
						text = (TextView) newView.findViewById(R.id.text);

						// Copied to a final local so each row's listener fills in its own payee's
						// reference.
						final String ref = payees.get(i).getReference();
						text.setText(payees.get(i).getReference() + " " + payees.get(i).getDestination());
						text.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								// Setting the text runs the card watcher, which groups the
								// reference only under its usual conditions, such as a digit count
								// that is a multiple of four and a text not shorter than the
								// previous one.
								cardNumberInput.setText(ref);

								payeeDialog.dismiss();
							}
						});

						((LinearLayout) dialogView.getChildAt(0)).addView(newView);
					}
				}

				payeeDialog = dialogBuilder.create();
				payeeDialog.show();
			}
		});

		Button paybtn = (Button) findViewById(R.id.paybtn);

		paybtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Checks run in order: both fields empty, then the card digits after removing
				// dashes, then a PIN of at least five characters; the first failure shows an error
				// dialog and nothing is sent.
				if (cardNumberInput.getText().length() == 0 && pinInput.getText().length() == 0) {
					CustomDialog dlg = new CustomDialog(CardSimCredit.this, getString(R.string.error),
							getString(R.string.fill_all_fields));
					dlg.setOkDismiss();
					dlg.show();
				} else {
					String cardNo = cardNumberInput.getText().toString().replace("-", "");
					if (!PersianTextUtils.isDigitsOnly(cardNo) || cardNo.length() != 16) {
						CustomDialog dlg = new CustomDialog(CardSimCredit.this, getString(R.string.error),
								getString(R.string.card_number_must_be_16_chars));
						dlg.setOkDismiss();
						dlg.show();
					} else if (pinInput.getText().length() < 5) {
						CustomDialog dlg = new CustomDialog(CardSimCredit.this, getString(R.string.error),
								getString(R.string.fill_pin2));
						dlg.setOkDismiss();
						dlg.show();
					} else {
						int connectionType = AppPreferences.getConnectionType(getBaseContext());
						// Cards outside the accepted BIN range cannot use this service over connection type 1
						if ((AppConfig.isPrimaryBuild() || AppConfig.isSecondaryBuild()) && connectionType == 1
								&& !AppConfig.isKeyValid(cardNo.substring(0, 6))) {
							// When the build, connection type and card prefix conditions all hold,
							// the request is not sent; confirming this dialog launches a report
							// with the single argument "int" and no banner instead.
							CustomDialog dlg = new CustomDialog(CardSimCredit.this,
									getString(R.string.changeConnectionType),
									getString(R.string.forThisServiceConnectionShouldSetToGprs));
							dlg.setOkButtonListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									ReportLauncher launcher = new ReportLauncher(CardSimCredit.this);
									String[] params = new String[]{"int"};
									launcher.setUseBanner(false);
									launcher.createReport(params, CardSimCredit.this, true);
								}
							});
							dlg.show();
						} else {
							String pass = pinInput.getText().toString();
							// The spinner item is display text built by updateAmountList; removing
							// commas, spaces and the currency label leaves the bare amount string
							// sent in the request.
							selectedAmount = (String) amountSpinner.getSelectedItem();
							selectedAmount = selectedAmount.replace(",", "");
							selectedAmount = selectedAmount.replace(" ", "");
							selectedAmount = selectedAmount.replace(getString(R.string.currency), "");

							// Map the selected operator to its request code
							String operator = null;
							// Operator index and request code differ, so this mapping must stay in
							// step with the indexes set by the option listeners; an index outside
							// 0 to 3 would leave the code null.
							switch (selectedOperator) {
								case 0:
									operator = "2";
									break;
								case 1:
									operator = "0";
									break;
								case 2:
									operator = "3";
									break;
								case 3:
									operator = "1";
									break;
							}

							ReportLauncher reportLauncher = new ReportLauncher(CardSimCredit.this);
							// Argument order is fixed: the "scc" tag, the dash-free card number,
							// the operator code, the cleaned amount and the PIN.
							String[] args = new String[]{"scc", cardNo, operator, selectedAmount, pass};
							reportLauncher.setUseBanner(true);
							reportLauncher.createReport(args, CardSimCredit.this, true);
						}
					}
				}
			}
		});
	}

	/**
	 * Each tap on the help icon inflates a new overlay over the form; tapping the overlay or
	 * pressing back removes it, and helpShown tells onKeyDown which case applies.
	 */
	private void setupHelpIcon() {
		ImageView iv = (ImageView) findViewById(R.id.help_icon);
		iv.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				helpShown = true;
				helpView = (LinearLayout) getLayoutInflater().inflate(R.layout.help_card_sim_charge, rootLayout, false);
				rootLayout.addView(helpView, ViewGroup.LayoutParams.MATCH_PARENT);

				helpView.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						rootLayout.removeView(helpView);
						helpShown = false;
					}
				});
			}
		});
	}

	private void setupActionBar() {
		ActionBar actionBar = (ActionBar) findViewById(R.id.actionBar);

		int[] headerIconsRes = {R.drawable.message2};
		actionBar.setMenuData(new String[]{getString(R.string.inbox)}, headerIconsRes, chargeLayout);
		actionBar.setIntents(new Intent[]{new Intent(this, Inbox_Activity.class)
		});

		actionBar.setHeaderText(getString(R.string.simCredit));
		actionBar.setContext(this);
		actionBar.setBackState(true);
		actionBar.setActivity(this);
	}

	/**
	 * Builds one display string per amount in the selected operator's row: the amount passed
	 * through NumberFormatter.addThousandSeparators, a space, then the currency label. For example
	 * an amount of 10000 becomes the formatted number followed by " " and the currency string.
	 */
	private void updateAmountList() {
		switch (selectedOperator) {
			case 0:
				amountItems = new String[amounts[0].length];
				for (int i = 0; i < amountItems.length; i++) {
					amountItems[i] =
							NumberFormatter.addThousandSeparators(amounts[0][i] + "") + " " + getString(R.string.currency);
				}
				break;
			case 1:
				amountItems = new String[amounts[1].length];
				for (int i = 0; i < amountItems.length; i++) {
					amountItems[i] =
							NumberFormatter.addThousandSeparators(amounts[1][i] + "") + " " + getString(R.string.currency);
				}
				break;
			case 2:
				amountItems = new String[amounts[2].length];
				for (int i = 0; i < amountItems.length; i++) {
					amountItems[i] =
							NumberFormatter.addThousandSeparators(amounts[2][i] + "") + " " + getString(R.string.currency);
				}
				break;
			case 3:
				amountItems = new String[amounts[3].length];
				for (int i = 0; i < amountItems.length; i++) {
					amountItems[i] =
							NumberFormatter.addThousandSeparators(amounts[3][i] + "") + " " + getString(R.string.currency);
				}
				break;
		}

		// A new adapter on every call replaces the previous list instead of updating it, so the
		// spinner's selection starts over within the new items.
		amountAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, amountItems);
		amountAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
		amountSpinner.setAdapter(amountAdapter);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back while the help overlay is shown only removes the overlay; the key is not passed to
		// the superclass, so the activity stays open. Any other key, or back with no overlay, goes
		// to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && helpShown) {
			rootLayout.removeView(helpView);
			helpShown = false;

			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
