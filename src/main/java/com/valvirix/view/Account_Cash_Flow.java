/*
 * Builds the account cash-flow request screen. Its layout has a card-number field and label, which
 * are hidden here, while the account label and spinner are made visible. The spinner is filled
 * with the type code of each stored bank account. The send button requires exactly four password
 * characters and a selected account. It then maps the selected type code through AccountRepository
 * and hands a three-element request to ReportLauncher. helpShown and helpLayout tie the help
 * overlay to onKeyDown, so back closes the overlay first.
 */
package com.valvirix.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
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
import com.com.isc.model.TransactionInfo;
import com.com.isc.repository.AccountRepository;
import com.com.isc.util.ActionBar;
import com.com.isc.util.KdmDatabaseHelper;
import com.valvirix.bts.R;

import java.util.ArrayList;

public class Account_Cash_Flow extends BaseActivity {

	/**
	 * True while the help overlay is attached; onKeyDown checks it.
	 */
	private boolean helpShown = false;
	private LinearLayout helpLayout = null;
    private RelativeLayout mainLayout;
    private FrameLayout rootLayout;
	

	
	/**
	 * Must run after setContentView. The single inbox entry opens Inbox_Activity, and the header
	 * shows the cash-flow title.
	 */
	private void setupActionBar(){
		ActionBar actionBar = (ActionBar)findViewById(R.id.actionBar);
		int iconIds[]={
				R.drawable.message2
		};
		String titles[] = { 
				getString(R.string.inbox)
		};
		
		actionBar.setMenuData(titles, iconIds, mainLayout);
		Intent[] intents = new Intent[1];
		intents[0] = new Intent(Account_Cash_Flow.this, Inbox_Activity.class);
		actionBar.setIntents(intents);
		actionBar.setHeaderText(getString(R.string.cashFlowAccount));
		actionBar.setContext(Account_Cash_Flow.this);
		actionBar.setActivity(Account_Cash_Flow.this);
		actionBar.setBackState(true);
	}

	   /**
	    * Same overlay pattern as the other screens, using the cash-flow help layout.
	    */
	   private void setupHelpIcon() {
	    	ImageView helpIcon = (ImageView) findViewById(R.id.help_icon);
	        helpIcon.setOnClickListener(new View.OnClickListener() {
	        	public void onClick(View v) {
		           helpShown = true;
		           helpLayout = (LinearLayout)getLayoutInflater().inflate(R.layout.help_account_cash_flow, rootLayout, false);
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
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
        
        // The FrameLayout root lets the help overlay be stacked above mainLayout.
        rootLayout = new  FrameLayout(Account_Cash_Flow.this);
        mainLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.activity_account_cash_flow, rootLayout, false);
        rootLayout.addView(mainLayout, ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(rootLayout);
        
        setupActionBar();
        setupHelpIcon();
        
        // A local helper, used only to read the account list.
        KdmDatabaseHelper dbHelper =  new KdmDatabaseHelper(getApplicationContext());
        ArrayList<TransactionInfo> bankAccounts = dbHelper.getBankAccounts();
		
		// One entry per account; an empty list leaves the spinner with no selection.
		String array_spinner[] = new String[bankAccounts.size()];
		int index = 0;
		for (TransactionInfo bankAccount : bankAccounts) {
			String accountType = bankAccount.getTypeCode();
			array_spinner[index] = accountType;
			index++;
		}
		
		TextView accountText =(TextView)findViewById(R.id.textView);
		accountText.setVisibility(View.VISIBLE);
		// Declared final so the send listener can read the current selection when the button is
		// tapped.
		final Spinner accountSpinner = (Spinner) findViewById(R.id.spinner);
		accountSpinner.setVisibility(View.VISIBLE);
		
		StyledTextAdapter adapter = new StyledTextAdapter(Account_Cash_Flow.this,
				R.layout.spinner_item, array_spinner);
		
		adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
		accountSpinner.setAdapter(adapter); 
		
		// The card-number field and its label are hidden; this screen identifies the account
		// through the spinner instead.
		EditText creditNumber = (EditText)findViewById(R.id.editText_CardNumber);
		creditNumber.setVisibility(View.GONE);
		final EditText passwordText = (EditText)findViewById(R.id.editText_Password);
		TextView creditNumberText = (TextView)findViewById(R.id.textViewCard);
		creditNumberText.setVisibility(View.GONE);
		
		Button sendButton = (Button)findViewById(R.id.buttonSend);
		sendButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// The length must be exactly four, so for example "123" and "12345" both show the
				// length error.
				String password = passwordText.getText().toString();
				
				if (password == null || password.length() != 4){
					ErrorDialog errorDialog = new ErrorDialog(Account_Cash_Flow.this, getString(R.string.error), getString(R.string.passlenghtfa));
					errorDialog.setOkDismiss();
					errorDialog.show(); 
				} else {
					
					Object selectedItem = accountSpinner.getSelectedItem();
					// Null when no bank accounts are stored and the spinner is empty.
					if (selectedItem == null) {
						ErrorDialog errorDialog = new ErrorDialog(Account_Cash_Flow.this, getString(R.string.error), getString(R.string.noaccount));
						errorDialog.setOkDismiss();
						errorDialog.show();
						return;
					}
					String selectedAccount = selectedItem.toString();
					// Maps the displayed type code to the value sent as the account number.
					String selectedAccountNumber = AccountRepository.getAccountName(Account_Cash_Flow.this, selectedAccount);				
					
					ReportLauncher reportLauncher = new ReportLauncher(Account_Cash_Flow.this);			
					
					//request parameters: "trn" (account cash flow), password, account number
					String[] transactionParameters = new String[3];
					transactionParameters[0] = "trn";
					transactionParameters[1] = password;
					transactionParameters[2] = selectedAccountNumber;
					
					reportLauncher.setUseBanner(true);
					reportLauncher.createReport(transactionParameters, Account_Cash_Flow.this, true);
				}
			
			}
		});
        
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // While the overlay is shown, back removes it and returns false without calling super. Any
	    // other key, or back with no overlay, gets the default handling.
	    if(keyCode==KeyEvent.KEYCODE_BACK) {
	    	if (helpShown) {
	    		rootLayout.removeView(helpLayout);
	    		helpShown = false;
	    		return false;
	    	}
	    }
		return super.onKeyDown(keyCode, event);
	}	
}
