/*
 * Form for a cheque-date request. The user enters a cheque number, an amount and a year/month/day
 * date, and picks an account code from getBankAccountsWith01Prefix; the values go to
 * ReportLauncher as a "chd" command. Text watchers on the date parts move focus forward when a
 * part is complete, and show a dialog that clears the part when it is out of range. Key listeners
 * move focus back when delete is pressed in an empty part. The price watcher inserts thousands
 * separators as the user types, keeping lastPriceText and priceLimitReached across calls.
 * validateInputs rechecks every field at send time, and helpShown links the help icon to
 * onKeyDown.
 */
package com.valvirix.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.Spinner;

import com.com.isc.adapter.StyledTextAdapter;
import com.com.isc.data.ReportLauncher;
import com.com.isc.model.TransactionInfo;
import com.com.isc.repository.AccountRepository;
import com.com.isc.util.ActionBar;
import com.com.isc.util.CommonUtils;
import com.com.isc.util.KdmDatabaseHelper;
import com.valvirix.bts.R;
import com.valvirix.jalali.ByteStrings;

import java.util.ArrayList;
import java.util.regex.Pattern;

import widget.TextView;

public class ChequeDate extends BaseActivity {
	private ActionBar actionBar;
	private RelativeLayout contentLayout;
	private FrameLayout rootFrame;
	private LinearLayout helpLayout;
	private boolean helpShown = false;
	final Context context = this;
	static final Pattern datePattern = Pattern.compile("[0-9]{4}[/][0-9]{2}[/][0-9]{2}");
	
	EditText chequeNumberField;
	EditText priceField;
	widget.EditText yearField;
	widget.EditText monthField;
	widget.EditText dayField;
	Spinner accountSpinner;
	/**
	 * Spinner entries in the same order as the account list returned by the database helper.
	 */
	String[] accountCodes;
	/**
	 * Price text seen on the previous watcher call; a shorter current text means a deletion
	 * happened.
	 */
	private String lastPriceText = "";
	/**
	 * Set when a reformat counts 15 characters; while set, the watcher skips reformatting until a
	 * deletion clears it.
	 */
	private boolean priceLimitReached = false;

	/**
	 * Setup the action bar with header text /menu/back button
	 */
	private void setupActionBar(){
		actionBar = (ActionBar)findViewById(R.id.actionBar);
		// Single menu entry; icon, text and the intent in menuIntents are matched by index.
		int [] menuIcons = { R.drawable.message2};
		String [] menuTexts = { getString(R.string.inbox)};
		actionBar.setMenuData(menuTexts, menuIcons, contentLayout);
		Intent[] menuIntents={
				new Intent(ChequeDate.this,Inbox_Activity.class)};		
		actionBar.setIntents(menuIntents);
		actionBar.setHeaderText(getString(R.string.chequeDate));
		actionBar.setContext(this);
		actionBar.setActivity(this);
		actionBar.setBackState(true);
	}

