/*
 * Shows a form for sending an amount from one of the user's stored bank accounts to a 16-digit
 * card, which can be typed or picked from saved card payees. onCreate builds the screen inside a
 * FrameLayout so that the help overlay can sit over the form until it is tapped or closed with
 * Back. Two text watchers regroup input as it is typed: the card in blocks of four with "-" and
 * the amount in threes with ",". Each watcher keeps the previous text and a limit flag as shared
 * state. The send button runs validate, normalizes the card digits and the amount, and passes them
 * with the source account name to createReport.
 */
package com.valvirix.view;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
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
import com.com.isc.util.KdmDatabaseHelper;
import com.com.isc.util.PersianTextUtils;
import com.valvirix.bts.R;

import java.util.ArrayList;

public class Transfer_to_Card extends BaseActivity {

	private EditText amountField;
	private EditText cardField;
	private FrameLayout container;
	private RelativeLayout rootLayout;
	private LinearLayout helpView;
	private boolean helpShown = false;
	/**
	 * The card watcher reads and overwrites this flag and previousCardText.
	 */
	private boolean limitLength = false;
	/**
	 * Text from the previous card watcher call. A shorter current text marks a deletion.
	 */
	private String previousCardText="";
	/**
	 * Set when the last amount regrouping produced exactly 9 ungrouped characters. It blocks
	 * further regrouping until the amount text gets shorter.
	 */
	private boolean amountLimitLength = false;
	private String previousAmountText="";
	/**
	 * The most recently built payee chooser, which row clicks dismiss through this field.
	 */
	private AlertDialog payeeDialog;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.container = new FrameLayout(this);
		this.rootLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.activity_transfer_to_card, this.container, false);
		this.container.addView(rootLayout, LayoutParams.MATCH_PARENT);
		setContentView(this.container);
		KdmDatabaseHelper dm = new KdmDatabaseHelper(getApplicationContext());
		// Stored accounts supply the type codes shown in the source spinner.
		ArrayList<TransactionInfo> source = dm.getBankAccounts();
		 String[] items = new String[source.size()];
	        int ii=0;
	        for(TransactionInfo s:source){
	        	items[ii] = s.getTypeCode();
	        	ii++;
	        	
	        }
		Spinner sp = (Spinner) findViewById(R.id.spinner2);
		 StyledTextAdapter dataAdapter = new StyledTextAdapter(this,R.layout.spinner_item, items);
		 dataAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
		 sp.setAdapter(dataAdapter);
		

		final IntentFilter filter = new IntentFilter("TransferToCard");
		filter.addAction("bal");

		setupActionBar();
		setupHelpIcon();

		this.cardField = (EditText)findViewById(R.id.cardEditText);// cardField

		// Groups the card digits by four with "-"
		cardField.addTextChangedListener(new TextWatcher(){
			
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Runs for user edits, for the watcher's own setText and for payee selection. An
				// empty field is ignored.
				if(cardField.getText().length()!=0)
				{
					String token =cardField.getText().toString();
					String separator="-";
					
					boolean cuttingString = false;
					String cardFieldText = token;
					// On deletion, regrouping is suppressed while the text is under 16 characters,
					// so a removed dash or digit is not put back. The length limit is released in
					// every deletion case.
					if (token.length() < previousCardText.length()) {
						if(cardFieldText.length() >= 16) {
							cuttingString = false;
						} else {
							cuttingString = true;
						}
						limitLength = false;
					}
					previousCardText = token;
					// Returning when the text ends in "-" stops the re-entry caused by setText
					// below, because grouped digits always end with a dash.
					if(token.substring(token.length()-1).equals(separator) || limitLength == true ||
							cuttingString == true){
					   return;
					}
						
					String cardFieldStr = token;
					cardFieldStr = cardFieldStr.replace("-", "");
					StringBuffer groupedCard=new StringBuffer();
					int number=0;
					// Regrouping happens only when the digit count is a multiple of four. For
					// example, "1234" becomes "1234-", while "1234-5" through "1234-567" are left
					// as typed.
					if(cardFieldStr.length()%4 == 0) {
						for(int z=0; z<cardFieldStr.length(); z++ )
						{
							number++;
							groupedCard.append(cardFieldStr.substring(z,z+1));
							
						   // A dash follows each fourth character only if that character is a
						   // digit.
						   if(number%4==0&&PersianTextUtils.isDigitsOnly(cardFieldStr.substring(z,z+1)))
						   {
							   char dash=(char) 45;
							   groupedCard.append(dash);
						   }
							
						}
						// After 16 digits the text reads like "1234-5678-9012-3456-", 20
						// characters long. The flag then makes the watcher return early until
						// something is deleted.
						if(number==16) {
						  limitLength = true;
						}else {
							  limitLength = false;
						}
						// setText re-enters onTextChanged, which returns at the trailing-dash
						// check.
						cardField.setText(groupedCard.toString());

						// Set Curser to last character of EditText View
						cardField.setSelection(cardField.getText().length());
						
					}
		}
			};

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
					
			}
			
			public void afterTextChanged(Editable s) {}

			
		});

		final Button selectPayee = (Button)findViewById(R.id.selectPayee);
		selectPayee.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(Transfer_to_Card.this);
				LayoutInflater inflater = LayoutInflater.from(Transfer_to_Card.this);
				// The dialog layout is a ScrollView whose first child is the LinearLayout that
				// receives one row per entry.
				ScrollView allLayout = (ScrollView) inflater.inflate(R.layout.component_chooser_dialog,null);
				builder.setView(allLayout);
				int payeeNumber=0;
				// Only payees of type CARD are listed.
				final ArrayList<TransactionRequest> requests = PayeeRepository.loadPayeesByType(getApplicationContext(),TransactionRequest.TransactionType.CARD);
				// With no payees, a single informational row is shown, and its click listener does
				// nothing.
				if(requests.size() == 0){
					View childElement = inflater.inflate(R.layout.component_chooser_dialog_child_payees, null);
					TextView childElement_text = (TextView) childElement.findViewById(R.id.text);
					childElement_text.setText(R.string.no_card_payee);
					childElement_text.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {

						}
					});
					((LinearLayout)allLayout.getChildAt(0)).addView(childElement);
				}else {
					// A header row with an inert click listener comes before the payee rows.
					View childElement = inflater.inflate(R.layout.component_chooser_dialog_child_payees, null);
					TextView childElement_text = (TextView) childElement.findViewById(R.id.text);
					childElement_text.setText(R.string.choose_payee);
					childElement_text.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {

						}
					});
					((LinearLayout)allLayout.getChildAt(0)).addView(childElement);
					while(payeeNumber<requests.size()){
						childElement = inflater.inflate(R.layout.component_chooser_dialog_child, null);
						childElement_text = (TextView) childElement.findViewById(R.id.text);
						// Captured per row so that each listener fills in its own payee's
						// reference.
						final String payeeReference = requests.get(payeeNumber).getReference();
						// Row text is the reference, a space, then the destination.
						childElement_text.setText(requests.get(payeeNumber).getReference()+" "+requests.get(payeeNumber).getDestination());
						childElement_text.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								// Filling the field runs the card watcher, which may regroup the
								// reference depending on its length and the previous text.
								cardField.setText(payeeReference);
								// payeeDialog was assigned by builder.create() before show, so it
								// is set by the time a row is tapped.
								payeeDialog.dismiss();
							}
						});
						((LinearLayout)allLayout.getChildAt(0)).addView(childElement);
						payeeNumber++;
					}
				}
			// Each tap on selectPayee builds a fresh dialog and replaces this field.
			payeeDialog=builder.create();
			payeeDialog.show();

		}
	});

		this.amountField = (EditText) findViewById(R.id.editTextAmount);// Amount
		this.amountField.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(amountField.getText().length()!=0)
				{
					int number=0;
					String token;
					
					token= amountField.getText().toString();
					// A shorter text means a deletion, which releases the 9-character limit.
					if (token.length() < previousAmountText.length()) {
						amountLimitLength = false;
					}
					previousAmountText = token;
					// Same grouping as the account screen's amount watcher. The ",": check also
					// ends the re-entry from setText; an edit before the end is regrouped too.
					if(token.length()>3 && (!token.substring(token.length()-4).startsWith(",") || start + count < s.length())&& amountLimitLength==false){
					// Remove "," from entered text
					token =token.replace(",", "");
					StringBuffer groupedAmount=new StringBuffer();
					// Uses the same right-to-left walk as the account screen, so "123456" becomes
					// "123,456". A comma is added only after a digit and never in front of the
					// leading character.
					for(int z=token.length(); z>0; z-- )
			   		{
						number++;
						groupedAmount.insert(0, (token.substring(z-1,z)));
					    
					    if(token.length()!=number&&number%3==0&&PersianTextUtils.isDigitsOnly(token.substring(z-1,z)))
					    {
					    	char comma=',';
					    	groupedAmount.insert(0, comma);
					    }
					    
						// Only the final pass counts, so the flag ends true when the ungrouped
						// amount is exactly 9 characters long, for example "123456789" shown as
						// "123,456,789".
						if(number==9){
						   amountLimitLength = true;
						}
						else
							//Reset amountLimitLength
							amountLimitLength = false;
						
					}
					
					// This re-enters onTextChanged, and the comma check then skips regrouping.
					amountField.setText(groupedAmount.toString());
					amountField.setSelection(amountField.getText().length());
					}
				}
			};

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
					
			}
			
			public void afterTextChanged(Editable s) {}

			
		});

		final Button save = (Button) this.findViewById(R.id.btnSend);
		save.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				if (validate()) {

					// Get selected source account
					if (sp.getSelectedItem() == null) {
						// An empty account list leaves the spinner with no selection, which is
						// reported here instead of inside validate.
						ErrorDialog error = new ErrorDialog(Transfer_to_Card.this, getString(R.string.error),
								getString(R.string.noaccount));
						error.setOkDismiss();
						error.show();
						return;
					}
					String selectedSource = sp.getSelectedItem().toString();
					// The selected type code is mapped to the account name used in the request.
					String sourceAccount = AccountRepository.getAccountName(Transfer_to_Card.this, selectedSource);
					ReportLauncher requestLauncher = new ReportLauncher(Transfer_to_Card.this);
					//Make destination card number to accepting formate
					String cardNumber = cardField.getText().toString();
					//remove "-" from card number
					cardNumber = PersianTextUtils.parseSeparatedValue(cardNumber.replace("-", ""));
					
					// A card number made only of Arabic digits is converted to Latin digits before
					// sending. Mixed text is left as it is.
					if(PersianTextUtils.isArabicDigitsOnly(cardNumber)){
						cardNumber = PersianTextUtils.arabicDigitsToLatin(cardNumber);
					}
					
					String amountForSend = amountField.getText().toString();
					// Commas are stripped so that the amount is sent as plain digits.
					amountForSend=  amountForSend.replace(",", "");
					requestLauncher.setUseBanner(true);
					// The fields are positional: operation code, source account, card number and
					// amount. This screen collects no password.
					requestLauncher.createReport(new String[] {
									"ct1", sourceAccount,cardNumber,
									amountForSend }, Transfer_to_Card.this, true);
				}
			}
		});

	}

	@Override
   	public boolean onKeyDown(int keyCode, KeyEvent event){
		// Back closes the help overlay without calling super, so the activity stays open.
		if (keyCode == KeyEvent.KEYCODE_BACK && helpShown == true) {
			container.removeView(helpView);
			helpShown = false;
			return false;
		} else 
		return super.onKeyDown(keyCode, event);
    }

	private boolean validate() {

		// Checks run in order and only the first failure is shown. The fill-all-fields message
		// needs both inputs to be empty.
		boolean requestValidation = false;
		String cardDigits;
		ErrorDialog error;

		if ( amountField.getText().length() == 0 &&
				cardField.getText().length() == 0 ) {

			error = new ErrorDialog(this, getString(R.string.error),
					getString(R.string.fill_all_fields));

		} else if (cardField.getText().length()== 0 ||
				!PersianTextUtils.isDigitsOnly((cardDigits=this.cardField.getText().toString().replace("-", "")))) {

			// Empty card text, or text that is not all digits once dashes are removed, gets the
			// same 16-digit message as a wrong length.
			error = new ErrorDialog(this, getString(R.string.error),
					getString(R.string.card_number_must_be_16_chars));

		} else if (cardDigits.length()!= 16) {

			// cardDigits was set inside the previous condition. This branch is reached only when
			// that assignment ran.
			error = new ErrorDialog(this, getString(R.string.error),
					getString(R.string.card_number_must_be_16_chars));

		} else if(!(AppConfig.isKeyValid(cardDigits.substring(0, 6)))) {

			// The first six digits must be accepted by AppConfig.isKeyValid. Otherwise
			// card_does_not_belong_to_this_bank is shown.
			error = new ErrorDialog(this, getString(R.string.error),
					getString(R.string.card_does_not_belong_to_this_bank));

		} else if (amountField.getText().length() < 1) {

			error = new ErrorDialog(this, getString(R.string.error),
					getString(R.string.insert_amount));
		} else if (amountField.getText().toString().replace(",", "").startsWith("0")) {
			// Any amount whose first digit is 0 is rejected, which covers both "0" and "007".
			error = new ErrorDialog(this, getString(R.string.error),
	                getString(R.string.enteredAmountCantBeZero));

		} else {

			// Success returns at once without showing a dialog.
			requestValidation = true;
			return requestValidation;
		}

		// Every failing branch assigns error before these lines run.
		error.setOkDismiss();
		error.show();
		return requestValidation;

	}

	private void setupActionBar() {
		// Uses the same header setup as the account transfer screen: one inbox entry with its
		// intent, and back navigation enabled.
		ActionBar actionBar = (ActionBar) findViewById(R.id.actionBar);
		int[] icons = {R.drawable.message2};
		
		actionBar.setMenuData(new String[] { getString(R.string.inbox)}, icons, this.rootLayout);
		actionBar.setIntents(new Intent[] { new Intent(this, Inbox_Activity.class)});
		actionBar.setContext(this);
		actionBar.setActivity(this);
		actionBar.setBackState(true);
		actionBar.setHeaderText(getString(R.string.transfer_to_card));
	}
	
	private void setupHelpIcon(){
		((ImageView) findViewById(R.id.help_icon)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Lets onKeyDown remove the overlay when Back is pressed.
				helpShown = true;
				helpView = (LinearLayout)getLayoutInflater().inflate(R.layout.help_transfer_to_card, container, false);
				// Each tap on the icon stacks another overlay over the form.
				container.addView(helpView, LayoutParams.MATCH_PARENT);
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
