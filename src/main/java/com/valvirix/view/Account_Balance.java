/*
 * Builds the account-balance screen. A root FrameLayout holds the inflated main layout so that a
 * help overlay can be stacked over it and removed later. onCreate fills an account spinner with
 * the type code of each bank account read through KdmDatabaseHelper. The send button checks the
 * typed password and the selected account before it hands a three-element parameter array to
 * ReportLauncher. The help icon's listener, the overlay's own click listener and onBackPressed
 * share the helpShown flag and helpLayout field, so back first closes an open overlay instead of
 * leaving the screen.
 */
package com.valvirix.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.com.isc.adapter.StyledTextAdapter;
import com.com.isc.data.ReportLauncher;
import com.com.isc.model.TransactionInfo;
import com.com.isc.repository.AccountRepository;
import com.com.isc.util.ActionBar;
import com.com.isc.util.KdmDatabaseHelper;
import com.valvirix.bts.R;

import java.util.ArrayList;

public class Account_Balance extends BaseActivity {
	
	private ActionBar actionBar = null;
	/** The db helper. */
	private KdmDatabaseHelper dbHelper =  null;
	/** The account spinner. */
	private Spinner accountSpinner = null;
    /**
     * True while a help overlay is attached to rootLayout. onBackPressed reads it to choose
     * between removing the overlay and normal back handling.
     */
    private boolean helpShown = false;
    private LinearLayout helpLayout = null;
    /**
     * rootLayout is the content view and mainLayout is its first child. mainLayout is also handed
     * to the action bar's menu setup.
     */
    private RelativeLayout mainLayout;
    private FrameLayout rootLayout;
    
	
	/**
	 * Must run after setContentView, because findViewById only finds the action bar once the
	 * layout is attached. The titles, icons and intents arrays each hold one entry, for the inbox
	 * item.
	 */
	private void setupActionBar(){
		actionBar = (ActionBar)findViewById(R.id.actionBar);
		int iconIds[]={
				R.drawable.message2
		};
		String titles[] = { 
				getString(R.string.inbox)
		};
		
		actionBar.setMenuData(titles, iconIds, mainLayout);
		Intent[] intents = new Intent[1];
		intents[0] = new Intent(Account_Balance.this, Inbox_Activity.class);
		actionBar.setIntents(intents);
		actionBar.setHeaderText(getString(R.string.accountBalance));
		actionBar.setContext(Account_Balance.this);
		actionBar.setActivity(Account_Balance.this);
		actionBar.setBackState(true);
	}
	
    /**
     * Each tap on the help icon inflates a new overlay and adds it above mainLayout. Tapping the
     * overlay removes it and clears helpShown.
     */
    private void setupHelpIcon() {
    	ImageView helpIcon = (ImageView) findViewById(R.id.help_icon);
        helpIcon.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
	           helpShown = true;
	           helpLayout = (LinearLayout)getLayoutInflater().inflate(R.layout.help_account_balance, rootLayout, false);
	           rootLayout.addView(helpLayout, ViewGroup.LayoutParams.MATCH_PARENT);
	           helpLayout.setOnClickListener(new View.OnClickListener() {
	               @Override
	               public void onClick(View arg0) {
	            	   rootLayout.removeView(helpLayout);
	            	   helpShown = false;
	               }
	           });
        	}
        });
	}
    
    @Override
    public void onBackPressed() {
    	// While the overlay is showing, back only removes it and the activity stays open.
    	// Otherwise the default back handling runs.
    	if (helpShown) {
    		rootLayout.removeView(helpLayout);
    		helpShown = false;
    	}
    	else 
    		super.onBackPressed();
    }
	    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Wrapping the inflated layout in a FrameLayout lets later children, such as the help
        // overlay, draw on top of it.
        rootLayout = new  FrameLayout(Account_Balance.this);
        // Inflated with rootLayout as parent but not attached, so the layout params come from the
        // root; the addView call below does the attaching.
        mainLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.activity_account_balance, rootLayout, false);
        rootLayout.addView(mainLayout, ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(rootLayout);
        
        // Both setup calls come after setContentView because they look up views by id.
        setupActionBar();
        setupHelpIcon();
        
        dbHelper =  new KdmDatabaseHelper(getApplicationContext());
        
        //Bank Accounts
		ArrayList<TransactionInfo> bankAccounts = dbHelper.getBankAccounts();
		
		// One entry per account, in the order getBankAccounts returns them. With no accounts the
		// array is empty and the spinner has no selection, which the send handler then reports.
		String array_spinner[] = new String[bankAccounts.size()];
		int index = 0;
		for (TransactionInfo bankAccount : bankAccounts) {
			String accountType = bankAccount.getTypeCode();
			array_spinner[index] = accountType;
			index++;
		}
		
		accountSpinner = (Spinner) findViewById(R.id.spinnerAcountList);
		
		StyledTextAdapter adapter = new StyledTextAdapter(Account_Balance.this,
				R.layout.spinner_item, array_spinner);
		
		adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
		accountSpinner.setAdapter(adapter);    
        
        final TextView passwordText = (TextView) findViewById(R.id.editTextPassword);
        
        Button sendButton = (Button)findViewById(R.id.btnSend);
        sendButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				int pLen = passwordText.getText().length();
				// Passwords shorter than four characters are rejected; longer ones pass this
				// check.
				if (pLen < 4){
					ErrorDialog errorDialog = new ErrorDialog(Account_Balance.this, getString(R.string.error), getString(R.string.passlenghtfa));
					errorDialog.setOkDismiss();
					errorDialog.show(); 
				} 
				else {
					String password = passwordText.getText().toString();
					Object selectedItem = accountSpinner.getSelectedItem();
					// Null when the spinner is empty, for example when no bank accounts are
					// stored.
					if (selectedItem == null) {
						ErrorDialog errorDialog = new ErrorDialog(Account_Balance.this, getString(R.string.error), getString(R.string.noaccount));
						errorDialog.setOkDismiss();
						errorDialog.show();
						return;
					}
					String selectedAccount = selectedItem.toString();
					// The spinner shows type codes, so the selected code is mapped through
					// AccountRepository.getAccountName to the value sent as the account number.
					String selectedAccountNumber = AccountRepository.getAccountName(Account_Balance.this, selectedAccount);
					
					ReportLauncher reportLauncher = new ReportLauncher(Account_Balance.this);				
					
					//request parameters: "bal" (account balance), password, account number
					String[] transactionParameters = new String[3];
					transactionParameters[0] = "bal";
					transactionParameters[1] = password;
					transactionParameters[2] = selectedAccountNumber;
					
					reportLauncher.setUseBanner(true);
					reportLauncher.createReport(transactionParameters, Account_Balance.this, true);
				}
			
			}
		});
        
    }
}
