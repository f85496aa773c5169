/*
 * Screen for a money transfer request: the user picks an account type code from a spinner filled
 * by KdmDatabaseHelper, enters a PIN and an amount, and the send button passes five parameters to
 * ReportLauncher.createReport. The switchListener receiver reads a broadcast's "message" extra and
 * turns it into either a success dialog or an error toast. The responsePending flag ties the two
 * halves together: each send sets it, and the receiver acts on one broadcast and then clears it.
 * The root is a FrameLayout, so a help layout can be stacked over the main view and removed by a
 * tap or the back key.
 */
package com.valvirix.view;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.com.isc.adapter.StyledTextAdapter;
import com.com.isc.data.ReportLauncher;
import com.com.isc.model.TransactionInfo;
import com.com.isc.repository.AccountRepository;
import com.com.isc.util.ActionBar;
import com.com.isc.util.BankMessages;
import com.com.isc.util.KdmDatabaseHelper;
import com.com.isc.util.PopupDialog;
import com.valvirix.bts.R;

import java.util.ArrayList;

public class MaxMoneyTransfer extends BaseActivity {
	
	private FrameLayout container;
	private LinearLayout helpView;
	private RelativeLayout mainView;
	EditText pinEditText;
	EditText priceEditText;
	Spinner accountSpinner;
	private ActionBar actionBar;
	String[] accountItems;
	private ProgressDialog progressDialog;
	/**
	 * Starts true, so a broadcast that arrives before any send is also handled. Each send sets it
	 * again, and the first broadcast handled after that clears it, so the receiver ignores later
	 * broadcasts until the next send.
	 */
	private boolean responsePending = true;
	/**
	 * True while the help overlay sits in the container; onKeyDown reads it to decide whether back
	 * only closes the overlay.
	 */
	private boolean helpVisible = false;
	
