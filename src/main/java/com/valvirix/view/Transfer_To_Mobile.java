/*
 * Collects the first step of a transfer to a mobile number: a source account chosen from the
 * accounts stored in KdmDatabaseHelper, a mobile number typed or picked from the phone's contacts,
 * and an amount that is grouped with commas while it is typed. The contact picker is started with
 * request code 1, and its result comes back through onActivityResult, which fills the mobile field
 * and shows the contact's name under it. The proceed button runs validateInputs, then passes
 * "tm1", the account key, the mobile number and the comma-free amount to
 * ReportLauncher.createReport. Help overlays are stacked on a FrameLayout root, and the back key
 * closes an open overlay before doing anything else.
 */
package com.valvirix.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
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
import com.com.isc.model.TransactionInfo;
import com.com.isc.repository.AccountRepository;
import com.com.isc.util.ActionBar;
import com.com.isc.util.KdmDatabaseHelper;
import com.com.isc.util.PersianTextUtils;
import com.valvirix.bts.R;

import java.util.ArrayList;

public class Transfer_To_Mobile extends BaseActivity {

    /**
     * Declared as a TextView but bound to the mobile input; the contact picker writes into it, and
     * its watcher hides the owner label on every change.
     */
    private TextView mobileEditText;
    private EditText amountEditText;
    private FrameLayout rootLayout;
    private RelativeLayout contentLayout;
    private LinearLayout helpLayout;
    private Button contactPickButton;
    /**
     * True while the help overlay is attached to rootLayout; onKeyDown reads it to decide whether
     * back only removes the overlay.
     */
    private boolean helpShown = false;
    /**
     * Set when the amount reaches 15 characters after comma removal; while it is true the amount
     * watcher stops regrouping, and any edit that shortens the text clears it.
     */
    private boolean amountLimitReached = false;
    private boolean ownerShown = false;
    /**
     * Static, so the last picked number and contact name are shared by every instance of this
     * activity rather than kept per screen.
     */
    private static String selectedMobileNo = "";
    private static String selectedContactName = "";
    /**
     * Amount text seen on the previous watcher call; comparing lengths against it detects a
     * deletion.
     */
    private String previousAmount = "";
    /**
     * Returns true only when the mobile number has 11 characters, starts with "09" and is all
     * digits, and the amount is non-empty and does not start with 0 once commas are removed;
     * otherwise it shows one error dialog and returns false. For example "09121234567" with
     * "1,500" passes, while the same number with "0,500" fails as a zero amount.
     */
    private boolean validateInputs() {
        ErrorDialog dlg;
        // Both fields empty gets its own message. If only the mobile is empty, it falls to the
        // format error below. If only the amount is empty and the number is valid, it gets the
        // insert-amount message.
        if (amountEditText.getText().length() == 0 & mobileEditText.getText().length() == 0) {
            dlg = new ErrorDialog(this, getString(R.string.error), getString(R.string.fill_all_fields));
        } else if (mobileEditText.length() == 11 && mobileEditText.getText().toString().substring(0, 2).equals("09")
                && PersianTextUtils.isDigitsOnly(mobileEditText.getText().toString())) {
            if (amountEditText.getText().length() < 1) {
                dlg = new ErrorDialog(this, getString(R.string.error), getString(R.string.insert_amount));
            } else if (amountEditText.getText().toString().replace(",", "").startsWith("0")) {
                dlg = new ErrorDialog(this, getString(R.string.error), getString(R.string.enteredAmountCantBeZero));
            }
            else {
                return true;
            }
        } else {
            dlg = new ErrorDialog(this, getString(R.string.error), getString(R.string.incorrect_mobile_no_format));
        }
        // Every branch that does not return assigns dlg, so it is always set here.
        dlg.setOkDismiss();
        dlg.show();
        return false;
    }