	/**
	 * Setup Help Icon for this page
	 */
	private void setupHelpIcon(){
		ImageView helpIconImageView = (ImageView) findViewById(R.id.help_icon);
		helpIconImageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				helpShown = true;
				helpLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.help_cheque_date, rootFrame, false);
				rootFrame.addView(helpLayout, -1);
				helpLayout.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						rootFrame.removeView(helpLayout);
						helpShown=false;
					}
				});
			}
		});
	}

	/**
	 * Validates the form for unfilled fields and input length
	 * @return true if all inputs are valid
	 */
	private boolean validateInputs() {
		CustomDialog mCustomDialog = null;
		// Checks stop at the first failure, in this order: both cheque and amount empty, cheque
		// empty, amount empty or "0", amount starting with 0 once commas are removed (for example
		// "0,12"), date empty, then year, month and day ranges.
		if (chequeNumberField.getText().length() == 0 && priceField.getText().length() == 0) {
			mCustomDialog = new CustomDialog(this, getString(R.string.error), getString(R.string.fill_all_fields));
		} else if (chequeNumberField.getText().length() == 0) {
			mCustomDialog = new CustomDialog(this, getString(R.string.error), getString(R.string.enterChequeNumber));
		} else if (priceField.getText().length() == 0 || priceField.getText().toString().equals("0")) {
			mCustomDialog = new CustomDialog(this, getString(R.string.error), getString(R.string.enterPrice));
		} else if (priceField.getText().toString().replace(",", "").startsWith("0")){
			mCustomDialog = new CustomDialog(this, getString(R.string.error), getString(R.string.enteredAmountCantBeZero));
		} else if (yearField.getText().length() == 0 && monthField.getText().length() == 0 && yearField.getText().length() == 0)  {
			mCustomDialog = new CustomDialog(this, getString(R.string.error), getString(R.string.enterDate));
		} else if (yearField.getText().length() < 4 || Integer.valueOf(yearField.getText().toString()) < 1350 || Integer.valueOf(yearField.getText().toString()) > 1490) {
			mCustomDialog = new CustomDialog(this, getString(R.string.error), getString(R.string.invalid_year));
		} else if (monthField.getText().length() < 1 || Integer.valueOf(monthField.getText().toString()) < 1 || Integer.valueOf(monthField.getText().toString()) > 12) {
			mCustomDialog = new CustomDialog(this, getString(R.string.error), getString(R.string.invalid_month));
		} else if (dayField.getText().length() < 1 || Integer.valueOf(dayField.getText().toString()) < 1 || Integer.valueOf(dayField.getText().toString()) > 31) {
			mCustomDialog = new CustomDialog(this, getString(R.string.error), getString(R.string.invalid_day));
		} else {
			return true;
		}
		mCustomDialog.setOkDismiss();
		mCustomDialog.show();
		return false;
	}

	/**
	 * All the initializations are done here
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rootFrame = new FrameLayout(this);
		contentLayout  = (RelativeLayout) getLayoutInflater().inflate(R.layout.activity_cheque_date, rootFrame , false);
		rootFrame.addView(contentLayout, -1);
		setContentView(rootFrame);

		setupActionBar();
		setupHelpIcon();
		
		Button buttonSend = (Button) findViewById(R.id.buttonSend);
		chequeNumberField = (EditText) this.findViewById(R.id.edtChequeNumber);
		priceField= (EditText) this.findViewById(R.id.edtPrice);
		yearField = (widget.EditText) this.findViewById(R.id.edtDate1);
		monthField = (widget.EditText) this.findViewById(R.id.edtDate2);
		dayField = (widget.EditText) this.findViewById(R.id.edtDate3);
		accountSpinner = (Spinner)findViewById(R.id.spinnerAccountCode);
		
		yearField.setHint(getString(R.string.year));
		monthField.setHint(getString(R.string.month));
		dayField.setHint(getString(R.string.day));
		
		// Empty or non-numeric text throws NumberFormatException and is ignored. A year of 0 or
		// above 1490 never moves focus. Instead afterTextChanged shows a dialog whose OK clears
		// the field. Typing a leading "0" triggers the dialog at once.
		yearField.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				try {
					// A four-character year within range moves focus to the month field, for
					// example "1402".
					int enteredYear = Integer.parseInt(s.toString());
					if (enteredYear > 1490 || enteredYear == 0) {		
						return;
					}
					else if(yearField.getText().toString().length()==4) {
						monthField.requestFocus();
					}
				} catch (NumberFormatException e) {
					return;
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
				try {
					// The dialog cannot be cancelled, so only OK closes it. Its setText("")
					// re-enters this watcher with empty text, which fails to parse and is ignored.
					int enteredYear = Integer.parseInt(s.toString());
					if (enteredYear > 1490 ||  enteredYear == 0) {		
						AlertDialog.Builder builder = new AlertDialog.Builder(context);
						LayoutInflater li = (LayoutInflater) ChequeDate.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						View view = li.inflate(R.layout.custom_dialog, null);
						builder.setView(view);
						TextView title = (TextView) view.findViewById(R.id.title);
						TextView message = (TextView) view.findViewById(R.id.message);
						widget.Button okButton = (widget.Button) view.findViewById(R.id.OKBtn);
						title.setText(getString(R.string.general_data_error));
						message.setText(getString(R.string.invalid_year));
						builder.setCancelable(false);
						builder.setPositiveButton(getText(R.string.ok), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								yearField.setText("");
								dialog.dismiss();
							}
						});
						builder.create().show();
					}
				} catch (NumberFormatException e) {
					return;
				}
			}
		});

		monthField.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// deleting in an empty month field moves back to the year field
				if (keyCode == KeyEvent.KEYCODE_DEL && monthField.getText().toString().length() == 0) {
					yearField.requestFocus();
				}
				return false;
			}
		});

		priceField.addTextChangedListener(new TextWatcher() {
			

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				

				// Empty text returns at once, which also covers the re-entry after a field is
				// cleared.
				if (priceField.getText().length() == 0) {
					return;
				}
				
				String currentText = priceField.getText().toString();
				// A deletion lifts the 15-character limit so the shorter number can be
				// reformatted.
				if (currentText.length() < lastPriceText.length()) {
					priceLimitReached = false;
				}
				lastPriceText = currentText;
				// If the 4th character from the end is already a comma and the edit was at the
				// end, the text is left as is.
				// This stops the setText below from formatting again when it re-enters this
				// watcher. Example: "1234" becomes "1,234". Typing 5 then gives "1,2345", which
				// becomes "12,345".
				if (currentText.length() > 3 && (!(currentText.substring(currentText.length() - 4).startsWith(",")) || start + count < s.length()) && !priceLimitReached) {
					currentText = currentText.replace(",", "");
					StringBuilder formattedStringBuilder = new StringBuilder();

					// Walks the comma-free text right to left, prepending one character at a time
					// and a comma after every third one except the leftmost. Example: "12345"
					// builds "5", "45", "345", ",345", "2,345", "12,345".
					int i = currentText.length();
					int j = 0;
					while (i > 0) {
						j += 1;
						formattedStringBuilder.insert(0, currentText.substring(i-1, i));
						if(currentText.length()!=j)
							if(j%3==0)
								if (ByteStrings.isDigits(currentText.substring(i-1, i))){
									formattedStringBuilder.insert(0, ",");
								}
						i--;
					}
					// j ends as the number of characters without commas. Example: at 15 digits the
					// flag is set, so the next keystroke is left unformatted until something is
					// deleted.
					if (j == 15) {		//stop formatting once 15 digits are entered
						priceLimitReached = true;
					} else {
						priceLimitReached = false;
					}								
					// setText re-enters onTextChanged; the comma check above keeps that pass from
					// reformatting again, and the cursor is moved to the end because the text
					// length changed.
					priceField.setText(formattedStringBuilder.toString());
					priceField.setSelection(priceField.getText().length()  );

				}
				
			}

			public void afterTextChanged(Editable s) {

			}

		});

		monthField.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String monthAsString = monthField.getText().toString();
				try {
					int enteredMonth = Integer.parseInt(s.toString());
					// Focus moves to the day only for exactly two characters, at most 12 and not
					// "00". Example: "1" stays, "07" moves on, "13" stays and gets the dialog
					// below.
					if (enteredMonth > 12 || monthAsString.length() != 2 || monthAsString.equals("00")) {		
						return;
					}
					else {
						dayField.requestFocus(); 
					}
				} catch (NumberFormatException e) {
					return;
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
				try {
					int enteredMonth = Integer.parseInt(s.toString());
					String monthAsString = monthField.getText().toString();
					// "00" parses to 0, which is not above 12, so it is caught by comparing
					// strings; a single "0" is left for validateInputs.
					if (enteredMonth > 12 || monthAsString.equals("00")) {		
						AlertDialog.Builder builder = new AlertDialog.Builder(context);
						LayoutInflater li = (LayoutInflater) ChequeDate.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						View view = li.inflate(R.layout.custom_dialog, null);
						builder.setView(view);
						TextView title = (TextView) view.findViewById(R.id.title);
						TextView message = (TextView) view.findViewById(R.id.message);
						widget.Button okButton = (widget.Button) view.findViewById(R.id.OKBtn);
						title.setText(getString(R.string.general_data_error));
						message.setText(getString(R.string.invalid_month));
						builder.setCancelable(false);
						builder.setPositiveButton(getText(R.string.ok), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								monthField.setText("");
								dialog.dismiss();
							}
						});
						builder.create().show();
						
						
					}
				} catch (NumberFormatException e) {
					return;
				}
			}
		});

		dayField.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// deleting in an empty day field moves back to the month field
				if (keyCode == KeyEvent.KEYCODE_DEL && dayField.getText().toString().length() == 0) {
					monthField.requestFocus();
				}
				return false;
			}
		});

		dayField.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
				try{
					int enteredDay=Integer.parseInt(s.toString());
					String dayAsString = dayField.getText().toString();
					// When the month is empty or non-numeric, parsing throws and the day is not
					// checked here.
					int enteredMonth = Integer.parseInt(monthField.getText().toString());
					// Months 1 to 6 allow days up to 31 and later months up to 30, and "00" is
					// always rejected. Example: month 7 with day 31 shows the dialog, while month
					// 6 with day 31 is accepted.
					if ((enteredMonth <= 6 && enteredDay <= 31 && !dayAsString.equals("00")) || (enteredMonth > 6 && enteredDay <= 30 && !dayAsString.equals("00"))) {		
					}
					//check if the entered day is invalid
					else
					{

						AlertDialog.Builder builder = new AlertDialog.Builder(context);
						LayoutInflater li = (LayoutInflater) ChequeDate.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						View view = li.inflate(R.layout.custom_dialog, null);
						builder.setView(view);
						TextView title = (TextView) view.findViewById(R.id.title);
						TextView message = (TextView) view.findViewById(R.id.message);
						widget.Button okButton = (widget.Button) view.findViewById(R.id.OKBtn);
						title.setText(getString(R.string.general_data_error));
						message.setText(getString(R.string.invalid_day));
						builder.setCancelable(false);
						builder.setPositiveButton(getText(R.string.ok), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dayField.setText("");
								dialog.dismiss();
							}
						});
						builder.create().show();
						
					}

				}catch (NumberFormatException e) {
					return;
				}			
			}
		});
		
		// Only accounts from getBankAccountsWith01Prefix are offered, and their codes fill the
		// spinner in list order.
		ArrayList<TransactionInfo> bankAccounts = new KdmDatabaseHelper(getApplicationContext()).getBankAccountsWith01Prefix();
		accountCodes = new String[bankAccounts.size()];
		int i  = 0;
		for (TransactionInfo account : bankAccounts) {
			accountCodes[i++] = account.getTypeCode();
		}
		
		StyledTextAdapter adapter = new StyledTextAdapter(this, R.layout.spinner_item , accountCodes);
		adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);

		accountSpinner.setAdapter(adapter);
		
	

		buttonSend.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (validateInputs()) {
					
					// The selected item is null when there are no accounts, so nothing is sent.
					if (accountSpinner.getSelectedItem() == null) {
						ErrorDialog errorDialog = new ErrorDialog(ChequeDate.this, getString(R.string.error), getString(R.string.noaccount));
						errorDialog.setOkDismiss();
						errorDialog.show();
						return;
					}
					String accountName = AccountRepository.getAccountName(ChequeDate.this,accountSpinner.getSelectedItem().toString());
					
					
					String chequeNumber= chequeNumberField.getText().toString();
					// The cheque number goes through CommonUtils.padLeft with '0' and 10 before
					// sending.
					chequeNumber=CommonUtils.padLeft(chequeNumber, '0', 10);
					
					// Commas added by the price watcher are stripped, so only digits are sent.
					String price = priceField.getText().toString().replace(",","");
					
					String year = yearField.getText().toString();
					String month = monthField.getText().toString();
					String day = dayField.getText().toString();
					
					// Month and day are padded to two digits so the date joins as year, month,
					// day, for example 1402, 7, 5 becomes "14020705".
					if (month.length() == 1) {
						month = "0" + month;
					}
					if (day.length() == 1) {
						day = "0" + day;
					}
					String chequeDate = year + month + day;
	
					ReportLauncher launcher = new ReportLauncher(ChequeDate.this);
	
					// Order sent: command "chd", account name, cheque number, amount, date.
					String[] formFields = new String[] {"chd",accountName,chequeNumber,price,chequeDate };
	
					launcher.setUseBanner(true);
	
					launcher.createReport(formFields, ChequeDate.this, true);
				} else {
					return;
				}

			}
		});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){

		// With help showing, back only removes the overlay and does not pass the key to super, so
		// the screen stays open.
		if(keyCode == KeyEvent.KEYCODE_BACK && helpShown){
			rootFrame.removeView(helpLayout);
			helpShown=false;
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
