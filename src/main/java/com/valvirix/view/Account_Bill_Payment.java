/*
 * Builds the first bill-payment screen, which collects a bill id and a payment id and sends them,
 * with a chosen account, as a four-element request through ReportLauncher. The ids can be typed or
 * filled from a barcode scanned by CaptureActivity under request code 11. When AppConfig enables
 * payee selection, the bill id can also be picked from stored payees in a dialog. The saved
 * language is applied to the locale in onCreate and again in onResume. As in the sibling screens,
 * helpShown and helpLayout link the help overlay to the back-key handling in onKeyDown.
 */
package com.valvirix.view;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.com.isc.adapter.StyledTextAdapter;
import com.com.isc.data.ReportLauncher;
import com.com.isc.data.TransactionRequest;
import com.com.isc.menu.AppConfig;
import com.com.isc.model.TransactionInfo;
import com.com.isc.repository.AccountRepository;
import com.com.isc.repository.PayeeRepository;
import com.com.isc.util.ActionBar;
import com.com.isc.util.AppPreferences;
import com.com.isc.util.KdmDatabaseHelper;
import com.com.isc.util.PersianTextUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.android.CaptureActivity;
import com.valvirix.bts.R;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Locale;

public class Account_Bill_Payment extends BaseActivity {

	/** The db helper. */
	private KdmDatabaseHelper dbHelper =  null;
	/** The account spinner. */
	private Spinner accountSpinner = null;
	/**
	 * True while the help overlay is attached; onKeyDown checks it.
	 */
	private boolean helpShown = false;
	private LinearLayout helpLayout = null;
    private RelativeLayout mainLayout;
    private FrameLayout rootLayout;
	Button barcodeButton;
	private Button nextButton;
	private EditText billIdEdit;
	private EditText paymentIdEdit;
	/**
	 * Digit-normalized copies of the two inputs, refreshed on every tap of the next button.
	 */
	private String billId = null;
	private String paymentId = null;
	private String pendingText = null;
	private String pendingText2 = null;
	/**
	 * The payee chooser is held in a field so that each row's click listener can dismiss it after
	 * filling the bill id.
	 */
	private AlertDialog billDialog;
	

	
	/**
	 * Must run after setContentView. The single menu entry opens Inbox_Activity, and the header
	 * shows the bill-payment title.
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
		intents[0] = new Intent(Account_Bill_Payment.this, Inbox_Activity.class);
		actionBar.setIntents(intents);
		actionBar.setHeaderText(getString(R.string.billPayment));
		actionBar.setContext(Account_Bill_Payment.this);
		actionBar.setActivity(Account_Bill_Payment.this);
		actionBar.setBackState(true);
	}

	   /**
	    * Same overlay pattern as the other screens, using the bill-payment help layout.
	    */
	   private void setupHelpIcon() {
	    	ImageView helpIcon = (ImageView) findViewById(R.id.help_icon);
	        helpIcon.setOnClickListener(new View.OnClickListener() {
	        	public void onClick(View v) {
		           helpShown = true;
		           helpLayout = (LinearLayout)getLayoutInflater().inflate(R.layout.help_bill_payment, rootLayout, false);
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
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
	  // 11 matches the request code that the barcode button passes to startActivityForResult.
	  // Cancelled scans and other request codes are ignored.
	  if (requestCode == 11 && resultCode == RESULT_OK ) {	    
          Bundle bundle = intent.getExtras();
          // The scanner returns the code and the name of its format in the BARCODE and
          // BARCODE_FORMAT extras.
          String barcode = bundle.getString("BARCODE");
          String barcodeFormat = bundle.getString("BARCODE_FORMAT");
          
          // Any parse failure is caught here and leaves both fields as they were: a missing extra,
          // non-digit characters, or a code of 13 characters or fewer on the default split.
          try {
          	  String scannedBillId;
          	  String scannedPaymentId;
          
        	  // A 36-character code in the CODE_128 format splits 18/18; anything else
        	  // splits after 13 characters. Reformatting with %d drops leading zeros, e.g.
        	  // "000000123456789012" becomes "123456789012". Both 13 and 18 digits fit in a long,
        	  // and the payment part uses BigInteger so any length parses.
        	  if (barcodeFormat.equalsIgnoreCase(BarcodeFormat.CODE_128.name()) &&
        			  barcode.length() == 36) {
        		  scannedBillId = String.format("%d", Long.parseLong(barcode.substring(0, 18)));
        		  scannedPaymentId = String.format("%d", new BigInteger(barcode.substring(18)));
        	  } else {
        		  // For example, "1234567890123000045678901" gives bill id "1234567890123" and
        		  // payment id "45678901", once the leading zeros of "000045678901" are dropped.
        		  scannedBillId = String.format("%d", Long.parseLong(barcode.substring(0, 13)));
        		  scannedPaymentId = String.format("%d", new BigInteger(barcode.substring(13)));
        	  }
        	  // Scanned values only go into the edit fields, so they still have to pass the next
        	  // button's checks before anything is sent.
        	  billIdEdit.setText(scannedBillId);
        	  paymentIdEdit.setText(scannedPaymentId);
          } catch (Exception e) {
        	  String message = e.getMessage();
          }
	  }
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Applies the saved language before any layout is inflated. Locale.setDefault changes the
        // default locale for the whole process, and the application's resources are updated to
        // match.
        String languageToLoad  = AppPreferences.getLanguage(this);
		Locale locale = new Locale(languageToLoad);
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		getApplicationContext().getResources().updateConfiguration(config, getApplicationContext().getResources().getDisplayMetrics());
		
        rootLayout = new  FrameLayout(Account_Bill_Payment.this);
        mainLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.activity_acc_bill_payment_step1, rootLayout, false);
        rootLayout.addView(mainLayout, ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(rootLayout);
        
        setupActionBar();
        setupHelpIcon();
        
        dbHelper =  new KdmDatabaseHelper(getApplicationContext());
        
        //Bank Accounts
		ArrayList<TransactionInfo> bankAccounts = dbHelper.getBankAccounts();
		
		// One spinner entry per stored bank account, holding its type code. An empty list leaves
		// the spinner with no selection.
		String array_spinner[] = new String[bankAccounts.size()];
		int index = 0;
		for (TransactionInfo bankAccount : bankAccounts) {
			String accountType = bankAccount.getTypeCode();
			array_spinner[index] = accountType;
			index++;
		}
		
		accountSpinner = (Spinner) findViewById(R.id.spinnerAcountList);
		
		StyledTextAdapter adapter = new StyledTextAdapter(Account_Bill_Payment.this,
				R.layout.spinner_item, array_spinner);
		
		adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
		accountSpinner.setAdapter(adapter);
		
		barcodeButton = (Button)findViewById(R.id.barcodeBtn);
		billIdEdit = (EditText)findViewById(R.id.billEditText);
		Button selectPayeeButton = (Button)findViewById(R.id.selectPayee);
		// When payee selection is off, the button is hidden and the bill id field is widened to
		// fill the row. The listener below is still attached, but a hidden button cannot be
		// tapped.
		if (!AppConfig.isPayeeSelectionEnabled()) {
			selectPayeeButton.setVisibility(View.GONE);
			ViewGroup.LayoutParams lParams = billIdEdit.getLayoutParams();
			lParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
			billIdEdit.setLayoutParams(lParams);
		}
		selectPayeeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {				
		        AlertDialog.Builder builder = new AlertDialog.Builder(Account_Bill_Payment.this);
	    		LayoutInflater inflater = LayoutInflater.from(Account_Bill_Payment.this);
	    		View view = null;
		        // The chooser's ScrollView must have a LinearLayout as its first child, because
		        // every row is appended to that child.
		        ScrollView sView = (ScrollView) inflater.inflate(R.layout.component_chooser_dialog, null);
		        builder.setView(sView);
		        // Only payees of the GHABZ transaction type are listed. They are reloaded on each
		        // tap, so the dialog reflects what is stored at that moment.
		        ArrayList<TransactionRequest> payees = PayeeRepository.loadPayeesByType(getApplicationContext(), TransactionRequest.TransactionType.GHABZ);
		        // With no payees, the dialog shows only a message row.
		        if (payees.size() == 0) {
		        	view = inflater.inflate(R.layout.component_chooser_dialog_child_payees, null);	
	    			TextView text = (TextView) view.findViewById(R.id.text);
	    			text.setText(R.string.no_ghabz_payee);
	    			
	    			// The header row's listener has an empty body, so tapping the header does
	    			// nothing.
	    			View.OnClickListener actionListener =  new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
						}
					};
					
					text.setOnClickListener(actionListener);
					
					LinearLayout parentLinearLayout = (LinearLayout) sView.getChildAt(0);
					parentLinearLayout.addView(view);
		        } else {
		        	view = inflater.inflate(R.layout.component_chooser_dialog_child_payees, null);	
	    			TextView text = (TextView) view.findViewById(R.id.text);
	    			text.setText(R.string.choose_payee);
	    			
	    			View.OnClickListener actionListener =  new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
						}
					};
					
					text.setOnClickListener(actionListener);
					
					LinearLayout parentLinearLayout = (LinearLayout) sView.getChildAt(0);
					parentLinearLayout.addView(view);
					
					// One row per payee, showing the reference followed by the destination.
					// payeeNumber is a final local, so each row's listener fills in its own
					// reference.
					for (int i=0; i<payees.size(); i++){
		    			view = inflater.inflate(R.layout.component_chooser_dialog_child, null);
		    			
		    			final TextView rowText = (TextView) view.findViewById(R.id.text);
		    			final String payeeNumber = payees.get(i).getReference();
		    			rowText.setText(payees.get(i).getReference()+ " " + payees.get(i).getDestination());
		    			
		    			View.OnClickListener rowClickListener =  new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// Only the bill id field is filled; the payment id still has to be
								// entered.
								billIdEdit.setText(payeeNumber);
								billDialog.dismiss();
							}
		    			};
		    			
		    			rowText.setOnClickListener(rowClickListener);
		    			parentLinearLayout = (LinearLayout) sView.getChildAt(0);
		    			parentLinearLayout.addView(view);
		    		}
				}
		        
				// billDialog is assigned here, before any row can be tapped, so the row listeners'
				// dismiss call has a dialog to act on.
				billDialog = builder.create();
				billDialog.show();	
			}
		});
		
		paymentIdEdit = (EditText)findViewById(R.id.editTextBillPayment);
		nextButton = (Button)findViewById(R.id.next);
		
		barcodeButton.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View view) {	
				Intent intent = new Intent(Account_Bill_Payment.this, CaptureActivity.class);
				// Request code 11 is matched in onActivityResult.
				startActivityForResult(intent, 11);
			}
		  });
		
		nextButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				
				//Payment ID Translation
				billId = PersianTextUtils.normalizeDigits(billIdEdit.getText().toString());
				// The emptiness check below uses the raw field text, while the digit and length
				// checks use these normalized values.
				paymentId = PersianTextUtils.normalizeDigits(paymentIdEdit.getText().toString());

				// check the inputs
				if (billIdEdit.getText().length() != 0 || paymentIdEdit.getText().length() != 0) {
					// The bill id must be digits only, as judged by isDigitsOnly, and between 6
					// and 18 characters long inclusive.
					if (!PersianTextUtils.isDigitsOnly(billId) || billId.length() < 6 || billId.length() > 18){						
						ErrorDialog errorDialog = new ErrorDialog(Account_Bill_Payment.this, getString(R.string.error), getString(R.string.bill_id_must_be_between_6_and_18_digit));
						errorDialog.setOkDismiss();
						errorDialog.show(); 
                    }
                    else{
                    	// The payment id length must be between 6 and 18 inclusive.
                    	if (paymentId.length() < 6 || paymentId.length() > 18){
                    		ErrorDialog errorDialog = new ErrorDialog(Account_Bill_Payment.this, getString(R.string.error), getString(R.string.payment_id_must_be_between_6_and_18_digit));
							errorDialog.setOkDismiss();
							errorDialog.show(); 
                    	} else {
	    					// No selection happens when the spinner is empty, that is, when no
	    					// bank accounts are stored.
	    					if (accountSpinner.getSelectedItem() == null) {
	    						ErrorDialog errorDialog = new ErrorDialog(Account_Bill_Payment.this, getString(R.string.error), getString(R.string.noaccount));
	    						errorDialog.setOkDismiss();
	    						errorDialog.show();
	    						return;
	    					}
	    					String selectedAccount = accountSpinner.getSelectedItem().toString();
	    					// Maps the displayed type code to the value sent as the account
	    					// number.
	    					String selectedAccountNumber = AccountRepository.getAccountName(Account_Bill_Payment.this, selectedAccount);				
	    					
	    					ReportLauncher reportLauncher = new ReportLauncher(Account_Bill_Payment.this);				
	    					
	    					//request parameters: "pg4" (bill payment step 1), account number, bill id, payment id
	    					String[] transactionParameters = new String[4];
	    					transactionParameters[0] = "pg4";
	    					transactionParameters[1] = selectedAccountNumber;
	    					transactionParameters[2] = billId;
	    					transactionParameters[3] = paymentId;
	    					
	    					reportLauncher.setUseBanner(true);
	    					reportLauncher.createReport(transactionParameters, Account_Bill_Payment.this, true);
                    	}
					}
				}
				else{
					ErrorDialog errorDialog = new ErrorDialog(Account_Bill_Payment.this, getString(R.string.error), getString(R.string.fill_all_fields));
					errorDialog.setOkDismiss();
					errorDialog.show(); 
				}
			
			}
		});
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
	    // While the overlay is shown, back removes it and returns false without calling super, so
	    // the activity is not finished. Any other key, or back with no overlay, gets the default
	    // handling.
	    if(keyCode==KeyEvent.KEYCODE_BACK) {
	    	if (helpShown) {
	    		rootLayout.removeView(helpLayout);
	    		helpShown = false;
	    		return false;
	    	}
	    }
		return super.onKeyDown(keyCode, event);
	}
	
	@Override 
    protected void onResume() {
        super.onResume();
        // Reapplies the saved language on every resume, this time on the activity's own resources,
        // so later resource lookups in this activity use it.
        String languageToLoad  = AppPreferences.getLanguage(this);
		
        Locale locale = new Locale(languageToLoad); 
        Locale.setDefault(locale); 
        Configuration config = new Configuration(); 
        config.locale = locale; 
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
    }
}