    /**
     * One menu entry, the inbox, whose title, icon and intent arrays are matched by index.
     */
    private void setupActionBar() {
        ActionBar actionBar = (ActionBar) findViewById(R.id.actionBar);

        String[] menuTitles = {getString(R.string.inbox)};
        int[] menuIcons = {R.drawable.message2};

        actionBar.setMenuData(menuTitles, menuIcons, contentLayout);
        actionBar.setIntents(new Intent[]{new Intent(this, Inbox_Activity.class)});

        actionBar.setContext(this);
        actionBar.setActivity(this);
        actionBar.setBackState(true);

        actionBar.setHeaderText(getString(R.string.transfer_to_mobile_step1));
    }

    /**
     * Each tap on the help icon inflates a fresh overlay into rootLayout over the content; tapping
     * the overlay removes it again.
     */
    private void setupHelpIcon() {
        ImageView helpIcon = (ImageView) findViewById(R.id.help_icon);
        helpIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                helpShown = true;
                LayoutInflater inflater = getLayoutInflater();
                helpLayout = (LinearLayout) inflater.inflate(R.layout.help_fund_transfer_to_mobile_step1, rootLayout, false);
                rootLayout.addView(helpLayout, ViewGroup.LayoutParams.MATCH_PARENT);
                helpLayout.setOnClickListener(new OnClickListener() {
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
    public void onNewIntent(Intent newIntent) {
        // Replaces the intent that getIntent returns, so later reads see the newest intent rather
        // than the one that created the activity.
        setIntent(newIntent);
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);

        switch (reqCode) {
            case (1):
                if (resultCode == Activity.RESULT_OK) {

                    Uri contactData = data.getData();
                    Cursor c = getContentResolver().query(contactData, null, null, null, null);
                    if (c.moveToFirst()) {

                        try {
                            // The picked URI gives the contact row; its _ID is then used to query
                            // the phone table, because the numbers live in separate data rows.
                            String id = c.getString(
                                    c.getColumnIndexOrThrow(ContactsContract.Contacts._ID));

                            Cursor phones = getContentResolver().query(
                                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + id, null, null);

                            // Sized to the cursor's count, so index ends equal to the number of
                            // phone rows.
                            String[] numbers = new String[phones.getCount()];
                            int index = 0;
                            while (phones.moveToNext()) {

                                String number = phones.getString(phones.getColumnIndex(
                                        ContactsContract.CommonDataKinds.Phone.NUMBER));
                                numbers[index] = number;
                                index++;
                            }
                            phones.close();

                            // The name is read before the branch so that both the dialog callback
                            // and the single-number path can show it.
                            selectedContactName = c.getString(
                                    c.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME));

                            if (index > 1) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(this);

                                // Inflate and set the custom title layout
                                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                View titleView = inflater.inflate(R.layout.custom_dialog_title, null);

                                // Set the title text
                                TextView title = (TextView) titleView.findViewById(R.id.title);
                                title.setText(R.string.select_mobile_number_form_below);

                                // Set custom title
                                builder.setCustomTitle(titleView);

                                final ArrayAdapter adapter = new ArrayAdapter<String>(this, R.layout.custom_dialog_list_item, numbers);

                                builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // After keepDigitsAndPlus, "+989121234567" becomes
                                        // "09121234567", and "989121234567" becomes the same. The
                                        // second check cannot fire once the first has added a
                                        // leading 0.
                                        selectedMobileNo = numbers[which];
                                        selectedMobileNo = PersianTextUtils.keepDigitsAndPlus(selectedMobileNo);
                                        if (selectedMobileNo.startsWith("+98")) {
                                            selectedMobileNo = "0" + selectedMobileNo.substring(3);
                                        }
                                        if (selectedMobileNo.startsWith("98")) {
                                            selectedMobileNo = "0" + selectedMobileNo.substring(2);
                                        }
                                        ((TextView) findViewById(R.id.mobileEditText)).setText(selectedMobileNo);
                                        ((TextView) findViewById(R.id.mobileOwnerTextView)).setVisibility(View.VISIBLE);
                                        // The owner label is made visible after setText, because
                                        // setting the mobile text runs its watcher, which hides
                                        // the label and clears ownerShown; reversing the order
                                        // would leave the name hidden.
                                        ownerShown = true;
                                        ((TextView) findViewById(R.id.mobileOwnerTextView)).setText(selectedContactName);
                                    }
                                });
                                builder.create();
                                builder.show();

                            } else {
                                // A contact with no phone numbers leaves numbers empty, so this
                                // index throws and the catch below clears both fields.
                                selectedMobileNo = numbers[0];
                                selectedMobileNo = PersianTextUtils.keepDigitsAndPlus(selectedMobileNo);
                                if (selectedMobileNo.startsWith("+98")) {
                                    selectedMobileNo = "0" + selectedMobileNo.substring(3);
                                }
                                if (selectedMobileNo.startsWith("98")) {
                                    selectedMobileNo = "0" + selectedMobileNo.substring(2);
                                }
                                ((TextView) findViewById(R.id.mobileEditText)).setText(selectedMobileNo);
                                ((TextView) findViewById(R.id.mobileOwnerTextView)).setVisibility(View.VISIBLE);
                                ownerShown = true;
                                ((TextView) findViewById(R.id.mobileOwnerTextView)).setText(selectedContactName);
                            }
                        }
                        catch (Exception ex){
                            ((TextView) findViewById(R.id.mobileEditText)).setText("");
                            ((TextView) findViewById(R.id.mobileOwnerTextView)).setText("");
                        }
                    }
                    c.close();
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A FrameLayout wraps the inflated content so that help overlays can be added on top of it
        // as sibling children.
        rootLayout = new FrameLayout(this);
        LayoutInflater inflater = getLayoutInflater();
        contentLayout = (RelativeLayout) inflater.inflate(R.layout.activity_fund_transfer_to_mobile, rootLayout, false);
        rootLayout.addView(contentLayout, ViewGroup.LayoutParams.MATCH_PARENT);

