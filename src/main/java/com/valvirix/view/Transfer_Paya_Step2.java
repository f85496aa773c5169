/*
 * Second Paya step: reads the transfer details from the intent, asks for a PIN or, in Saderat
 * token mode, a token PIN and the token to use, then sends the transfer. tokenOrPin and the
 * AppConfig flags decide which inputs onCreate shows, and validatePin checks them. The send
 * handler maps the selected token label back to its serial through tokenMap, builds the argument
 * array for ReportLauncher.createReport and clears the stored Paya transfer. Cancel also clears it
 * before closing the screen.
 */
package com.valvirix.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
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
import com.com.isc.util.ActionBar;
import com.com.isc.util.BankMessages;
import com.com.isc.util.KdmDatabaseHelper;
import com.com.isc.util.PersianTextUtils;
import com.valvirix.bts.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Transfer_Paya_Step2 extends BaseActivity {

    private EditText pinEditText;
    private EditText tokenPinEditText;
    private Spinner tokenSpinner;

    private String accountKey;
    private String amount;
    private String paymentId;
    private String iban;
    private String customerName;
    private String tokenOrPin;
    private String destMobileNo;
    /**
     * Maps each token serial to its display label. It is filled only in token mode and read on
     * send to find the serial of the selected label.
     */
    private Map<String, String> tokenMap = new HashMap<String, String>();
    private boolean sendInProgress = false;
    private boolean resultReceived = false;

    private String lastAmountText = "";

    /**
     * Without Meli the PIN needs at least 4 characters. With Meli exactly one of the two fields
     * must be filled, a filled PIN needs 4 or more characters, and a filled token PIN needs 6 or
     * more only when its field is visible. On failure it shows the error and returns false.
     */
    private boolean validatePin() {
        boolean validationPassed = false;
        ErrorDialog errorDialog = null;

        if (!AppConfig.getMeliEnabled()) {
            if (pinEditText.getText().length() < 4)
                errorDialog = new ErrorDialog(this,
                        getString(R.string.error),
                        getString(R.string.passlenghtfa));
            else
                validationPassed = true;
        } else {
            if ((tokenPinEditText.getText().length() == 0) && (pinEditText.getText().length() == 0)) {
                errorDialog = new ErrorDialog(this, getString(R.string.error),
                        getString(R.string.fillOneOfPinFields));
            } else if ((tokenPinEditText.getText().length() != 0) && (pinEditText.getText().length() != 0)) {
                errorDialog = new ErrorDialog(this, getString(R.string.error),
                        getString(R.string.fillOnlyOneOfPinFields));
            } else {
                if (pinEditText.getText().length() < 4 && pinEditText.getText().length() != 0) {
                    errorDialog = new ErrorDialog(this, getString(R.string.error),
                            getString(R.string.passlenghtfa));
                } else {
                    // A hidden token field can't be typed in, so reaching the else branch means
                    // the PIN field was the one filled and already passed its length check.
                    if(tokenPinEditText.getVisibility() == View.VISIBLE){
                        if (tokenPinEditText.getText().length() < 6 && tokenPinEditText.getText().length() != 0) {
                            errorDialog = new ErrorDialog(this, getString(R.string.error),
                                    getString(R.string.tokenPinLengthErr));
                         } else {
                            validationPassed = true;
                        }
                    } else {
                        validationPassed = true;
                    }
                }
            }
        }

        if (!validationPassed) {
            errorDialog.setOkDismiss();
            errorDialog.show();
        }
        return validationPassed;
    }

	private boolean helpVisible = false;
	private LinearLayout helpOverlay;
	private FrameLayout rootLayout;
	private RelativeLayout contentLayout;

	/**
	 * Same action bar setup as the first step: one inbox entry, the Paya title and back
	 * navigation.
	 */
	private void setupActionBar(){
		ActionBar actionbarHome = (ActionBar) findViewById(R.id.actionBar);
		int ResourceIds[] = { R.drawable.message2 };
		String labels[] = { getString(R.string.inbox) };
		actionbarHome.setMenuData(labels, ResourceIds, contentLayout);
		Intent intents[] = { new Intent(this, Inbox_Activity.class) };
		actionbarHome.setHeaderText(getString(R.string.transfer_paya));
		actionbarHome.setIntents(intents);
		actionbarHome.setContext(this);
		actionbarHome.setActivity(this);
		actionbarHome.setBackState(true);
	}

	/**
	 * Same overlay handling as the first step, using this step's help layout.
	 */
	private void setupHelpIcon(){
		final ImageView helpIcon = (ImageView) findViewById(R.id.help_icon);
		helpIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				helpVisible = true;
				helpOverlay = (LinearLayout) getLayoutInflater().inflate(R.layout.help_transfer_paya_step2, rootLayout, false);
				rootLayout.addView(helpOverlay, LayoutParams.MATCH_PARENT);
				helpOverlay.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						rootLayout.removeView(helpOverlay);
						helpVisible = false;
					}
				});
			}
		});
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intentext = getIntent();
        Bundle extras = intentext.getExtras();
        // extras must be non-null here; accountKey and amount are passed into the request
        // unchanged.
        accountKey = extras.getString("accountKey");
        amount = extras.getString("amount");
        paymentId = intentext.getStringExtra("paymentId");
        iban = intentext.getStringExtra("iban");
        customerName = intentext.getStringExtra("customerName");
        tokenOrPin = intentext.getStringExtra("tokenOrPin");

        List<String> hashedTokensTemp = new ArrayList<String>();
        // tokenOrPin must be present because equalsIgnoreCase is called on it directly. "1" marks
        // token mode, and only then is the serial list turned into serial-to-label entries.
        boolean saderatTokenPin= tokenOrPin.equalsIgnoreCase("1");
        if (saderatTokenPin && intentext.getSerializableExtra("tokenList") != null) {
            hashedTokensTemp = (List<String>) intentext.getSerializableExtra("tokenList");
            for(String serialno: hashedTokensTemp){
                tokenMap.put(serialno, BankMessages.getTokenLabel(serialno));
            }
        }
		final String message = intentext.getStringExtra("message");
        destMobileNo = intentext.getStringExtra("destMobileNo");

		rootLayout = new FrameLayout(this);
		contentLayout = (RelativeLayout) this.getLayoutInflater().inflate(R.layout.activity_transfer_paya_step2, rootLayout, false);
		rootLayout.addView(contentLayout, LayoutParams.MATCH_PARENT);
		setContentView(rootLayout);

		setupActionBar();
		setupHelpIcon();

        pinEditText = (EditText) findViewById(R.id.editText1);
        tokenPinEditText = (EditText) findViewById(R.id.editText2);
        tokenSpinner = (Spinner) findViewById(R.id.token_list);

        // Token inputs are hidden without Meli, or when a Saderat user is in PIN mode ("0").
        if (!AppConfig.getMeliEnabled() ||
                ("0".equals(tokenOrPin) && AppConfig.isSaderat())) {
            ((TextView) findViewById(R.id.textView5)).setVisibility(View.GONE);
            tokenPinEditText.setVisibility(View.GONE);
            tokenSpinner.setVisibility(View.GONE);
        }

        // In Saderat token mode ("1") the PIN field is hidden and the spinner lists the token
        // labels in HashMap iteration order.
        if (AppConfig.getMeliEnabled() &&
                "1".equals(tokenOrPin) && AppConfig.isSaderat()) {
            ((TextView) findViewById(R.id.pinTextView)).setVisibility(View.GONE);
            pinEditText.setVisibility(View.GONE);

            ArrayList<String> labels = new ArrayList<String>(tokenMap.values());
            StyledTextAdapter dataAdapter = new StyledTextAdapter(
                    this, R.layout.spinner_item, labels);
            dataAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
            tokenSpinner.setAdapter(dataAdapter);
        }

		((TextView) findViewById(R.id.message)).setText(message);

		Button sendButton = (Button) findViewById(R.id.btnSend);

		sendButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (validatePin()) {

					String paymentIdVal;
					// paymentId must be present; an empty one is sent as "-".
					if (paymentId.length() == 0)
						paymentIdVal = "-";
					else
						paymentIdVal = paymentId.toString();

					String transferAccountNumber = PersianTextUtils
							.parseSeparatedValue(iban);

					if (PersianTextUtils
							.isArabicDigitsOnly(transferAccountNumber)) {
						transferAccountNumber = PersianTextUtils
								.arabicDigitsToLatin(transferAccountNumber);
					}

					ReportLauncher rp = new ReportLauncher(Transfer_Paya_Step2.this);
					// This local iban shadows the field, which still holds the raw intent extra.
					String iban = formatIban(transferAccountNumber);
					String[] args;

					String pin = pinEditText.getText().toString();

					// An empty PIN field means the token PIN is sent instead.
					if (pin.equals(""))
						pin = tokenPinEditText.getText().toString();

                    // Find the token serial whose label is selected in the spinner
                    String hashVal = "";
                    // Takes the first serial whose label matches the spinner text, ignoring case.
                    // If two serials share a label, HashMap iteration order decides which one is
                    // picked, and hashVal stays empty when there are no tokens or nothing is
                    // selected.
                    for (Map.Entry<String,String> entry : tokenMap.entrySet()) {
                        String currentKey = entry.getKey();
                        String currentVal = entry.getValue();
                        if(tokenSpinner.getSelectedItem() != null && currentVal.equalsIgnoreCase(tokenSpinner.getSelectedItem().toString())){
                            hashVal = currentKey;
                            break;
                        }
                    }

					// With a destination mobile number the "tq5" request carries it just before
					// the serial; otherwise "tn5" is used. Both requests put the PIN and the
					// serial last.
					if (destMobileNo != null) {
						args = new String[] { "tq5", accountKey, iban, amount,
								paymentIdVal, pin, destMobileNo, hashVal };
					} else {
						args = new String[] { "tn5", accountKey, iban, amount,
								paymentIdVal, pin, hashVal };
					}

					rp.setUseBanner(true);
					rp.createReport(args, Transfer_Paya_Step2.this, true);
					// The stored Paya transfer is cleared right after createReport is called, and
					// the helper is closed after use.
					KdmDatabaseHelper db = new KdmDatabaseHelper(getApplicationContext());
					db.clearPayaTransfer();
					db.close();
				} else
					return;
			}
		});

		Button cancelButton = (Button) findViewById(R.id.btn_cancel);

		// Cancel clears the stored transfer as well, so it is cleared whether the user sends or
		// cancels.
		cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				KdmDatabaseHelper db = new KdmDatabaseHelper(getApplicationContext());
				db.clearPayaTransfer();
				db.close();
				finish();
			}
		});

	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // While help is shown, back only removes the overlay and skips the superclass handling, so
        // the screen stays open.
        if (keyCode == KeyEvent.KEYCODE_BACK && helpVisible){
            rootLayout.removeView(helpOverlay);
            helpVisible = false;
            return false;
        }else{
            return super.onKeyDown(keyCode, event);
        }
    }

}
