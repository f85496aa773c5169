/*
 * Reads money-transfer requests from NFC NDEF tags while this activity is in the foreground.
 * onResume turns on foreground dispatch aimed back at this activity with FLAG_ACTIVITY_SINGLE_TOP,
 * so a new tag arrives through onNewIntent, which stores it with setIntent for onResume to pick
 * up; onPause turns dispatch off again. handleNfcIntent decrypts the first record's payload,
 * splits it on '/', checks it with isValidPayload and, for a logged-in user, forwards the fields
 * as extras to AcceptRequestMoneyTransferActivity. For a user who is not logged in, the decrypted
 * payload is saved with AppPreferences.setNfcData instead.
 */
package com.valvirix.view;

import android.app.PendingIntent;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Parcelable;

import com.com.isc.menu.AppConfig;
import com.com.isc.util.AppPreferences;
import com.com.isc.util.BankMessages;
import com.com.isc.util.KdmDatabaseHelper;
import com.crypto.CryptoHelper;
import com.valvirix.bts.R;
import com.valvirix.crypto.StringDecryptor;

public class NFCReceiverActivity extends BaseActivity {
    /**
     * Set when isValidPayload has shown its own error dialog, so that handleNfcIntent does not
     * finish the activity underneath it.
     */
    private boolean payloadErrorShown;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    

    }

    /**
     * Fields are separated by '/'. The type must be A, C or S in any case. The number must be 13,
     * 16, 24 or 26 characters long. For type A with a fifth field, that field must equal
     * "Tsaderat" ignoring case, otherwise an error dialog is shown.
     */
    private boolean isValidPayload(String[] vals) 
    {
		if (vals.length < 2)
			return false;
		if (!vals[0].equalsIgnoreCase("A") && !vals[0].equalsIgnoreCase("C") && !vals[0].equalsIgnoreCase("S"))
			return false;

		if (vals[1].length() != 13 && vals[1].length() != 16 && vals[1].length() != 24 && vals[1].length() != 26)
			return false;

		if (vals.length >= 5 && vals[0].equalsIgnoreCase("A")) {
			if (!vals[4].equalsIgnoreCase("Tsaderat"))
			{
				ErrorDialog dialog = new ErrorDialog(this,
						getString(R.string.error), BankMessages.getMessage("dest_acc_no_bank_error", AppConfig.getBankName(this)));
				dialog.setOkDismissAndFinish(this);
				dialog.show();
				payloadErrorShown = true;
				return false;
			}
		}
		return true;
	}

    
    @Override
    public void onNewIntent(Intent intent)
    {
       // Replacing the stored intent lets onResume, which runs after this, see the newly scanned
       // tag instead of the launch intent.
       setIntent(intent);
    }
	
	@Override
	public void onResume(){
		super.onResume();
		NfcAdapter adapter = NfcAdapter.getDefaultAdapter(this);
		adapter.enableForegroundDispatch(this, PendingIntent.getActivity(this, 0, new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0), null, null);
	        
        // Only NDEF intents are parsed; a resume from any other intent just leaves dispatch
        // enabled.
        if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(getIntent().getAction())){
        	handleNfcIntent(getIntent());
        }
	}
	
	@Override
	public void onPause(){
		super.onPause();
		NfcAdapter adapter = NfcAdapter.getDefaultAdapter(this);
		adapter.disableForegroundDispatch(this);
	}
	
	void handleNfcIntent(Intent receivingIntent){
		
		Parcelable[] rawMsgs = receivingIntent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
		// Missing messages, a first element that is not an NdefMessage, or a first record with no
		// payload all close the activity silently. Only the first message and its first record are
		// ever read.
		if (rawMsgs == null || rawMsgs.length == 0 || !(rawMsgs[0] instanceof NdefMessage)) {
			finish();
			return;
		}
		NdefMessage msg = (NdefMessage) rawMsgs[0];
		if (msg.getRecords() == null || msg.getRecords().length == 0
				|| msg.getRecords()[0].getPayload() == null) {
			finish();
			return;
		}
		
        // The payload bytes are turned into a string with the platform default charset.
        String payload = new String(msg.getRecords()[0].getPayload());
        // Two decryption schemes are tried in turn: CryptoHelper.aesDecrypt first, and
        // StringDecryptor.decrypt only if that throws. If both throw, the activity closes.
        try {
			payload = CryptoHelper.aesDecrypt(payload);
        } catch (Exception e) {
        	try {
    			payload = StringDecryptor.decrypt(payload);
            } catch (Exception e1) {
            	finish();
            	return;
            }
		}
        if (payload == null) {
        	finish();
        	return;
        }
        
        
        if (AppPreferences.isLoggedIn(this)) {
        	String[] vals = payload.split("/");
			// An invalid payload closes the activity, unless isValidPayload left its own dialog
			// open.
			if (!isValidPayload(vals)) {
				if (!payloadErrorShown) {
					finish();
				}
				return;
			}
        	
            
        	KdmDatabaseHelper db = new KdmDatabaseHelper(this);
			// Every type except C needs at least one stored bank account; otherwise an error
			// dialog is shown and nothing is forwarded.
			if (!vals[0].equalsIgnoreCase("C")
					&& !db.hasBankAccounts()) 
			{
				ErrorDialog dialog = new ErrorDialog(this,
						getString(R.string.error), getString(R.string.noaccount));
				dialog.setOkDismissAndFinish(this);
				dialog.show();
				return;
			}
        	
        	Intent intent = new Intent(this, AcceptRequestMoneyTransferActivity.class);
			
        	// Fields after the second are optional, and each missing one is sent as an empty
        	// string. Example: "A/1234567890123/5000" gives type A, a 13-character number, amount
        	// 5000, and empty identityPayment, bankName and mobileNO.
        	intent.putExtra("type", vals[0]);
			intent.putExtra("number", vals[1]);
			intent.putExtra("amount", vals.length >= 3 ? vals[2] : "");
        	
			intent.putExtra("identityPayment", vals.length >= 4 ? vals[3] : "");
			intent.putExtra("bankName", vals.length >= 5 ? vals[4] : "");
			intent.putExtra("mobileNO", vals.length >= 6 ? vals[5] : "");
			
			
			
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			
			finish();
        } else {
        	// Without a login the activity is left open and nothing is forwarded.
        	AppPreferences.setNfcData(this, new String(payload));
        }
        
        
	}
}
