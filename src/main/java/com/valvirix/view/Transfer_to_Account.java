/*
 * Shows a form for sending money from one of the user's stored bank accounts to a destination
 * account number, and hands the entered values to a ReportLauncher request. onCreate builds the
 * screen inside a FrameLayout so that the help overlay from setupHelpIcon can be stacked over the
 * form and later removed by a tap or by onKeyDown. A text watcher regroups the amount with commas
 * as it is typed. The send button runs validate, strips the grouping, resolves the source account
 * name and passes the fields to createReport in a fixed order.
 */
package com.valvirix.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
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
import android.widget.Spinner;
import android.widget.TextView;

import com.com.isc.adapter.StyledTextAdapter;
import com.com.isc.data.ReportLauncher;
import com.com.isc.menu.AppConfig;
import com.com.isc.model.TransactionInfo;
import com.com.isc.repository.AccountRepository;
import com.com.isc.util.AccountUtils;
import com.com.isc.util.ActionBar;
import com.com.isc.util.AppPreferences;
import com.com.isc.util.KdmDatabaseHelper;
import com.com.isc.util.PatternTextWatcher;
import com.com.isc.util.PatternTextWatcher.InputMode;
import com.com.isc.util.PersianTextUtils;
import com.valvirix.bts.R;

import java.util.ArrayList;

public class Transfer_to_Account extends BaseActivity {

	/**
	 * Read once in onCreate from AppPreferences.getConnectionType. The value 2, together with
	 * AppConfig.isDebugLog, switches the settle identity to free text and turns on the byte
	 * conversion in the send handler.
	 */
	private int languageMode;
	Spinner source;
	private EditText passwordInput;
	private AutoCompleteTextView destination;
	private EditText amount;
	KdmDatabaseHelper dataHelper;
	private FrameLayout container;
	private RelativeLayout rootLayout;
	private LinearLayout helpView;
	private boolean helpShown = false;
	/**
	 * Set when the last regrouping produced exactly 15 characters without commas. While it is set,
	 * the amount watcher stops regrouping until the text gets shorter than amountText.
	 */
	private boolean amountLengthLimit = false;
	/**
	 * Text seen by the previous watcher call, used only to detect that the amount has shrunk.
	 */
	private String amountText="";
	private EditText settleIdentity;
	private TextView settleIdentityLabel;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		dataHelper = new KdmDatabaseHelper(getApplicationContext());// Create
																			// Database
																			// Instance

