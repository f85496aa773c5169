/*
 * Collects a card number, second PIN, amount and mobile number for an ATM withdrawal permit,
 * formats the card and amount fields while the user types, and on send checks every field before
 * passing them to ReportLauncher. onCreate nests the screen in a FrameLayout so a help overlay can
 * sit above it, then wires the buttons and text watchers. A mobile number can come from a contact
 * picked with request code 1; a card number can come from saved card payees. The card and amount
 * watchers keep their previous text and a limit flag between calls, and they re-enter themselves
 * through setText.
 */
package com.valvirix.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.com.isc.data.ReportLauncher;
import com.com.isc.data.TransactionRequest;
import com.com.isc.menu.AppConfig;
import com.com.isc.repository.PayeeRepository;
import com.com.isc.util.ActionBar;
import com.com.isc.util.PersianTextUtils;
import com.valvirix.bts.R;
import com.valvirix.jalali.ByteStrings;

import java.util.ArrayList;

import widget.TextView;

public class WithdrawalPermitFromATMActivity extends BaseActivity {
	
	/**
	 * contentLayout is its first child and the help overlay is added after it, so the overlay
	 * draws on top.
	 */
	private FrameLayout rootLayout;
	private LinearLayout contentLayout;
	private LinearLayout helpLayout;
    /**
     * True while the help overlay is attached; onKeyDown reads it to close the overlay when back
     * is pressed.
     */
    private boolean helpShown = false;
    
    private EditText  cardNumberInput
    				, amountInput
    				, pinInput
    				, mobileInput;
	private ActionBar actionBar;
    /**
     * atLimit and previousCardText are read and written by the card-number watcher; the amount
     * watcher keeps its own amountAtLimit and previousAmountText.
     */
    private boolean atLimit=false;
	private String previousCardText="";
	private boolean amountAtLimit=false;
	private String previousAmountText="";
	/**
	 * Assigned after the payee rows are built, and read by each row's click handler to dismiss the
	 * chooser.
	 */
	private AlertDialog payeeDialog;
	
	/**
	 * These are static, so all instances of this activity share them; contactName is set before
	 * the number chooser opens and is read when a number is picked.
	 */
	private static String mobileNumber="";
	private static String contactName="";

