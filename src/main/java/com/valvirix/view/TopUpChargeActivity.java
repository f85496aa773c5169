/*
 * Collects a mobile number, a charge amount, a card number and a second PIN, checks them, asks for
 * confirmation and then passes an argument array starting with "tcc" to
 * ReportLauncher.createReport. onCreate wraps the inflated screen in a FrameLayout so a help
 * overlay can be stacked on top, and wires text watchers, the contact picker, the saved-payee
 * chooser and the pay button. The mobile number comes from typing or from a contact pick handled
 * in onActivityResult, and the card number from typing or a saved payee. Listeners communicate
 * through fields such as usesAmountField, operatorSelected, chargeAmount and mobileNo, so the
 * value a later click reads is whatever the last interaction left there.
 */
package com.valvirix.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.com.isc.data.ReportLauncher;
import com.com.isc.data.TransactionRequest;
import com.com.isc.menu.AppConfig;
import com.com.isc.menu.MainMenu;
import com.com.isc.repository.PayeeRepository;
import com.com.isc.util.ActionBar;
import com.com.isc.util.BankMessages;
import com.com.isc.util.PersianTextUtils;
import com.valvirix.bts.R;

import java.util.ArrayList;

/**
 * Most listeners are anonymous classes created in onCreate and displayFields3; they share state
 * through the fields below instead of passing values to each other.
 */
public class TopUpChargeActivity extends BaseActivity {
    private ArrayAdapter<String> adapter1;
    /**
     * Holds the six spinner labels filled in onCreate; the array size must match those six
     * assignments.
     */
    private String[] amount = new String[6];

    /**
     * Static, so the last picked number is shared by every instance of this activity in the
     * process; only the contact-pick path writes it, while the pay button reads the mobile
     * EditText instead.
     */
    private static String mobileNumber = "";
    private Button contact;
    /**
     * Passed to startActivityForResult by the contact button and matched in onActivityResult to
     * recognise the contact picker's reply.
     */
    private static final int pickContactRequestCode = 1;
    private Spinner amountSpinner = null;
    EditText secondPassInput;
    private EditText cardNumberInput;
    private RelativeLayout mainLayout;
    private LinearLayout aboutLayout;
    /**
     * True while the help overlay is attached; onKeyDown checks it to let Back close the overlay
     * instead of the screen.
     */
    private boolean isAboutShown = false;
    private int[][] transferAmounts;
    private LinearLayout selectRightel;
    private LinearLayout selectIrancel;
    private LinearLayout selectMci_St;
    /**
     * Operator code "0", "2" or "3" set by the tiles; stays null unless displayFields3 runs, which
     * onCreate does only when AppConfig.showSplash is true.
     */
    private String operatorSelected;
    /**
     * The one border image currently visible; each tile hides it before pointing it at its own
     * border, so at most one highlight shows.
     */
    private ImageView borderSelectedUser = null;
    /**
     * Static display name of the last picked contact, shown under the mobile field.
     */
    private static String ownerName = "";
    /**
     * Set once the card watcher has grouped 16 digits; it blocks further regrouping until a
     * deletion clears it.
     */
    private boolean cardNumberComplete = false;
    /**
     * Previous card text; a shorter new text is how the card watcher detects a deletion.
     */
    private String oldContent = "";
    /**
     * Set when the amount grouping loop counted exactly 15 characters, which stops further
     * reformatting of the amount.
     */
    private boolean amountLengthReached = false;
    private String oldAmountContent = "";
    /**
     * Root content view: the main layout sits at the bottom and the help overlay is added above
     * it.
     */
    private FrameLayout parentFrameLayout;
    /**
     * Validated mobile number copied when Pay is pressed and read again by the confirmation
     * dialog's OK listener.
     */
    private String mobileNo = "";
    /**
     * Kept as a field so the payee rows built before the dialog exists can dismiss it when
     * clicked.
     */
    private AlertDialog chooser;
    /**
     * Digits-only amount computed on Pay and read later by the confirmation OK listener, which is
     * why it is a field rather than a local.
     */
    private String chargeAmount;
    /**
     * Starts true, so the free amount field is the source until a tile or the mobile-prefix
     * watcher switches to the spinner.
     */
    private boolean usesAmountField = true;
    EditText amountInput = null;

