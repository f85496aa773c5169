/*
 * Form that takes an account number and a password and sends them through ReportLauncher as a
 * "cht" command. onCreate wraps the inflated form in a FrameLayout so the help icon can lay an
 * overlay over it. onKeyDown removes that overlay on back, using the shared helpShown flag. The
 * send button runs validateInputs, which shows a dialog for the first failing rule and blocks
 * sending.
 */
package com.valvirix.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.com.isc.data.ReportLauncher;
import com.com.isc.util.ActionBar;
import com.com.isc.util.CommonUtils;
import com.valvirix.bts.R;

public class ChequeTransferToCurrentSim extends BaseActivity {
	EditText accountNumberField;
	EditText passwordField;

	private RelativeLayout contentLayout;
	private FrameLayout rootFrame;
	private boolean helpShown = false;
	private LinearLayout helpLayout;
	
	/**
	 * Validates the form for unfilled fields and input length
	 * @return true if all inputs are valid
	 */
	private boolean validateInputs() {
		CustomDialog mCustomDialog = null;
		// Rules run in order: both empty, account empty, account under 13 characters, account not
		// starting with "01", failed CommonUtils.isValidChecksum, password empty, then password
		// under 4 characters. Example: a 13-character number starting with "01" reaches the
		// checksum test.
		if (accountNumberField.getText().length() == 0 && passwordField.getText().length() == 0) {
			mCustomDialog = new CustomDialog(this, getString(R.string.error), getString(R.string.fill_all_fields));
		} else if (accountNumberField.getText().length() == 0) {
			mCustomDialog = new CustomDialog(this, getString(R.string.error), getString(R.string.enterAccountNumberJari));
		} else if (accountNumberField.getText().length() < 13) {
			mCustomDialog = new CustomDialog(this, getString(R.string.error), getString(R.string.enterAccountNumberJariCorrectly));
		} else if (!accountNumberField.getText().toString().substring(0, 2).equals("01")) {
			mCustomDialog = new CustomDialog(this, getString(R.string.error), getString(R.string.enteredAccountNumberIsNotJari));
		} else if (!CommonUtils.isValidChecksum(accountNumberField.getText().toString())) {
			mCustomDialog = new CustomDialog(this, getString(R.string.error), getString(R.string.invalidAccountNumberJari));
		} else if (passwordField.getText().length() == 0) {
			mCustomDialog = new CustomDialog(this, getString(R.string.error), getString(R.string.insertpassfa));
		} else if (passwordField.getText().toString().length() < 4) {
			mCustomDialog = new CustomDialog(this, getString(R.string.error), getString(R.string.passlenghtfa));
		} else {
			return true;
		}
		mCustomDialog.setOkDismiss();
		mCustomDialog.show();
		return false;
	}
	
	/**
	 * Setup the action bar with header text /menu/back button
	 */
	private void setupActionBar(){
		ActionBar actionBar = (ActionBar)findViewById(R.id.actionBar);
		int [] menuIcons = { R.drawable.message2};
		String [] menuTexts = { getString(R.string.inbox)};
		actionBar.setMenuData(menuTexts, menuIcons, contentLayout);
		
		Intent[] menuIntents={
				new Intent(ChequeTransferToCurrentSim.this,Inbox_Activity.class)};		
		actionBar.setIntents(menuIntents);
		
		// The header text is set with an explicit size of 16 instead of the plain setHeaderText.
		actionBar.setHeaderTextWithSize(getString(R.string.transferChequeToCurrentSimHeader),16.0F);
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
				// Inflated without attaching, then added last so it covers the form; tapping the
				// overlay removes it and clears helpShown.
				helpLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.help_account_balance, rootFrame, false);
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
	 * All the initializations are done here
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rootFrame = new FrameLayout(this);
		contentLayout  = (RelativeLayout) getLayoutInflater().inflate(R.layout.activity_cheque_transfer_to_current_sim, rootFrame , false);
		rootFrame.addView(contentLayout, -1);
		setContentView(rootFrame);
		
		setupActionBar();
		setupHelpIcon();

		Button buttonSend = (Button)findViewById( R.id.buttonSend );
		accountNumberField = (EditText)findViewById(R.id.edtAccountNumber);
		passwordField = (EditText)findViewById(R.id.edtPassword);

		buttonSend.setOnClickListener(new View.OnClickListener()  {
			public void onClick(View v) {
				if (validateInputs()) {
					ReportLauncher launcher = new ReportLauncher( ChequeTransferToCurrentSim.this);
				
					// Order sent: command "cht", account number, password, both exactly as typed.
					String[] formFields = new String[] {"cht", accountNumberField.getText().toString(), passwordField.getText().toString()};
					
					launcher.setUseBanner(true);
					
					launcher.createReport(formFields, ChequeTransferToCurrentSim.this, true);
				}
				else
					return;
			}

		});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){

		// With help showing, back only removes the overlay and skips super, so the activity stays
		// open.
		if(keyCode == KeyEvent.KEYCODE_BACK && helpShown){
			rootFrame.removeView(helpLayout);
			helpShown=false;
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
