/*
 * Translucent result screen that turns intent extras into a dialog. An SMS share dialog is used
 * when the response is to be sent by SMS, an update dialog when a new version is offered, and
 * otherwise a result dialog with one or two buttons. On the SMS path it can also offer, once the
 * share dialog closes, to save the number as a frequent payee if the repository does not hold it
 * yet. It handles a contact returned under request code 1 by reading that contact's phone numbers,
 * choosing one directly or from a list, rewriting a 98 country prefix to a leading 0 and passing
 * it to sendSmsToNumber.
 */
package com.valvirix.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;

import com.com.isc.data.TransactionController;
import com.com.isc.data.TransactionRequest;
import com.com.isc.repository.PayeeRepository;
import com.com.isc.util.BankMessages;
import com.com.isc.util.PersianTextUtils;
import com.valvirix.bts.R;

import widget.TextView;

public class ResponseResult extends BaseActivity {

    /**
     * Kept so the anonymous listeners below can pass the activity without qualifying this.
     */
    final Activity activity = this;
    /**
     * Set in onCreate only when the SMS flag is true; sendSmsToNumber sends whatever it holds.
     */
    String smsBody;
    String messageText;
    private String title;
    private String body;

    /**
     * Strips whitespace and then every non-word character before sending smsBody: "0912 345-6789"
     * becomes "09123456789". A plus sign is removed as well, which is why callers rewrite +98
     * first.
     */
    public void sendSmsToNumber(String telNo) {
        TransactionController controller = new TransactionController(activity, this);
        telNo = telNo.replaceAll("\\s", "");
        telNo = telNo.replaceAll("\\W", "");
        controller.sendMessage(smsBody, false, telNo, true);
    }

    boolean flag = false;

    /**
     * Static, so the last number chosen is shared by every instance of this screen.
     */
    private static String phoneNumber = "";