        setContentView(rootLayout);

        // The spinner shows each stored account's type code; on proceed, the selected code is
        // mapped back to an account key through AccountRepository.
        ArrayList<TransactionInfo> accounts = new KdmDatabaseHelper(getApplicationContext()).getBankAccounts();
        String[] typeCodes = new String[accounts.size()];
        int i = 0;
        for (TransactionInfo account : accounts) {
            typeCodes[i++] = account.getTypeCode();
        }

        Spinner accountSpinner = (Spinner) findViewById(R.id.spinnerAcountList);
        StyledTextAdapter accountAdapter = new StyledTextAdapter(this, R.layout.spinner_item, typeCodes);
        accountAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        accountSpinner.setAdapter(accountAdapter);

        IntentFilter ifilter = new IntentFilter("TransferToMobile");
        ifilter.addAction("tm1");

        String details = ((TextView) findViewById(R.id.textViewDetail)).getText().toString();
        // Fills the bank title into the detail text through PersianTextUtils.replaceMatches, with
        // "-" as the pattern.
        details = PersianTextUtils.replaceMatches(details, "-", AppConfig.getBankTitle(this));
        ((TextView) findViewById(R.id.textViewDetail)).setText(details);

        setupActionBar();
        setupHelpIcon();

        mobileEditText = (TextView) findViewById(R.id.mobileEditText);
        mobileEditText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            // Any change to the number, whether typed or set by the contact picker, hides the
            // owner name, since the name may no longer match the number.
            public void afterTextChanged(Editable s) {
                ownerShown = false;
                ((TextView) findViewById(R.id.mobileOwnerTextView)).setVisibility(View.INVISIBLE);
            }
        });


        amountEditText = (EditText) findViewById(R.id.amountEditText);

        amountEditText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // setText below fires this callback again. The "4th character from the end is a comma"
            // test ends that loop: "1234" becomes "1,234", and on re-entry ",234" starts with a
            // comma, so it is left alone. An edit before the end is regrouped too.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // if user presses backspace and deletes all the digits
                if (amountEditText.getText().length() == 0) {
                    return;
                }
                String amount = amountEditText.getText().toString();
                // A text shorter than last time means a deletion, which lifts the 15-character
                // limit so grouping resumes.
                if (amount.length() < previousAmount.length()){
                    amountLimitReached = false;
                }
                previousAmount = amount;
                if (amount.length() > 3
                        && (!amount.substring(amount.length() - 4).startsWith(",") || start + count < s.length())
                        && !amountLimitReached) {

                    // Re-insert a comma before every group of three digits
                    amount = amount.replace(",", "");
                    // Walks from the last character back. k counts characters from the end, and a
                    // comma is put before each third one unless it is the first character. Trace
                    // "1234567": k=3 at "5" gives ",567", k=6 at "2" gives ",234,567", and k=7
                    // ends with "1,234,567".
                    int i = amount.length();
                    int k = 0;
                    String temp = "";
                    for (i = i; i > 0; i--) {
                        k++;
                        temp = amount.substring(i - 1, i) + temp;
                        if (amount.length() != k && k % 3 == 0 && PersianTextUtils.isDigitsOnly(amount.substring(i - 1, i))) {
                            temp = "," + temp;
                        }
                    }
                    // k equals the number of characters without commas. At 15 the grouped result
                    // is still shown this time, but later keystrokes stay ungrouped until a
                    // deletion.
                    if (k == 15) {
                        amountLimitReached = true;
                    } else {
                        amountLimitReached = false;
                    }

                    amountEditText.setText(temp.toString());
                    // setText replaces the whole text, so the cursor is put back at the end
                    // explicitly to let typing continue.
                    amountEditText.setSelection(amountEditText.getText().length());
                }
            }

            public void afterTextChanged(Editable s) {

            }
        });

        ((TextView)findViewById(R.id.mobileOwnerTextView)).setVisibility(View.INVISIBLE);
        contactPickButton = (Button) findViewById(R.id.button);
        contactPickButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Intent contactPickerIntent =
                        new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                // Request code 1 is the case handled in onActivityResult.
                startActivityForResult(contactPickerIntent, 1);
            }
        });

        Button proceedButton = (Button) findViewById(R.id.btnSend);
        proceedButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                if (validateInputs()) {
                    // An empty account list leaves the spinner with no selection, so this is
                    // checked before the account name lookup.
                    if (accountSpinner.getSelectedItem() == null) {
                        ErrorDialog errorDialog = new ErrorDialog(Transfer_To_Mobile.this, getString(R.string.error), getString(R.string.noaccount));
                        errorDialog.setOkDismiss();
                        errorDialog.show();
                        return;
                    }
                    String accountKey = AccountRepository.getAccountName(Transfer_To_Mobile.this,
                            accountSpinner.getSelectedItem().toString());
                    ReportLauncher reportLauncher = new ReportLauncher(Transfer_To_Mobile.this);
                    // Commas added by the grouping watcher are stripped, so "1,250,000" is sent as
                    // "1250000".
                    String amount = amountEditText.getText().toString().replace(",", "");
                    // Request fields in order: service code "tm1", account key, mobile number,
                    // amount.
                    String[] requestParams = new String[]{"tm1", accountKey,mobileEditText.getText().toString(),
                            amount};
                    reportLauncher.setUseBanner(true);
                    reportLauncher.createReport(requestParams,
                            Transfer_To_Mobile.this, true);
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // While the help overlay is shown, back only removes it and returns before
        // super.onKeyDown, so this press does not reach the activity's default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && helpShown) {
            rootLayout.removeView(helpLayout);
            helpShown = false;
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }
}