	private BroadcastReceiver switchListener = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(responsePending){
				responsePending = false;
				if (progressDialog != null){
					progressDialog.dismiss();
				}
				String message 	= intent.getStringExtra("message");
				// Strips one leading and one trailing double quote. The first '~'-separated field
				// of the stripped message then replaces it as the response code.
				String responseCode = message.replaceAll("^\"|\"$", "");;
                String [] items = responseCode.split("~");
                if (items != null){
                	responseCode = items[0];
                }
				char [] responseArray = responseCode.toCharArray();
				char statusChar ;
				try{
					// The character at index 3 is the status. A response code shorter than four
					// characters throws here and ends in the catch with no message shown. Example:
					// "abc0~x" becomes "abc0", whose index 3 is '0', so it counts as success.
					statusChar = responseArray[3];
					if (statusChar == '0'){
						// Success code: show the result dialog.
						PopupDialog popupDialog = new PopupDialog(MaxMoneyTransfer.this);
						popupDialog.showMessages(getApplicationContext().getString(R.string.maxMoneyTransfer), new String[]{getApplicationContext().getString(R.string.mtn_a)});
						popupDialog.show();
					}else{

						// The error code is everything after the first '1'. With no '1', indexOf
						// gives -1 and the whole code is kept. Example: "1005" has status '5' and
						// yields error code "005".
						String errorCode = responseCode.substring(responseCode.indexOf("1")+1, responseCode.length());
						String toastMessage = BankMessages.getMessage(errorCode);
						Toast.makeText(getApplicationContext(), toastMessage, Toast.LENGTH_LONG).show();
						
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
	};
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    

    	// A FrameLayout root holds mainView, so the help overlay can later be added on top of it.
    	container = new FrameLayout(this);
    	mainView = (RelativeLayout) getLayoutInflater().inflate(R.layout.activity_max_money_transfer, container, false);
		container.addView(mainView, LayoutParams.MATCH_PARENT);
		
		setContentView(container);
		setupActionBar();
		setupHelpIcon();

        Button sendButton = (Button)findViewById(R.id.buttonSend);
        pinEditText = (EditText) findViewById(R.id.edtPassword);
        priceEditText = (EditText) findViewById(R.id.edtPrice);
        
        accountSpinner = (Spinner) findViewById(R.id.spinnerAccountCode);
        
        // Account type codes from the database fill the spinner. An empty table leaves the spinner
        // with no selection, which the send button reports as a missing account.
        KdmDatabaseHelper dbHelper = new KdmDatabaseHelper(getApplicationContext());
		ArrayList<TransactionInfo> accounts = dbHelper.getBankAccounts();
		int i = 0;
		accountItems  = new String [accounts.size()];
		for(TransactionInfo info : accounts){
			accountItems[i] = info.getTypeCode();
			i++;
		}
		StyledTextAdapter adapter = new StyledTextAdapter(this, 
			R.layout.spinner_item, accountItems);
		
		adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
		accountSpinner.setAdapter(adapter);
        
        sendButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (accountSpinner.getSelectedItem() == null){
					ErrorDialog errorDialog = new ErrorDialog(MaxMoneyTransfer.this, getString(R.string.error), getString(R.string.noaccount));
					errorDialog.setOkDismiss();
					errorDialog.show();
					return;
				}
				// The spinner holds type codes, so the selected code is mapped to an account name
				// through AccountRepository before it goes into the request.
				String selectedName = AccountRepository.getAccountName(MaxMoneyTransfer.this, accountSpinner.getSelectedItem().toString());
				if (validateInput()){
					ReportLauncher reportLauncher = new ReportLauncher(MaxMoneyTransfer.this);
					// Request layout: index 0 is the "mtn" tag, 1 the PIN, 2 the account name, 3
					// the amount as typed, and 4 a fixed "0".
					String [] params = new String [5];
					params[0] = "mtn";
					//password Verification
					params[1] = pinEditText.getText().toString();
					params[2] = selectedName;
					params[3] = priceEditText.getText().toString();
					params[4] = "0";
					// The receiver is re-armed before launching, so the reply to this request is
					// handled.
					responsePending = true;
					reportLauncher.createReport(params, MaxMoneyTransfer.this, true);
					
				}
			}
        });
        
    }
    
    /**
     * Checks run in order and only the first failure is reported: empty PIN, PIN shorter than four
     * characters, then an amount that is empty or exactly "0". Example: PIN "12" with an empty
     * amount shows only the invalid PIN toast.
     */
    private boolean validateInput(){
    	//Show error messages when input is invalid.
    	boolean result = true;
    	if(pinEditText.getText().toString() == null || pinEditText.getText().toString().length() < 1){
    		Toast.makeText(getApplicationContext(), getString(R.string.enterPinCode), Toast.LENGTH_LONG).show();
    		result = false;
    	}else if (pinEditText.getText().toString().length() < 4){
    		Toast.makeText(getApplicationContext(), getString(R.string.invalidPinCode), Toast.LENGTH_LONG).show();
    		result = false;
    	}else if (priceEditText.getText().toString() == null || priceEditText.getText().toString().length() < 1 || priceEditText.getText().toString().equals("0")){
    		Toast.makeText(getApplicationContext(), getString(R.string.enterPrice), Toast.LENGTH_LONG).show();
    		result = false;
    	}
    	return result;
    }
    
    /**
     * Sets up an action bar with a single menu entry that opens Inbox_Activity, the screen title
     * as its header, and the back state turned on.
     */
    private void setupActionBar() {
		actionBar = (ActionBar)findViewById(R.id.actionBar);
		int[] menuIcon = {R.drawable.message2};
		String[] menuLabel = {getString(R.string.inbox)};
		actionBar.setMenuData(menuLabel, menuIcon, mainView);
		Intent[] intents = {new Intent(this, Inbox_Activity.class)};
		actionBar.setIntents(intents);
		actionBar.setHeaderText(getString(R.string.maxMoneyTransfer));
		actionBar.setContext(this);
		actionBar.setActivity(this);
		actionBar.setBackState(true);
	}
    
    private void setupHelpIcon() {
		ImageView helpIcon = (ImageView) findViewById(R.id.help_icon);
		helpIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				helpVisible = true;
				// Each tap inflates a fresh help layout over mainView, and helpView keeps the
				// latest one; tapping that overlay removes it again.
				helpView = (LinearLayout) getLayoutInflater().inflate(R.layout.help_empty, container, false);
				container.addView(helpView, LayoutParams.MATCH_PARENT);
				helpView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						container.removeView(helpView);
						helpVisible = false;
					}
				});
			}
		});
	}
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
      // While help is shown, back only removes the overlay. The superclass handler is skipped, so
      // the activity stays open.
      if (keyCode == KeyEvent.KEYCODE_BACK && helpVisible)
      {
    	container.removeView(helpView);
        helpVisible = false;
        return false;
      }
      return super.onKeyDown(keyCode, event);
    }
    
}
