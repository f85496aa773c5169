/*
 * Screen that takes a current four-character PIN and a new one typed twice, lets the user pick one
 * of the stored bank account codes in a spinner, and hands the values to ReportLauncher as a "pin"
 * command. onCreate puts the inflated form inside a FrameLayout root so a help overlay can later
 * be stacked on top of it. The help icon and onBackPressed share helpShown and helpLayout to add
 * and remove that overlay. The spinner is preselected when the intent's "selected" extra matches
 * an account code, and sending runs validateForm first, which stops at the first failing rule.
 */
package com.valvirix.view;

import android.os.Bundle;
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
import com.com.isc.util.KdmDatabaseHelper;
import com.valvirix.bts.R;

import java.util.ArrayList;

public class Change_Password extends BaseActivity {
	/**
	 * Account code from the "selected" intent extra; when null or empty, no spinner item is
	 * preselected.
	 */
	private String selectedAccount;
	/**
	 * Spinner position of the account matching selectedAccount, or -1 when none matched; if
	 * several codes match, the last one wins.
	 */
	private int selectedIndex = -1;
	private ActionBar actionBar;

	private RelativeLayout contentLayout;
	private FrameLayout rootFrame;
	/**
	 * True while helpLayout is attached to rootFrame; onBackPressed reads it to decide whether
	 * back only closes the help.
	 */
	private boolean helpShown = false;
	private LinearLayout helpLayout;

	private EditText currentPinField;
	private EditText newPinField;
	private EditText confirmPinField;
	
	/**
	 * Validates the form for unfilled fields and input length
	 * @return true if all inputs are valid
	 */
	private boolean validateForm() {
		CustomDialog mCustomDialog = null;
		// Rules run in order. All three empty gives the fill-all message, and any other field
		// whose length is not exactly 4 gives the length message, so a single empty field lands
		// there. Example: "1234", "12", "12" fails on length before the mismatch check.
		if (currentPinField.getText().length() == 0 && newPinField.getText().length() == 0 && confirmPinField.getText().length() == 0) {
			mCustomDialog = new CustomDialog(this, getString(R.string.error), getString(R.string.fill_all_fields));
		} else if (currentPinField.getText().length() != 4 || newPinField.getText().length() != 4 || confirmPinField.getText().length() != 4) {
			mCustomDialog = new CustomDialog(this,getString(R.string.error), getString(R.string.passlenghtfa));
		} else if (!newPinField.getText().toString().equals(confirmPinField.getText().toString())) {
			mCustomDialog = new CustomDialog(this, getString(R.string.error), getString(R.string.new_passwords_mismatch));
		} else {
			return true;
		}
		// mCustomDialog is non-null here because every branch that does not return assigns it.
		mCustomDialog.setOkDismiss();
		mCustomDialog.show();
		return false;
	}
	
	/**
	 * Setup the action bar with header text /menu/back button
	 */
	private void setupActionBar(){
		actionBar = (ActionBar) findViewById(R.id.view);
		actionBar.setHeaderText(getApplicationContext().getString(R.string.changeAccountPin));
		actionBar = (ActionBar)findViewById(R.id.view);
		actionBar.setContext(this);
		actionBar.setActivity(this);
		actionBar.setBackState(true);
		actionBar.setOptionState(false); 
	}
	
	/**
	 * Setup Help Icon for this page
	 */
	private void setupHelpIcon(){
		ImageView helpIconImageView = (ImageView) findViewById(R.id.help_icon);
		helpIconImageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				helpShown = true;
				// The overlay is inflated with rootFrame for layout params but not attached, then
				// added last so it draws over contentLayout. Each tap inflates a fresh copy, and
				// tapping the copy removes it.
				helpLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.help_change_acc_pass, rootFrame, false);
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
	 * Handle onBackPressed event
	 */
	@Override
	public void onBackPressed(){
		if(helpShown) {
			rootFrame.removeView(helpLayout);
			helpShown = false;
		}
		else { 
			// With no help shown, back toggles the action bar menu while menuEnabled is false; the
			// activity only goes back through super when menuEnabled is true.
			if(!actionBar.menuEnabled)
				actionBar.toggleMenu();
			else
				super.onBackPressed();
			
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rootFrame = new FrameLayout(this);
		contentLayout  = (RelativeLayout) getLayoutInflater().inflate(R.layout.activity_change_password, rootFrame , false);
		rootFrame.addView(contentLayout, -1);
		setContentView(rootFrame);
		// Both setup calls use findViewById, so they must run after setContentView has attached
		// the layout.
		setupActionBar();
		setupHelpIcon();
		
		selectedAccount=getIntent().getStringExtra("selected");
		KdmDatabaseHelper kdmDatabaseHelper = new KdmDatabaseHelper(
				getApplicationContext());
		ArrayList<TransactionInfo> bankAccounts = kdmDatabaseHelper.getBankAccounts();
		String[] itemsArray = new String[bankAccounts.size()];
		int pos = 0;
		for (TransactionInfo transactionInfo : bankAccounts) {

			if(selectedAccount!=null && !selectedAccount.equalsIgnoreCase("")){
				if(transactionInfo.getTypeCode().equalsIgnoreCase(selectedAccount)){
					selectedIndex=pos;
				}
			}
			// itemsArray keeps the database order, so pos is also the spinner position used for
			// selectedIndex.
			itemsArray[pos++] = transactionInfo.getTypeCode();
		}


		final Spinner spinner = (Spinner) findViewById(R.id.spinner);

		StyledTextAdapter adapter = new StyledTextAdapter(this, R.layout.spinner_item, itemsArray);
		adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);

		spinner.setAdapter(adapter);

		if(selectedIndex!=-1){
			spinner.setSelection(selectedIndex);
		}

		Button buttonSend = (Button) findViewById(R.id.button);
		currentPinField = (EditText) this.findViewById(R.id.editText1);
		newPinField = (EditText) this.findViewById(R.id.editText2);
		confirmPinField = (EditText) this.findViewById(R.id.editText3);

		buttonSend.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(validateForm()){
					// The selected item is null when there are no bank accounts, so sending is
					// refused with the no-account dialog.
					if (spinner.getSelectedItem() == null) {
						ErrorDialog errorDialog = new ErrorDialog(Change_Password.this, getString(R.string.error), getString(R.string.noaccount));
						errorDialog.setOkDismiss();
						errorDialog.show();
						return;
					}
					String currentPin = currentPinField.getText().toString();
					String newPin = newPinField.getText().toString();
					String newPinRepeat = confirmPinField.getText().toString();
					String command = "pin";
		
						
					// The spinner shows account codes; the code is mapped to an account name, and
					// that name is what gets sent.
					String accountName = AccountRepository.getAccountName(Change_Password.this,spinner.getSelectedItem().toString());
					
	
					ReportLauncher launcher = new ReportLauncher( Change_Password.this);
	
					// Order sent: command, current PIN, new PIN, repeated new PIN, account name.
					String[] formFields = new String[] { command, currentPin, newPin, newPinRepeat, accountName };
	
					launcher.setUseBanner(true);
	
					launcher.createReport(formFields, Change_Password.this, true);
				
				}
				
			}

		});

	}

}
