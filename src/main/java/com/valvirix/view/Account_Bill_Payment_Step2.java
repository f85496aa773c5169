/*
 * Shows the second bill-payment step. The account number, amount, bill id, payment id and bill
 * type all arrive as intent extras. The company name and icon are looked up from the bill type,
 * and the amount is displayed with the currency string appended. The pay button requires a
 * four-character password; it then sends a five-element request through ReportLauncher and clears
 * the stored account bill through KdmDatabaseHelper. The cancel button clears the same data and
 * finishes. The help overlay and back-key handling follow the same helpShown pattern as the
 * sibling screens.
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
import android.widget.TextView;

import com.com.isc.data.ReportLauncher;
import com.com.isc.util.ActionBar;
import com.com.isc.util.BankMessages;
import com.com.isc.util.KdmDatabaseHelper;
import com.valvirix.bts.R;
import com.valvirix.view.appearance.NotificationHelper;

public class Account_Bill_Payment_Step2 extends BaseActivity {
    /**
     * True while the help overlay is attached; onKeyDown checks it.
     */
    private boolean helpShown = false;
    private LinearLayout helpLayout = null;
    private RelativeLayout mainLayout;
    private FrameLayout rootLayout;
	private EditText passwordEdit;
	private TextView companyNameText;
	private TextView amountText;
	/**
	 * Display text, not the raw amount: the currency string is appended after two spaces.
	 */
	private String amount;
	private Button payButton;
	/**
	 * Drives both the company name lookup and the icon resource shown below.
	 */
	private String billType;
    private String accountNumber;
    private String billId;
    private String paymentId;
	

	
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
		intents[0] = new Intent(Account_Bill_Payment_Step2.this, Inbox_Activity.class);
		actionBar.setIntents(intents);
		actionBar.setHeaderText(getString(R.string.billPayment));
		actionBar.setContext(Account_Bill_Payment_Step2.this);
		actionBar.setActivity(Account_Bill_Payment_Step2.this);
		actionBar.setBackState(true);
	}
	
    private void setupHelpIcon() {
    	ImageView helpIcon = (ImageView) findViewById(R.id.help_icon);
        helpIcon.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
	           helpShown = true;
	           helpLayout = (LinearLayout)getLayoutInflater().inflate(R.layout.help_bill_payment_step2, rootLayout, false);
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
        
        Intent intent = getIntent();
        // The launching intent must carry extras, because each getString call below reads from
        // this bundle.
        Bundle bundle = intent.getExtras();
        accountNumber = bundle.getString("accNo");
        amount = bundle.getString("amount");
		// For example, an amount extra of "120000" is displayed as "120000", two spaces, then the
		// currency string.
		amount = amount + "  " + getString(R.string.currency);
		billId = bundle.getString("billId");
		paymentId = bundle.getString("paymentId");
		billType = bundle.getString("billType");
        String companyName = BankMessages.getBillNameOrUndefined(billType);
		String message = intent.getStringExtra("message");
        
        rootLayout = new  FrameLayout(Account_Bill_Payment_Step2.this);
        mainLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.activity_bill_payment_step2, rootLayout, false);
        rootLayout.addView(mainLayout, ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(rootLayout);
        
        setupActionBar();
        setupHelpIcon();
        
		// These lookups come after setContentView, so the ids resolve inside the inflated layout.
		passwordEdit = (EditText)findViewById(R.id.secondPass);
		companyNameText = (TextView)findViewById(R.id.companyName);
		amountText = (TextView)findViewById(R.id.amount);
		companyNameText.setText(companyName);
		amountText.setText(amount);
        
		payButton = (Button)findViewById(R.id.paybtn);
		
		payButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				int pLen = passwordEdit.getText().length();
				// Exactly four characters are required here, whereas the balance screen only
				// enforces a minimum of four.
				if (pLen != 4) {
					ErrorDialog errorDialog = new ErrorDialog(Account_Bill_Payment_Step2.this, getString(R.string.error), getString(R.string.passlenghtfa));
					errorDialog.setOkDismiss();
					errorDialog.show(); 
				} else {
					String password = passwordEdit.getText().toString();
					
					ReportLauncher reportLauncher = new ReportLauncher(Account_Bill_Payment_Step2.this);				
					
					//request parameters: "pg5" (bill payment step 2), account number, bill id, payment id, password
					String[] transactionParameters = new String[5];
					transactionParameters[0] = "pg5";
					transactionParameters[1] = accountNumber;
					transactionParameters[2] = billId;
					transactionParameters[3] = paymentId;
					transactionParameters[4] = password;
					
					reportLauncher.setUseBanner(true);
					reportLauncher.createReport(transactionParameters, Account_Bill_Payment_Step2.this, true);
					// The stored account bill is cleared right after the request is handed to
					// createReport. A fresh helper is opened and closed just for this call.
					KdmDatabaseHelper dbHelper = new KdmDatabaseHelper(getApplicationContext());
					dbHelper.clearAccountBill();
					dbHelper.close();
				}
			
			}
		});
		
		Button cancelButton = (Button)findViewById(R.id.btn_cancel);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Cancel clears the same stored data before closing the screen, so both the pay
				// and cancel buttons leave it cleared.
				KdmDatabaseHelper dbHelper = new KdmDatabaseHelper(getApplicationContext());
				dbHelper.clearAccountBill();
				dbHelper.close();
				finish();
			}
		});
        
		ImageView billImage = (ImageView) findViewById(R.id.companyImage);
		// The icon resource id comes from NotificationHelper, using the same bill type that
		// supplied the company name.
		billImage.setImageDrawable(getBaseContext().getResources().getDrawable(NotificationHelper.getBillIconRes(billType)));  
    }
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // While the overlay is shown, back removes it and returns false without calling super, so
	    // the screen stays open.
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