	private void setupActionBar(){
		actionBar = (ActionBar) findViewById(R.id.actionBar);
		actionBar.setOptionState(false);
		actionBar.setHeaderText(getString(R.string.withdrawal_permit_from_atm));
		actionBar.setContext(this);
		actionBar.setActivity(this);
		actionBar.setBackState(true);
	}
	
	
    private void setupHelpIcon(){
        ImageView imgHelp = (ImageView) findViewById(R.id.help_icon);
        imgHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                helpShown = true;
                LayoutInflater inflater = getLayoutInflater();
                // Inflated against rootLayout for its layout params but not attached, then addView
                // with index -1 appends it as the last child, above the content.
                helpLayout = (LinearLayout) inflater.inflate(R.layout.help_wpa, rootLayout, false);
                rootLayout.addView(helpLayout, -1);
                // A tap anywhere on the overlay removes it and clears helpShown.
                helpLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        rootLayout.removeView(helpLayout);
                        helpShown = false;
                    }
                });
                
            }
        });
    }
    
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the overlay is showing, back only removes it and super is skipped, so the key goes
        // no further.
        if (keyCode == KeyEvent.KEYCODE_BACK && helpShown==true) {
            rootLayout.removeView(helpLayout);
            helpShown=false;
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    
	@Override
	public void onActivityResult(int reqCode, int resultCode, Intent data) 
	{
		super.onActivityResult(reqCode, resultCode, data);
	
		// Request code 1 is the one used by the contact button's ACTION_PICK.
		switch (reqCode){
			case (1):
				if (resultCode == RESULT_OK){
					Uri contactData = data.getData();
					Cursor c =  getContentResolver().query(contactData, null, null, null, null);
					if (c.moveToFirst()) 
					{
						try{
							// The picked contact's _ID selects its rows in the phone table, and
							// that cursor's count sizes items.
							String id = c.getString(c.getColumnIndexOrThrow(ContactsContract.Contacts._ID));

							Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + id, null, null);
							final String[] items = new String[phones.getCount()];
							int i=0;
							while (phones.moveToNext()) 
							{
								items[i] = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
								i++;
							}
							phones.close();
							// Read here, before any chooser opens, so that the dialog's click
							// handler can show it.
							contactName = c.getString(c.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME));
							
							// With more than one number the user picks from a dialog; otherwise
							// items[0] is used, and a contact with no numbers makes items[0]
							// throw, so the catch clears the field and hides the name.
							if(i>1){
								final AlertDialog.Builder items_builder = new AlertDialog.Builder(this);
								LayoutInflater inflator = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
								View titleView = inflator.inflate(R.layout.custom_dialog_title, null);

								TextView tv = (TextView) titleView.findViewById(R.id.title);

								tv.setText(R.string.select_mobile_number_form_below);
								items_builder.setCustomTitle(titleView);
								ArrayAdapter<String> ad =new ArrayAdapter<String>(this, R.layout.custom_dialog_list_item, items);
								items_builder.setAdapter(ad, new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface arg0,  int arg1)
									{
										mobileNumber = items[arg1];
										mobileNumber=PersianTextUtils.keepDigitsAndPlus(mobileNumber);
										
										// Normalizes to a leading 0: after keepDigitsAndPlus,
										// "+989120000000" loses "+98" and becomes "09120000000"; a
										// bare "98..." prefix loses "98" the same way.
										if(mobileNumber.startsWith("+98"))
											mobileNumber ="0"+mobileNumber.substring(3);
										if(mobileNumber.startsWith("98"))
											mobileNumber ="0"+mobileNumber.substring(2);
										
										final EditText mobileNumberInput = (EditText) findViewById(R.id.mobileNoInputforWithdrawal);
										// The number is set before the owner name because
										// mobileInput's watcher clears mobileOwnername in
										// afterTextChanged; in the reverse order the name would be
										// erased.
										mobileNumberInput.setText(mobileNumber);
										findViewById(R.id.mobileOwnername).setVisibility(View.VISIBLE);
										((android.widget.TextView)findViewById(R.id.mobileOwnername)).setText(contactName);
									}
								});
								items_builder.create();
								items_builder.show();
							} 
							else{
								mobileNumber = items[0];
								mobileNumber=PersianTextUtils.keepDigitsAndPlus(mobileNumber);
								
								if(mobileNumber.startsWith("+98")){
									mobileNumber ="0"+mobileNumber.substring(3);
								}
								if(mobileNumber.startsWith("98")){
									mobileNumber ="0"+mobileNumber.substring(2);
								}
								
								final EditText mobileNumberInput = (EditText) findViewById(R.id.mobileNoInputforWithdrawal);
								mobileNumberInput.setText(mobileNumber);
								findViewById(R.id.mobileOwnername).setVisibility(View.VISIBLE);
								((android.widget.TextView)findViewById(R.id.mobileOwnername)).setText(contactName);
							}
						} catch (Exception e) {
							((EditText)findViewById(R.id.mobileNoInputforWithdrawal)).setText("");
							((android.widget.TextView)findViewById(R.id.mobileOwnername)).setText("");
							findViewById(R.id.mobileOwnername).setVisibility(View.INVISIBLE);
						}
					}
					// Reached whether a row was found or the lookup threw, because the catch sits
					// inside the if block.
					c.close();
				}
				break;
		}
	}

	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The whole setup runs in one try; an exception is only printed, and whatever was wired
		// before it stays in place.
		try {
			super.onCreate(savedInstanceState);

	        // The content goes into a FrameLayout so the help overlay can later be stacked on top
	        // of it.
	        rootLayout = new FrameLayout(this);
	        LayoutInflater inflater = getLayoutInflater();
	        contentLayout = (LinearLayout) inflater.inflate(R.layout.activity_withdrawal_permit_atm, rootLayout, false);
	        rootLayout.addView(contentLayout, -1);
	        setContentView(rootLayout);
			
			setupActionBar();
	        setupHelpIcon();
	        
			final Button sendButton = (Button) findViewById(R.id.buttonSendWithdrawal);
			cardNumberInput = (EditText) findViewById(R.id.cardNoforWithdrawalFrom);
			pinInput = (EditText) findViewById(R.id.card2ndPin);
			amountInput = (EditText) findViewById(R.id.transferAmount);
			mobileInput = (EditText) findViewById(R.id.mobileNoInputforWithdrawal);
			
			final Button button = (Button) findViewById(R.id.button);
			button.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View arg0)
				{
					// Choose	 PHONE NUMBER
					Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
					// The picked contact comes back to onActivityResult under request code 1.
					startActivityForResult(intent, 1);
				}
			});
			

			cardNumberInput.addTextChangedListener(new TextWatcher() {
				@Override
				public void afterTextChanged(Editable arg0) {
				}

				@Override
				public void beforeTextChanged(CharSequence arg0, int arg1,
						int arg2, int arg3) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int charCount) {
					// An empty field has nothing to format; this also covers the call that
					// clearing the field triggers.
					if(cardNumberInput.getText().length()==0)
						return;
					boolean deleting = false;
	

					Integer currentTextLength = cardNumberInput.getText().toString().length();
					Integer  previousTextLength= previousCardText.length();
					String txt = cardNumberInput.getText().toString();
					// If the text got shorter, the user is deleting. Under 16 characters, or on a
					// plain backspace, reformatting is skipped so dashes can be removed.
					if(currentTextLength<previousTextLength){
						if((currentTextLength)<16 || charCount == 0)
							deleting = true;
						// Any shrink clears atLimit, so formatting resumes after deleting from a
						// full 16-digit number.
						atLimit=false;
					}
					// Saved before the early returns below, so the next call, including the one
					// nested in setText, compares against the latest text.
					previousCardText = cardNumberInput.getText().toString();
	
					String lastChar = txt.substring( txt.length() - 1);
					StringBuffer newText = new StringBuffer();
					// The check on the final dash is how the call nested in setText stops: the
					// formatted "1234-" ends in "-".
					if(lastChar.equals("-") || atLimit || deleting) {
						return;
					}else {
						String numbers = txt.replace("-", "");
						Integer count = 0;
						// Regroups only when the digit count is a multiple of 4, with a dash
						// placed after each fourth character that isDigitsOnly accepts. Typing the
						// fourth digit of "1234" gives "1234-", and the sixteenth digit gives
						// "1234-5678-9012-3456-" and sets atLimit, which stops regrouping until
						// the text shrinks.
						if((numbers.length()%4) == 0 ){
							for(int x=0; x < numbers.length();x++){
								count++;
								newText.append(numbers.substring(x, x+1));
								if(count % 4 ==0 && PersianTextUtils.isDigitsOnly(numbers.substring(x, x+1)) ) {
									newText.append("-");
								}
							}
							if(count==16){
								atLimit=true;
							}else{
								atLimit=false;
							}
							// setText re-enters this watcher, and afterwards the cursor is moved
							// to the end.
							cardNumberInput.setText(newText.toString());
							cardNumberInput.setSelection(cardNumberInput.getText().length());
						}
					}
				}
			});
			
			final Button selectPayee = (Button) findViewById(R.id.selectPayee);
			selectPayee.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View arg0)
				{
					ArrayList<TransactionRequest> frequentPayees;
					// Only card-type frequent payees are listed.
					frequentPayees= PayeeRepository.loadFrequentPayees(getApplicationContext(), TransactionRequest.TransactionType.CARD);
		
					// With none saved, a title-less dialog on a transparent background says so,
					// and the chooser is not built.
					if(frequentPayees.size()==0)
					{
						Dialog chooseTransfer = new Dialog(WithdrawalPermitFromATMActivity.this);
						chooseTransfer.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
						chooseTransfer.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
						chooseTransfer.setContentView(R.layout.nopayee_dialog);
						android.widget.TextView tvNoPayee = (android.widget.TextView) chooseTransfer.findViewById(R.id.noPayeeTextView);
						tvNoPayee.setText(R.string.no_mine_payee_card);
						chooseTransfer.show();
						return;
					}
					
					final AlertDialog.Builder builder = new AlertDialog.Builder(WithdrawalPermitFromATMActivity.this);
		
					LayoutInflater inflator = LayoutInflater.from(WithdrawalPermitFromATMActivity.this);
					final ScrollView componentsDialogView = (ScrollView) inflator.inflate(R.layout.component_chooser_dialog, null);
		
					builder.setView(componentsDialogView);
					final View componentTypeView = inflator.inflate(R.layout.component_chooser_dialog_child_payees, null);
					android.widget.TextView txtTypeName=(android.widget.TextView)componentTypeView.findViewById(R.id.text);
					txtTypeName.setText(R.string.choose_payee);
					
					txtTypeName.setOnClickListener(new View.OnClickListener()
					{
						public void onClick(View arg0)
						{	
		
						}
					});
					((LinearLayout)componentsDialogView.getChildAt(0)).addView(componentTypeView);
		
					// One row per payee is added to the ScrollView's first child below the header
					// row; each row shows the reference and then the destination.
					for(int i=0;i<frequentPayees.size();i++)
					{
						View childView = inflator.inflate(R.layout.component_chooser_dialog_child, null);
						android.widget.TextView txtTypeName2=(android.widget.TextView)childView.findViewById(R.id.text);
						final String name = frequentPayees.get(i).getReference();
						txtTypeName2.setText(name+" "+ frequentPayees.get(i).getDestination());
						txtTypeName2.setOnClickListener(new View.OnClickListener()
						{
							public void onClick(View arg0)
							{	
								// Fills the card field with the payee's getReference() value,
								// which the card watcher then formats.
								cardNumberInput.setText(name);
								payeeDialog.dismiss(); 
							}
						});
						((LinearLayout)componentsDialogView.getChildAt(0)).addView(childView);
					}
					// Assigned before show(), so payeeDialog is set by the time any row can be
					// tapped.
					payeeDialog = builder.create();	
					payeeDialog.show();
		
				}
			});
			

			pinInput.addTextChangedListener(new TextWatcher() {
				@Override
				public void afterTextChanged(Editable arg0) {
				}

				@Override
				public void beforeTextChanged(CharSequence arg0, int arg1,
						int arg2, int arg3) {
				}

				@Override
				public void onTextChanged(CharSequence arg0, int arg1, int arg2,
						int arg3) {
					// Keeps the cursor at the end of the PIN field after every change.
					pinInput.setSelection(pinInput.getText().length());
				}
			});


			amountInput.addTextChangedListener(new TextWatcher() {
				@Override
				public void afterTextChanged(Editable arg0) {
				}

				@Override
				public void beforeTextChanged(CharSequence arg0, int arg1,
						int arg2, int arg3) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int charCount) {
					if(amountInput.getText().length() == 0)
						return;
					Integer currentTextLength = amountInput.getText().toString().length();
					Integer  previousTextLength= previousAmountText.length();
					String txt = amountInput.getText().toString();
					// Any shrink clears amountAtLimit, so grouping resumes. Deleting the last
					// digit of "12,345" leaves "12,34", whose last four characters "2,34" don't
					// start with a comma, so it is regrouped to "1,234".
					if(currentTextLength<previousTextLength){
						amountAtLimit=false;
					}
					previousAmountText = amountInput.getText().toString();

					StringBuffer newText = new StringBuffer();
					// Groups digits in threes from the right. "1,2345" has "2345" as its last four
					// characters, so it is regrouped to "12,345". After setText, "12,345" ends in
					// ",345" and the repeated call returns here. An edit before the end is
					// regrouped too.
					if(txt.length()<4 || (txt.substring( txt.length() - (4)).startsWith(",") && start + charCount >= s.length()) || amountAtLimit) {
						return;
					}else {
						String numbers = txt.replace(",", "");
						Integer count = 0;
						for(int x=numbers.length(); x>0;x--){
							count++;
							newText.insert(0, numbers.substring(x-1, x));
							// A comma goes before each third digit from the right, except in front
							// of the first digit. For "123456", count 3 gives ",456" and count 6
							// equals the length, so no leading comma is added, giving "123,456".
							if(numbers.length() != count && count % 3 ==0 && ByteStrings.isDigits(numbers.substring(x-1, x)) ) {
								newText.insert(0, ",");
							}
						}
						// 15 digits sets amountAtLimit; grouping stops until the text gets shorter.
						if(count==15){
							amountAtLimit=true;
						}else{
							amountAtLimit=false;
						}
						amountInput.setText(newText.toString());
						amountInput.setSelection(amountInput.getText().length());
					}
				}
			});

			
			// Any change to the number, whether typed or set from a contact, clears the owner name
			// shown under it.
			mobileInput.addTextChangedListener(new TextWatcher() {
				@Override
				public void afterTextChanged(Editable arg0) {
					((android.widget.TextView)findViewById(R.id.mobileOwnername)).setText("");
				}

				@Override
				public void beforeTextChanged(CharSequence arg0, int arg1,	int arg2, int arg3) {}

				@Override
	 			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				}
			});
			
			sendButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Dashes and commas inserted by the watchers are removed before checking and
					// sending.
					String cardNumber = cardNumberInput.getText().toString().trim().replace("-", "");
					String amount     = amountInput.getText().toString().trim().replace(",", "");
					
					// This message appears only when all four fields are empty. Otherwise the
					// per-field checks run in order, and the first one that fails shows its dialog
					// and returns.
					if(cardNumber.length() == 0 && pinInput.getText().length() == 0 && amount.length() == 0 && mobileInput.getText().length() == 0){
						CustomDialog cd2 = new CustomDialog(WithdrawalPermitFromATMActivity.this,	getString(R.string.error), getString(R.string.fill_all_fields));
						cd2.setOkDismiss();
						cd2.show();
						return;
					}
					
					if( PersianTextUtils.isDigitsOnly(cardNumber) == false || cardNumber.length() != 16){
						CustomDialog cd2 = new CustomDialog(WithdrawalPermitFromATMActivity.this,	getString(R.string.error), getString(R.string.card_number_must_be_16_chars));
						cd2.setOkDismiss();
						cd2.show();
						return;
					} 
					// The first six digits of the card must pass AppConfig.isKeyValid.
					if(AppConfig.isKeyValid(cardNumber.substring(0, 6)) == false){
						CustomDialog cd2 = new CustomDialog(WithdrawalPermitFromATMActivity.this,	getString(R.string.error),	getString(R.string.card_does_not_belong_to_this_bank));
						cd2.setOkDismiss();
						cd2.show();
						return;
					} 	
					
					// The second PIN needs at least 5 characters.
					if(pinInput.getText().length() < 5){
						CustomDialog cd2 = new CustomDialog(WithdrawalPermitFromATMActivity.this,	getString(R.string.error), getString(R.string.fill_pin2));
						cd2.setOkDismiss();
						cd2.show();
						return;
					} 
	 				
					if(amount.length() < 1 ){
						CustomDialog cd2 = new CustomDialog(WithdrawalPermitFromATMActivity.this,	getString(R.string.error), getString(R.string.insert_amount));
						cd2.setOkDismiss();
						cd2.show();
						return;
					}
					
					// A leading zero is refused, which also rules out an amount of zero.
					if(amount.length() > 0 && amount.startsWith("0")){
						CustomDialog cd2 = new CustomDialog(WithdrawalPermitFromATMActivity.this,	getString(R.string.error), getString(R.string.enteredAmountCantBeZero2));
						cd2.setOkDismiss();
						cd2.show();
						return;
					}
	
					// The amount must be a multiple of 50000 and at most 2000000: 1550000 passes,
					// 1520000 fails the first test, and 2050000 fails the second.
					Long a = Long.valueOf(amount.replaceAll(",", ""));
					if(a % 50000 != 0)
					{
						CustomDialog cd2 = new CustomDialog(WithdrawalPermitFromATMActivity.this,	getString(R.string.error), getString(R.string.wpa_invalid_amount));
						cd2.setOkDismiss();
						cd2.show();
						return;
					}
					if(a > 2000000)
					{
						CustomDialog cd2 = new CustomDialog(WithdrawalPermitFromATMActivity.this,	getString(R.string.error), getString(R.string.wpa_maximum_amount));
						cd2.setOkDismiss();
						cd2.show();
						return;
					}
					
					if(mobileInput.getText().length() == 0)
					{
						CustomDialog cd2 = new CustomDialog(WithdrawalPermitFromATMActivity.this,	getString(R.string.error), getString(R.string.fill_mobile_no));
						cd2.setOkDismiss();
						cd2.show();
						return;
					}
					// Accepts exactly 11 digits starting with "09", the form that the contact
					// normalization above produces.
					if(mobileInput.getText().length() != 11 || mobileInput.getText().toString().substring(0, 2).equals("09") == false || PersianTextUtils.isDigitsOnly(mobileInput.getText().toString()) == false )
					{
						CustomDialog cd2 = new CustomDialog(WithdrawalPermitFromATMActivity.this,	getString(R.string.error), getString(R.string.incorrect_mobile_no_format));
						cd2.setOkDismiss();
						cd2.show();
						return;
					}
					ReportLauncher reportLauncher = new ReportLauncher(WithdrawalPermitFromATMActivity.this);
					// The parameters, in order, are the "wpa" tag, the digits-only card number,
					// the PIN, the comma-free amount and the mobile number; createReport receives
					// them with the banner option turned on.
					String[] params = new String[] { "wpa", cardNumber, pinInput.getText().toString(),amount, mobileInput.getText().toString() };

					reportLauncher.setUseBanner(true);
					reportLauncher.createReport(params, WithdrawalPermitFromATMActivity.this, true);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