    /**
     * Gives the action bar one menu entry that opens Inbox_Activity; it needs mainLayout already
     * assigned, which onCreate does before calling it.
     */
    private void createActionBar() {
        ActionBar ab = (ActionBar) findViewById(R.id.actionBar);
        int[] resId = {R.drawable.message2};
        ab.setMenuData(new String[]{getString(R.string.inbox)}, resId, mainLayout);
        Intent i1 = new Intent(this, Inbox_Activity.class);
        ab.setIntents(new Intent[]{i1});
        ab.setHeaderText(getString(R.string.topupCharge));
        ab.setContext(this);
        ab.setBackState(true);
        ab.setActivity(this);
    }

    /**
     * The help icon inflates a fresh overlay and appends it to parentFrameLayout; tapping the
     * overlay or pressing Back removes it and clears isAboutShown.
     */
    private void createAbout() {
        ImageView iv = (ImageView) findViewById(R.id.help_icon);
        iv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isAboutShown = true;
                // Passing the parent with attachToRoot false gives the overlay FrameLayout layout
                // params without adding it, so the explicit addView below is needed.
                aboutLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.help_topup_charge, parentFrameLayout,
                        false);
                // add it to the root FrameLayout
                parentFrameLayout.addView(aboutLayout, -1);

                // The whole overlay is the close target, so any tap on it dismisses the help.
                aboutLayout.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        parentFrameLayout.removeView(aboutLayout);
                        isAboutShown = false;
                    }
                });
            }
        });
    }

    /**
     * Shows the operator tiles. Each tile click records an operator code, highlights only its own
     * border, and switches between the spinner (usesAmountField false) and the free amount field (usesAmountField true).
     */
    private void displayFields3() {
        LinearLayout layoutPel = (LinearLayout) parentFrameLayout.findViewById(R.id.chooseOperatorLayout);
        layoutPel.setVisibility(View.VISIBLE);
        TextView pay = (TextView) parentFrameLayout.findViewById(R.id.operatorText);
        pay.setVisibility(TextView.VISIBLE);
        // A MainMenu instance is created only to read its transfer amounts table.
        MainMenu mainMenu = new MainMenu();
        transferAmounts = mainMenu.getTransferAmounts();

        selectRightel = (LinearLayout) parentFrameLayout.findViewById(R.id.imgRightel);
        selectIrancel = (LinearLayout) parentFrameLayout.findViewById(R.id.imgIrancel);
        selectMci_St = (LinearLayout) parentFrameLayout.findViewById(R.id.imgMCI);

        selectRightel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This code is forwarded as the sixth report argument when showSplash is on.
                operatorSelected = "3";
                if (borderSelectedUser != null)
                    borderSelectedUser.setVisibility(View.INVISIBLE);


                borderSelectedUser = (ImageView) parentFrameLayout.findViewById(R.id.borderRightel);


                borderSelectedUser.setVisibility(View.VISIBLE);

                // amountSpinner and amountInput must already be assigned; onCreate assigns both
                // before it calls displayFields3 at its very end.
                amountSpinner.setVisibility(View.GONE);
                amountInput.setVisibility(View.VISIBLE);
                usesAmountField = true;
            }
        });

        selectMci_St.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other two tiles, this one switches to the fixed-amount spinner.
                operatorSelected = "0";
                if (borderSelectedUser != null)
                    borderSelectedUser.setVisibility(View.INVISIBLE);

                borderSelectedUser = (ImageView) parentFrameLayout.findViewById(R.id.borderMCI);

                borderSelectedUser.setVisibility(View.VISIBLE);
                amountSpinner.setVisibility(View.VISIBLE);
                amountInput.setVisibility(View.GONE);
                usesAmountField = false;

            }
        });

        selectIrancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Code "2" also picks the fee-warning confirmation text on Pay when
                // AppConfig.getPinRequired() is true.
                operatorSelected = "2";
                if (borderSelectedUser != null)
                    borderSelectedUser.setVisibility(View.INVISIBLE);

                borderSelectedUser = (ImageView) parentFrameLayout.findViewById(R.id.borderIrancell);

                borderSelectedUser.setVisibility(View.VISIBLE);
                amountSpinner.setVisibility(View.GONE);
                amountInput.setVisibility(View.VISIBLE);
                usesAmountField = true;
            }
        });
        try {
            // Clicking this tile programmatically makes it the default, so operatorSelected starts
            // as "2" with its border shown and the free amount field visible.
            selectIrancel.performClick();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);

        switch (reqCode) {
            case (pickContactRequestCode):
                if (resultCode == RESULT_OK) {
                    // The picker's reply Intent carries the chosen contact's URI; only the first
                    // row of the query below is used.
                    Uri contactUri = data.getData();

                    Cursor cursor = getContentResolver().query(contactUri, null, null, null, null);

                    if (cursor.moveToFirst()) {
                        try {

                            // The contact id is concatenated into the selection so the phone query
                            // returns only that contact's numbers.
                            String contactId = cursor.getString(cursor.getColumnIndexOrThrow("_id"));
                            Cursor pCur = getContentResolver().query(Phone.CONTENT_URI, null, Phone.CONTACT_ID + "="
                                    + contactId, null, null);
                            int phoneNumCount = 0;
                            // Sized from the cursor count and filled in cursor order, so
                            // phoneNumCount ends equal to the array length.
                            final String[] phoneNums = new String[pCur.getCount()];
                            while (pCur.moveToNext()) {
                                int phoneIdx = pCur.getColumnIndex(Phone.NUMBER);
                                phoneNums[phoneNumCount++] = pCur.getString(phoneIdx);
                            }

                            pCur.close();
                            // The name is read from the outer contact cursor, which stays open
                            // until after this block.
                            ownerName = cursor.getString(cursor.getColumnIndexOrThrow("display_name"));
                            // With no numbers the else branch indexes an empty array and throws,
                            // which lands in the catch below and clears both views.
                            if (phoneNumCount > 1) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(this);

                                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                View layout = inflater.inflate(R.layout.custom_dialog_title, null);

                                TextView textView = (TextView) layout.findViewById(R.id.title);
                                textView.setText(R.string.select_mobile_number_form_below);

                                builder.setCustomTitle(layout);

                                ArrayAdapter<String> adp = new ArrayAdapter<String>(this,
                                        R.layout.custom_dialog_list_item, phoneNums);
                                builder.setAdapter(adp, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {

                                        // which is the tapped row's position, and the adapter was
                                        // built from phoneNums, so it indexes the same array.
                                        mobileNumber = phoneNums[which];
                                        mobileNumber = PersianTextUtils.keepDigitsAndPlus(mobileNumber);
                                        if (mobileNumber.startsWith("+98"))
                                            mobileNumber = "0" + mobileNumber.substring(3);
                                        if (mobileNumber.startsWith("98"))
                                            mobileNumber = "0" + mobileNumber.substring(2);
                                        ((TextView) findViewById(R.id.mobileEdittext)).setText(mobileNumber);

                                        ((TextView) findViewById(R.id.mobileOwnerTextView)).setVisibility(View.VISIBLE);
                                        ((TextView) findViewById(R.id.mobileOwnerTextView)).setText(ownerName);
                                    }

                                });
                                builder.create();
                                builder.show();

                            } else {
                                // setText fires the mobile watcher, which hides the owner view;
                                // showing the owner only after setting the number keeps the name
                                // visible.
                                mobileNumber = phoneNums[0];
                                mobileNumber = PersianTextUtils.keepDigitsAndPlus(mobileNumber);
                                if (mobileNumber.startsWith("+98"))
                                    mobileNumber = "0" + mobileNumber.substring(3);
                                if (mobileNumber.startsWith("98"))
                                    mobileNumber = "0" + mobileNumber.substring(2);
                                ((TextView) findViewById(R.id.mobileEdittext)).setText(mobileNumber);

                                ((TextView) findViewById(R.id.mobileOwnerTextView)).setVisibility(View.VISIBLE);
                                ((TextView) findViewById(R.id.mobileOwnerTextView)).setText(ownerName);
                            }
                        } catch (Exception e0) {
                            ((TextView) findViewById(R.id.mobileEdittext)).setText("");

                            ((TextView) findViewById(R.id.mobileOwnerTextView)).setText("");
                        }

                    }

                    // Closed after both outcomes of moveToFirst; the phone cursor is closed
                    // separately inside the try.
                    cursor.close();

                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The rest of setup sits in one try, so any failure is printed and leaves the screen only
        // partly wired.
        super.onCreate(savedInstanceState);
        try {
            parentFrameLayout = new FrameLayout(this);

            mainLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.activity_topup_charge, parentFrameLayout,
                    false);
            // Index -1 appends, so later overlays added the same way draw above this layout.
            parentFrameLayout.addView(mainLayout, -1);

            setContentView(parentFrameLayout);


            // Runs after setContentView because the action bar and help icon are looked up through
            // findViewById on the content view.
            createActionBar(); //create action bar
            createAbout();
            final EditText mobile = (EditText) findViewById(R.id.mobileEdittext);

            amountInput = (EditText) findViewById(R.id.amountEdittext);
            // groups the typed amount in thousands with commas
            amountInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Clearing the field exits early so the empty text is not reformatted and
                    // oldAmountContent keeps its previous value.
                    if (amountInput.getText().length() == 0)
                        return;

                    String content = amountInput.getText().toString();

                    // A shorter text means a deletion, so the hold at 15 characters is lifted.
                    // oldAmountContent and amountLengthReached belong to this watcher alone; the
                    // card-number watcher keeps oldContent and cardNumberComplete.
                    if (content.length() < oldAmountContent.length())
                        amountLengthReached = false;

                    oldAmountContent = content;

                    // Reformat only past three characters and when the fourth character from the
                    // end is not already a comma, or when the edit was not at the end. After
                    // setText re-enters this watcher with, for example, "12,345", the last four
                    // characters are ",345", so the check fails and the recursion stops.
                    if (content.length() > 3 && (!content.substring(content.length() - 4).startsWith(",")
                            || start + count < s.length()) && !amountLengthReached) {
                        content = content.replace(",", "");
                        StringBuilder sb = new StringBuilder();
                        String inputStringWithout3Dash = content;
                        String part;
                        // Walks the comma-free text from its last character, counting with c; for
                        // "12345" it builds "5", "45", "345", ",345", "2,345", "12,345".
                        int l = inputStringWithout3Dash.length(), c = 0;
                        for (; l > 0; ) {
                            c++;
                            part = (inputStringWithout3Dash.substring(l - 1, l));
                            sb.insert(0, part);

                            // The break comes before any comma insertion, so no leading comma
                            // appears: "123456" ends as "123,456", not ",123,456".
                            if (inputStringWithout3Dash.length() == c)
                                break;

                            if (c % 3 == 0 && PersianTextUtils.isDigitsOnly(inputStringWithout3Dash.substring(l - 1, l)))
                                sb.insert(0, ",");
                            l--;
                        }


                        // c equals the length of the comma-free text at the break, so 15 digits
                        // set the hold and shorter input lifts it.
                        if (c == 15) {
                            amountLengthReached = true;
                        } else {
                            amountLengthReached = false;
                        }

                        // setText re-enters this watcher with the grouped text; the cursor is then
                        // moved to the end so typing continues after the last digit.
                        amountInput.setText(sb.toString());
                        amountInput.setSelection(amountInput.getText().length());
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });


            TextView score = (TextView) findViewById(R.id.mobileText);

            amountSpinner = (Spinner) findViewById(R.id.amount);
            // All six labels lie within the 10000 to 1000000 range that Pay enforces, so the
            // spinner cannot produce an out-of-range amount.
            amount[0] = "20,000 " + getString(R.string.currency);
            amount[1] = "50,000 " + getString(R.string.currency);
            amount[2] = "100,000 " + getString(R.string.currency);
            amount[3] = "200,000 " + getString(R.string.currency);
            amount[4] = "500,000 " + getString(R.string.currency);
            amount[5] = "1,000,000 " + getString(R.string.currency);


            adapter1 = new ArrayAdapter<String>(this, R.layout.spinner_item, amount);
            adapter1.setDropDownViewResource(R.layout.spinner_dropdown_item);
            amountSpinner.setAdapter(adapter1);
            // With showSplash on, the operator tiles from displayFields3 choose the amount source,
            // so this watcher does not look at the prefix.
            if (!AppConfig.showSplash)
                mobile.addTextChangedListener(new TextWatcher() {
                    public void afterTextChanged(Editable s) {

                        // Any edit hides the owner name, so a name from a contact pick disappears
                        // once the number is typed over.
                        findViewById(R.id.mobileOwnerTextView).setVisibility(View.INVISIBLE);

                    }

                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    public void onTextChanged(CharSequence s, int start, int before, int count) {


                        // When showSplash is off, the prefix decides the amount input. Numbers
                        // starting with "091" or "0990" get the fixed-amount spinner (usesAmountField false).
                        // Anything else gets the free amount field (usesAmountField true).
                        if (mobile.getText().length() > 2
                                && (mobile.getText().toString().startsWith("091")
                                || mobile.getText().toString().startsWith("0990"))) {
                            amountSpinner.setVisibility(View.VISIBLE);
                            amountInput.setVisibility(View.GONE);
                            usesAmountField = false;
                        } else {
                            amountSpinner.setVisibility(View.GONE);
                            amountInput.setVisibility(View.VISIBLE);
                            usesAmountField = true;
                        }

                    }
                });
            else
                mobile.addTextChangedListener(new TextWatcher() {
                    public void afterTextChanged(Editable s) {

                        // Same hiding rule as the other mobile watcher; onTextChanged is empty
                        // because the tiles decide the amount input in this mode.
                        findViewById(R.id.mobileOwnerTextView).setVisibility(View.INVISIBLE);

                    }

                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    public void onTextChanged(CharSequence s, int start, int before, int count) {


                    }
                });
            // The owner line stays hidden until a contact pick fills it.
            findViewById(R.id.mobileOwnerTextView).setVisibility(View.INVISIBLE);
            contact = (Button) findViewById(R.id.button);
            contact.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View arg0) {
                    // Opens the system contact list; the chosen contact returns through
                    // onActivityResult with pickContactRequestCode.
                    Intent contact = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                    startActivityForResult(contact, pickContactRequestCode);
                }
            });

            secondPassInput = (EditText) findViewById(R.id.secondPass);
            new MainMenu();
            cardNumberInput = (EditText) findViewById(R.id.cardEditText);


            // groups the card number in blocks of four separated by dashes
            cardNumberInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (cardNumberInput.getText().length() == 0)
                        return;

                    // Set only when the text got shorter and is now under 16 characters, so
                    // ordinary deletions are not regrouped.
                    boolean _deleteKeyCalled = false;
                    String content = cardNumberInput.getText().toString();

                    if (content.length() < oldContent.length()) {
                        if (content.length() >= 16)
                            _deleteKeyCalled = false;
                        else
                            _deleteKeyCalled = true;

                        // Any deletion reopens grouping for a completed card number.
                        cardNumberComplete = false;
                    }

                    oldContent = content;

                    // Skips regrouping when the text ends in a dash, which is what stops the
                    // re-entry caused by setText below.
                    if (!content.substring(content.length() - 1).equals("-") && !cardNumberComplete && !_deleteKeyCalled) {
                        content = content.replace("-", "");
                        StringBuffer ss = new StringBuffer();
                        // Groups only when the digit count is a multiple of four: typing "1234"
                        // becomes "1234-", while "1234-5" stays as typed.
                        if (content.length() % 4 == 0) {
                            int i = 0, c = 0;
                            for (; i < content.length(); ) {
                                c++;
                                ss.append(content.substring(i, i + 1));
                                // A dash follows every fourth digit including the last, so 16
                                // digits come out as four dashed groups ending in a dash, which
                                // Pay strips again.
                                if (c % 4 == 0
                                        && PersianTextUtils.isDigitsOnly(content.substring(i, i + 1)))
                                    ss.append("-");

                                i++;
                            }

                            // Sixteen digits mark the number complete and stop further grouping
                            // until a deletion.
                            if (c == 16) {
                                cardNumberComplete = true;
                            } else {
                                cardNumberComplete = false;
                            }

                            cardNumberInput.setText(ss.toString());
                            cardNumberInput.setSelection(cardNumberInput.getText().length());
                        }
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            ((Button) findViewById(R.id.selectPayee)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(TopUpChargeActivity.this);
                    LayoutInflater factory = LayoutInflater.from(TopUpChargeActivity.this);

                    ScrollView chooserView = (ScrollView) factory.inflate(
                            R.layout.component_chooser_dialog,
                            null);
                    builder.setView(chooserView);

                    // Only payees of card type are listed; each one's reference is treated as the
                    // card number.
                    final ArrayList<TransactionRequest> savedPayees = PayeeRepository.loadPayeesByType(getApplicationContext(), TransactionRequest.TransactionType.CARD);

                    // An empty list shows a single row whose click does nothing; otherwise a title
                    // row precedes one row per payee.
                    if (savedPayees.size() == 0) {
                        final View itemView = factory.inflate(R.layout.component_chooser_dialog_child_payees, null);
                        TextView item = (TextView) itemView.findViewById(R.id.text);
                        item.setText(R.string.no_card_payee);
                        item.setOnClickListener(
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                }
                        );
                        ((LinearLayout) chooserView.getChildAt(0)).addView(itemView);
                    } else {
                        final View titleView = factory.inflate(R.layout.component_chooser_dialog_child_payees, null);
                        TextView title = (TextView) titleView.findViewById(R.id.text);
                        title.setText(R.string.choose_payee);
                        title.setOnClickListener(
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                }
                        );
                        ((LinearLayout) chooserView.getChildAt(0)).addView(titleView);
                        for (int i = 0; i < savedPayees.size(); i++) {
                            final View itemView = factory.inflate(R.layout.component_chooser_dialog_child, null);
                            TextView item = (TextView) itemView.findViewById(R.id.text);
                            // Captured as a final local per iteration so each row's listener fills
                            // in its own payee's reference, while the row text also shows the
                            // destination.
                            final String cardNumber = savedPayees.get(i).getReference();
                            item.setText(savedPayees.get(i).getReference() + " " + savedPayees.get(i).getDestination());
                            item.setOnClickListener(
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // setText runs the card watcher, so a stored 16-digit
                                            // reference without dashes is grouped into blocks.
                                            cardNumberInput.setText(cardNumber);
                                            chooser.dismiss();
                                        }
                                    }
                            );
                            ((LinearLayout) chooserView.getChildAt(0)).addView(itemView);
                        }
                    }

                    // chooser is assigned before show, so it is set by the time any row can be
                    // clicked.
                    chooser = builder.create();
                    chooser.show();
                }
            });
            Button payBill = (Button) findViewById(R.id.paybtn);

            payBill.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // The length test runs first, so substring(0, 2) only runs on an 11-character
                    // text.
                    if (mobile.getText().length() != 11
                            || !mobile.getText().toString().substring(0, 2).equals("09")
                            || !PersianTextUtils.isDigitsOnly(mobile.getText().toString())) {
                        ErrorDialog errorDialog = new ErrorDialog(TopUpChargeActivity.this, getString(R.string.error), getString(R.string.incorrect_mobile_no_format));
                        errorDialog.setOkDismiss();
                        errorDialog.show();
                    } else {
                        mobileNo = mobile.getText().toString();
                        // Only both fields empty triggers this message; a single empty field falls
                        // through and fails the 16-digit or PIN-length check instead.
                        if (cardNumberInput.getText().length() == 0 && secondPassInput.getText().length() == 0) {
                            ErrorDialog errorDialog = new ErrorDialog(TopUpChargeActivity.this, getString(R.string.error), getString(R.string.fill_all_fields));
                            errorDialog.setOkDismiss();
                            errorDialog.show();
                        } else {
                            // Dashes from the card watcher are removed before the 16-digit check,
                            // so "1234-5678-9012-3456-" passes.
                            String cardNo = cardNumberInput.getText().toString().replace("-", "");

                            if (!PersianTextUtils.isDigitsOnly(cardNo) || cardNo.length() != 16) {
                                ErrorDialog errorDialog = new ErrorDialog(TopUpChargeActivity.this, getString(R.string.error), getString(R.string.card_number_must_be_16_chars));
                                errorDialog.setOkDismiss();
                                errorDialog.show();
                            } else {
                                // The PIN must have at least five characters; no upper limit or
                                // digit check is applied here.
                                if (secondPassInput.getText().length() < 5) {
                                    ErrorDialog errorDialog = new ErrorDialog(TopUpChargeActivity.this, getString(R.string.error), getString(R.string.fill_pin2));
                                    errorDialog.setOkDismiss();
                                    errorDialog.show();
                                } else {
                                    String pin = secondPassInput.getText().toString();

                                    // Check if amount is valid
                                    if (!usesAmountField) {
                                        // usesAmountField picks the amount source. A spinner entry such as
                                        // "20,000 " plus the currency text is reduced to "20000".
                                        chargeAmount = (String) amountSpinner.getSelectedItem();

                                        chargeAmount = chargeAmount.replace(",", "");
                                        chargeAmount = chargeAmount.replace(" ", "");

                                        chargeAmount = chargeAmount.replace(getString(R.string.currency), "");
                                    } else {
                                        chargeAmount = amountInput.getText().toString();

                                        chargeAmount = chargeAmount.replace(",", "");
                                    }

                                    // The checks run in this order, so an empty amount never
                                    // reaches Long.parseLong.
                                    if (chargeAmount.length() < 1) {
                                        ErrorDialog errorDialog = new ErrorDialog(TopUpChargeActivity.this, getString(R.string.error), getString(R.string.insert_amount));
                                        errorDialog.setOkDismiss();
                                        errorDialog.show();
                                    } else if (Long.parseLong(chargeAmount) < Long.parseLong("10000")
                                            || Long.parseLong(chargeAmount) > Long.parseLong("1000000")) {
                                        ErrorDialog errorDialog = new ErrorDialog(TopUpChargeActivity.this, getString(R.string.error), getString(R.string.charge_amount_range));
                                        errorDialog.setOkDismiss();
                                        errorDialog.show();
                                    } else {
                                        String comment;
                                        // "2".equals tolerates a null operatorSelected, which is
                                        // the case when showSplash is off and no tile ever ran.
                                        if ("2".equals(operatorSelected) && AppConfig.getPinRequired()) {
                                            comment = BankMessages.getMessage("confirm_charge_with_irancell_fee_changed_warning",
                                                    new String[]{mobileNo,
                                                    PersianTextUtils.groupThousands(chargeAmount)});
                                        } else {
                                            comment = BankMessages.getMessage("confirm_charge",
                                                    mobileNo,
                                                    PersianTextUtils.groupThousands(chargeAmount));
                                        }

                                        // The same dialog class serves as confirmation; the report
                                        // starts only from its OK button.
                                        final ErrorDialog errorDialog = new ErrorDialog(TopUpChargeActivity.this, getString(R.string.topupCharge), comment);
                                        // Card and PIN are frozen in finals here, whereas
                                        // chargeAmount and mobileNo are re-read from fields when
                                        // OK is clicked.
                                        final String cardNumber = cardNo;
                                        final String passInput = pin;
                                        errorDialog.setOkButtonListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                errorDialog.dismiss();
                                                ReportLauncher reportLauncher = new ReportLauncher(TopUpChargeActivity.this);

                                                String[] args;
                                                // The operator code is appended only in showSplash
                                                // mode, the only mode in which the tiles set it.
                                                if (AppConfig.showSplash) {
                                                    args = new String[]{"tcc", cardNumber, chargeAmount, passInput, mobileNo, operatorSelected};
                                                } else {
                                                    args = new String[]{"tcc", cardNumber, chargeAmount, passInput, mobileNo};
                                                }
                                                reportLauncher.setUseBanner(true);
                                                reportLauncher.createReport(args, TopUpChargeActivity.this, true);
                                            }
                                        });
                                        errorDialog.show();
                                    }
                                }
                            }
                        }
                    }
                }
            });

            // Runs last because the default tile click inside displayFields3 touches amountSpinner
            // and amountInput, assigned above.
            if (AppConfig.showSplash)
                displayFields3();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back with the help overlay open removes it and returns false without calling super, so
        // the screen stays open; any other key goes to the base class.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && isAboutShown) {
            parentFrameLayout.removeView(aboutLayout);
            isAboutShown = false;
            return false;
        }


        return super.onKeyDown(keyCode, event);
    }
}