    @Override
    protected void onActivityResult(final int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        // Only request code 1 with RESULT_OK is handled; other codes and cancelled results are
        // ignored.
        switch (reqCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    Uri contactData = data.getData();
                    Cursor c = getContentResolver().query(contactData, null, null, null, null);
                    if (c.moveToFirst()) {
                        try {
                            // The contact's _ID selects its rows in the phone data table, one per
                            // stored number.
                            String id = c.getString(c.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
                            Cursor cPhone = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.Data.CONTACT_ID + "=" + id, null, null);
                            final String numbers[];
                            // The array is sized from the cursor count, so numberCount ends equal
                            // to its length.
                            numbers = new String[cPhone.getCount()];
                            int numberCount = 0;
                            while (cPhone.moveToNext()) {
                                String phoneNo = cPhone.getString(cPhone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                                numbers[numberCount] = phoneNo;
                                numberCount++;
                            }
                            cPhone.close();
                            // With several numbers the user picks one from a list dialog; the same
                            // normalisation as the single-number branch runs in its click handler.
                            if (numberCount > 1) {
                                AlertDialog.Builder numberAlertDialog = new AlertDialog.Builder(this);
                                LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

                                View customTitle = layoutInflater.inflate(R.layout.custom_dialog_title, null);
                                TextView dialogTitle = (TextView) customTitle.findViewById(R.id.title);
                                dialogTitle.setText(R.string.select_mobile_number_form_below);

                                numberAlertDialog.setCustomTitle(customTitle);

                                numberAlertDialog.setAdapter(new ArrayAdapter<>(this, R.layout.custom_dialog_list_item, numbers), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        phoneNumber = numbers[which];
                                        phoneNumber = PersianTextUtils.keepDigitsAndPlus(phoneNumber);
                                        // After keepDigitsAndPlus, "+98 912 345 6789" becomes
                                        // "+989123456789" and then "09123456789". A number already
                                        // rewritten starts with 0, so the second check no longer
                                        // matches.
                                        if (phoneNumber.startsWith("+98"))
                                            phoneNumber = "0" + phoneNumber.substring(3);
                                        if (phoneNumber.startsWith("98"))
                                            phoneNumber = "0" + phoneNumber.substring(2);
                                        sendSmsToNumber(phoneNumber);
                                    }
                                });
                                numberAlertDialog.create();
                                numberAlertDialog.show();
                            } else if (numberCount == 1) {
                                // A contact with no stored numbers skips this branch, so no SMS
                                // is sent.
                                phoneNumber = numbers[0];
                                phoneNumber = PersianTextUtils.keepDigitsAndPlus(phoneNumber);
                                if (phoneNumber.startsWith("+98"))
                                    phoneNumber = "0" + phoneNumber.substring(3);
                                if (phoneNumber.startsWith("98"))
                                    phoneNumber = "0" + phoneNumber.substring(2);
                                sendSmsToNumber(phoneNumber);
                            }
                        } catch (Exception ignored) {
                        }
                    }
                    // The contact cursor is closed whether or not a row was found; a failure while
                    // reading phones is swallowed silently.
                    c.close();
                }
        }
    }


    @Override
    public void onBackPressed() {
        // Back always closes this screen without showing anything further.
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme is set before setContentView so the layout inflates with the translucent,
        // title-less style.
        setTheme(android.R.style.Theme_Translucent_NoTitleBar);
        setContentView(R.layout.activity_balance_result);

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        boolean responseStatus = intent.getBooleanExtra("response_status", false);
        boolean sendMessageResponseviaSMS = intent.getBooleanExtra("sendMessageResponseviaSMS", false);
        boolean has2Btn = intent.getBooleanExtra("has_2_btn", false);
        // The message extra must hold at least two entries: index 0 becomes the title and index 1
        // the text.
        String[] responseArray = intent.getStringArrayExtra("message");
        boolean showTick = intent.getBooleanExtra("show-tick", false);
        boolean updateVersionDialog = intent.getBooleanExtra("update.version.link", false);
        String updateToVersion = intent.getStringExtra("update.to.version");
        String fieldToBeSavedAsFreqNumber = intent.getStringExtra("FIELD_TO_SAVE");
        String fieldToBeSavedType = intent.getStringExtra("FIELD_TO_SAVE_TYPE");

        String responseTitle = responseArray[0];
        if (sendMessageResponseviaSMS) {
            smsBody = intent.getStringExtra("SMSMessageBody");
        }
        boolean showSaveFreqPayeeActionButton = true;

        messageText = responseArray[1];
        String command = intent.getStringExtra("command");

        // With no extras at all no dialog is shown and only the translucent layout remains.
        if (bundle != null) {
            if (sendMessageResponseviaSMS) {
                ShareDialog shareDialog = new ShareDialog(this, responseTitle, messageText, smsBody);
                TransactionRequest request = null;
                if (fieldToBeSavedAsFreqNumber != null) {
                    // Looks up the number in the saved-payee repository; a null result means it is
                    // not stored yet.
                    request = PayeeRepository.getPayee(activity.getApplicationContext(), fieldToBeSavedAsFreqNumber);
                }

                // Save texts are chosen by comparing the type extra with the CARD, ACCOUNT and
                // SHEBA enum names; any other type leaves title and body unset.
                if (request == null && fieldToBeSavedAsFreqNumber != null) {
                    if (fieldToBeSavedType.equalsIgnoreCase(TransactionRequest.TransactionType.CARD.name())) {
                        title = BankMessages.getMessage("save.frequently.card.title");
                        body = BankMessages.getMessage("save.frequently.card.body", new String[]{fieldToBeSavedAsFreqNumber});
                    } else if (fieldToBeSavedType.equalsIgnoreCase(TransactionRequest.TransactionType.ACCOUNT.name())) {
                        title = BankMessages.getMessage("save.frequently.account.title");
                        body = BankMessages.getMessage("save.frequently.account.body", new String[]{fieldToBeSavedAsFreqNumber});
                    } else if (fieldToBeSavedType.equalsIgnoreCase(TransactionRequest.TransactionType.SHEBA.name())) {
                        title = BankMessages.getMessage("save.frequently.sheba.title");
                        // Sheba numbers are shown with an IR prefix and dashes in the save prompt.
                        body = BankMessages.getMessage("save.frequently.sheba.body", new String[]{PersianTextUtils.insertDashEvery4("IR" + fieldToBeSavedAsFreqNumber)});
                    }
                    // The save prompt opens only after the share dialog is dismissed, so the two
                    // dialogs never overlap.
                    shareDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            ErrorDialog errorDialog = new ErrorDialog(activity, title, body, true, true, false);
                            errorDialog.setupActionButtons(activity, "Save_Frequently_Used_Number");
                            errorDialog.show();
                        }
                    });
                }
                // showSaveFreqPayeeActionButton is always true here, so the second argument is
                // true exactly when the payee was already found.
                shareDialog.setupButtonsWithFinish(this, request == null ? false : showSaveFreqPayeeActionButton);
                shareDialog.show();
            } else if (updateVersionDialog) {
                ErrorDialog errorDialog = new ErrorDialog(this, responseTitle, messageText, responseStatus, true, false);
                // The OK button is wired to open the update link for updateToVersion.
                errorDialog.setOkOpenUpdateLink(this, updateToVersion);
                errorDialog.show();
            } else {
                ErrorDialog errorDialog = new ErrorDialog(this, responseTitle, messageText, responseStatus, has2Btn, showTick);
                // Two-button dialogs route their actions through command; single-button ones close
                // the dialog and finish this activity.
                if (has2Btn) {
                    errorDialog.setupActionButtons(this, command);
                } else {
                    errorDialog.setOkDismissAndFinish(this);
                }
                errorDialog.show();
            }
        }
    }

}