		this.container = new FrameLayout(this);
		// The form is inflated into the container rather than set directly, so a help overlay can
		// later be added as a sibling on top of it.
		this.rootLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.activity_transfer_to_account, this.container, false);
		this.container.addView(rootLayout, LayoutParams.MATCH_PARENT);
		setContentView(this.container);
		this.languageMode = AppPreferences.getConnectionType(this);

		KdmDatabaseHelper dm = new KdmDatabaseHelper(getApplicationContext());
		// Each stored account contributes its type code, and the same array fills both the source
		// spinner and the destination suggestions. An empty account list leaves the spinner with
		// no selection, which validate then reports as noaccount.
		ArrayList<TransactionInfo> accounts = dm.getBankAccounts();
		 String[] items = new String[accounts.size()];
	        int ii=0;
	        for(TransactionInfo s:accounts){
	        	items[ii] = s.getTypeCode();
	        	ii++;
	        	
	        }

		Spinner sp = (Spinner) findViewById(R.id.spinner2);
		 StyledTextAdapter dataAdapter = new StyledTextAdapter(this,R.layout.spinner_item, items);
		 dataAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
		 sp.setAdapter(dataAdapter);
		 this.source=sp; 

		setupActionBar();
		setupHelpIcon();
        this.passwordInput = (EditText)findViewById(R.id.editText1);
        this.amount =(EditText)findViewById(R.id.editText);
        // Groups the amount digits by three with ","
        this.amount.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				// Runs on every change, including the ones caused by its own setText. An emptied
				// field is left alone.
				if(amount.getText().length()!=0)
				{
					int number=0;
					String token;
					token= amount.getText().toString();
	
					//if token is shorter than amountText
					if(token.length()<amountText.length())
						amountLengthLimit = false;
					amountText = token;
					
					// Regroup only when the fourth character from the end is not ",". For example,
					// "1234" becomes "1,234"; the setText below re-enters this method, which then
					// sees ",234" and stops, ending the recursion. An edit before the end is
					// regrouped too. Also skipped while the limit flag is set, until the text
					// shrinks.
					if(token.length()>3 && (!token.substring(token.length()-4).startsWith(",") || start + count < s.length())&& amountLengthLimit==false)
					{
						// Grouping restarts from the raw characters, so a comma typed or left in
						// the middle of the text does not survive.
						token =token.replace(",", "");
				
					    StringBuffer groupedAmount=new StringBuffer();
					// Walks from the last character to the first while counting them. For
					// "1234567" the counter reaches 3 and 6 before "4" and "1" are prepended,
					// giving "1,234,567". A comma is inserted only after a digit and never in
					// front of the leading character.
					for(int z=token.length(); z>0; z-- )
					{
						number++;
						groupedAmount.insert(0, token.substring(z-1,z));
					if(token.length()!=number&&number%3==0&&PersianTextUtils.isDigitsOnly(token.substring(z-1,z))){
						char comma=',';
						groupedAmount.insert(0, comma);	
						
						}
					    	// The flag is rewritten on every pass, so only the final count
					    	// matters. It ends true exactly when the ungrouped text has 15
					    	// characters, which blocks further regrouping.
					    	if(number==15){
					    		amountLengthLimit = true;
					    		}
					    	else
					    		amountLengthLimit = false;
					}
					    
					    // This re-enters onTextChanged, and the "," check above makes that nested
					    // call return without regrouping again.
					    amount.setText(groupedAmount.toString());
					    
					    // Keeps the cursor after the last character so that typing continues at
					    // the end.
					    amount.setSelection(amount.getText().length());
					}
		}
			};

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
					
			}
			
			public void afterTextChanged(Editable s) {}

			
		});
        this.settleIdentity = (EditText) this.findViewById(R.id.settleIdentity);
        this.settleIdentityLabel = (TextView) this.findViewById(R.id.settleIdentityLabel);
		// Three input setups are possible. Debug mode with languageMode 2 gives free text with the
		// mixed digit, letter and symbol pattern; a numeric settle id setting gives digits only;
		// otherwise the default PatternTextWatcher is used.
		if(AppConfig.isDebugLog && languageMode==2){
			settleIdentity.setInputType(InputType.TYPE_CLASS_TEXT);
			settleIdentity.addTextChangedListener(new PatternTextWatcher(InputMode.DIGIT_EN_FA_LETTER_SYMBOLE, settleIdentity));
			settleIdentityLabel.setText(getString(R.string.settleIdentity_description));
		}else{
			if(AppConfig.usesNumericSettleId()){
				settleIdentity.setInputType(InputType.TYPE_CLASS_NUMBER);
				settleIdentity.addTextChangedListener(new PatternTextWatcher(InputMode.DIGIT, settleIdentity));
			}else{
				settleIdentity.addTextChangedListener(new PatternTextWatcher(settleIdentity));
			}
		}
		destination = (AutoCompleteTextView) findViewById(R.id.autocompleteitem);
		// Hidden fields stay empty, so the send handler falls back to "-" for them.
		if(AppConfig.hidesSettleIdentity()){
			settleIdentityLabel.setVisibility(View.GONE);
			settleIdentity.setVisibility(View.GONE);
		}
		// Adapter for sours autocompletetextview
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_dropdown_item_1line, items);
		destination.setAdapter(adapter);
		// Suggestions appear after the first typed character.
		destination.setThreshold(1);
        // Send button
		Button save = (Button) this.findViewById(R.id.btnSend);
		save.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				try {
					if (validate()) {

						String settleId = "";
						// An empty settle id is sent as "-" rather than as an empty string.
						if(settleIdentity.getText().length() == 0){
							settleId = "-";
						}else{
							settleId = settleIdentity.getText().toString();
						}
						try {
							// In debug mode with languageMode 2, the trimmed text goes through
							// decodeBytes as UTF-8 bytes. Any exception leaves settleId as it was,
							// untrimmed.
							if (languageMode == 2 && AppConfig.isDebugLog) {
								settleId = PersianTextUtils.decodeBytes(settleId.trim().getBytes("utf8"));
							}
						} catch (Exception e) { 
						} 

						// Get selected source account
						String selectedSource = source.getSelectedItem().toString();
						
						// The spinner shows type codes, and AccountRepository turns the selected
						// code into the account name the request uses.
						String sourceAccount = AccountRepository.getAccountName(Transfer_to_Account.this, selectedSource);
						
						String password = passwordInput.getText().toString();
						
						// Initialize requestLauncher
						ReportLauncher requestLauncher = new ReportLauncher(Transfer_to_Account.this);
						
						String amount1 = amount.getText().toString();
						// The request gets plain digits, so "1,234,567" becomes "1234567".
						amount1 = amount1.replace(",", "");
						requestLauncher.setUseBanner(true);
						// The request fields are positional: operation code, password, source
						// account, destination, amount and settle id.
						requestLauncher.createReport(new String[] {
										"tn0",
										password, sourceAccount,
										destination.getText().toString(),
										amount1, settleId }, Transfer_to_Account.this, true);											
						

					}
				} catch (java.lang.StringIndexOutOfBoundsException e) {
					// A StringIndexOutOfBoundsException anywhere in the send path is reported as
					// an invalid settle id.
					final ErrorDialog error = new ErrorDialog(Transfer_to_Account.this,getString(R.string.error),getString(R.string.invalidSettleId));
					error.setOkDismiss();
					error.show();
				}
			}

		});

	}
	@Override
   	public boolean onKeyDown(int keyCode, KeyEvent event){
		// While the help overlay is up, Back only removes it. Because super is not called, the
		// activity stays open.
		if (keyCode == KeyEvent.KEYCODE_BACK && helpShown == true) {
			container.removeView(helpView);
			helpShown = false;
			return false;
		} else 
		return super.onKeyDown(keyCode, event);
    }
	//validate all fields
	private boolean validate() {
		
		// Checks run in a fixed order and only the first failure is shown. For example, a
		// 3-character password with the other fields filled yields passlenghtfa even if the
		// destination is also too short. The fill-all-fields message needs all four inputs empty,
		// including the settle id.
		ErrorDialog error;
		
		int passLen = 0;
		boolean requestValidation = false;
		passLen = passwordInput.getText().length();
		
		if ( passLen == 0 && this.settleIdentity.getText().length() == 0 &&
				this.amount.getText().length() == 0 &&
				this.destination.getText().length() == 0 ) {

			error = new ErrorDialog(this, getString(R.string.error),
					getString(R.string.fill_all_fields));

		} else if (passLen < 4) {

			error = new ErrorDialog(this, getString(R.string.error),
					getString(R.string.passlenghtfa));

		} else if(this.destination.getText().length() < 13)
		{
			error = new ErrorDialog(this, getString(R.string.error),
					getString(R.string.dest_account_number_must_be_13_chars));

		} else if(!AccountUtils.isValidAccountNumber(this.destination.getText().toString(), true))
		{
			error = new ErrorDialog(this, getString(R.string.error),
					getString(R.string.invalidAccountNumber));

		} else if (amount.getText().toString().replace(",", "").length() < 1) {
			
		error = new ErrorDialog(this, getString(R.string.error),
				getString(R.string.insert_amount));
		
		} else if (amount.getText().toString().replace(",", "").startsWith("0")) {
			// Rejects any amount whose first digit is 0, so both "0" and "05" fail.
			error = new ErrorDialog(this, getString(R.string.error),
	                getString(R.string.enteredAmountCantBeZero));

		} else if (source.getSelectedItem() == null) {
			// Reached only after all field checks pass, so an empty account list is reported after
			// any amount errors.
			error = new ErrorDialog(this, getString(R.string.error),
					getString(R.string.noaccount));

		}else if(this.destination.getText().toString().equals(source.getSelectedItem().toString())) {

		// Sending to the account selected as source is refused. The comparison is made against the
		// spinner's type code text.
		error = new ErrorDialog(this, getString(R.string.error),
						getString(R.string.desnumber_account));

		} else {
		// On success no dialog is shown, and the method returns before the shared error display
		// below.
		requestValidation = true;
		return requestValidation;
		}

		// Every failing branch assigns error, so it is set when these lines run.
		error.setOkDismiss();
		error.show();

		return requestValidation;
    }
	
	private void setupActionBar() {
		// Adds one menu entry, the inbox, paired index for index with its intent, and enables back
		// navigation.
		ActionBar actionBar = (ActionBar) findViewById(R.id.actionBar);
		int[] icons = {R.drawable.message2};
		actionBar.setMenuData(new String[] { getString(R.string.inbox)}, icons, this.rootLayout);
		actionBar.setIntents(new Intent[] { new Intent(this, Inbox_Activity.class)});
		actionBar.setContext(this);
		actionBar.setActivity(this);
		actionBar.setBackState(true);
		actionBar.setHeaderText(getString(R.string.transfer_to_account));
	}
	private void setupHelpIcon(){
		((ImageView) findViewById(R.id.help_icon)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag lets onKeyDown close the overlay instead of leaving the screen.
				helpShown = true;
				helpView = (LinearLayout)getLayoutInflater().inflate(R.layout.help_transfer_to_account, container, false);
				// Each tap on the help icon adds a new overlay view on top of the form.
				container.addView(helpView, LayoutParams.MATCH_PARENT);
				// findViewById searches the whole content view, which now includes the overlay.
				// This hides the settle id part of the help when the settle id is not numeric.
				if(!AppConfig.usesNumericSettleId()){
					findViewById(R.id.settlementId).setVisibility(View.INVISIBLE);
				}
				helpView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Tapping the overlay removes it and clears the flag.
						container.removeView(helpView);
						helpShown = false;
					}
				});
				
			}
		});
	}

}
