/*
 * Collects a card number, a bill id and a payment id for a bill payment and hands them to
 * ReportLauncher as a command array led by serviceType. The card field rewrites itself into
 * hyphen-separated groups of four as digits are typed. The bill and payment fields can be filled
 * from a scanned barcode returned to onActivityResult, and the card and bill fields can also be
 * filled from saved payees in a chooser dialog. onCreate wraps the step layout in a FrameLayout so
 * a help overlay can be stacked above it, and helpShown with helpView is shared by the help icon
 * and onKeyDown. The next button checks the fields in a fixed order and stops at the first failure
 * with an ErrorDialog.
 */
package com.valvirix.view;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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
import android.widget.TextView;

import com.com.isc.data.ReportLauncher;
import com.com.isc.data.TransactionRequest;
import com.com.isc.menu.AppConfig;
import com.com.isc.repository.PayeeRepository;
import com.com.isc.util.ActionBar;
import com.com.isc.util.AppPreferences;
import com.com.isc.util.PersianTextUtils;
import com.google.zxing.client.android.CaptureActivity;
import com.valvirix.bts.R;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Protected members let a subclass replace initServiceType, setupHelpIcon or setupActionBar and
 * reach the root and help views those methods use.
 */
public class Card_Bill_Payment extends BaseActivity {
    /**
     * Outer FrameLayout set as the content view; step1Layout is its first child and any help
     * overlay is added above it.
     */
    protected FrameLayout rootLayout;
    protected RelativeLayout step1Layout;
    protected LinearLayout helpView;
    /**
     * True while the help overlay is attached; onKeyDown reads it to decide whether back only
     * removes the overlay.
     */
    protected boolean helpShown = false;
    /**
     * Read at click time by the next button, so the value set later in onCreate by initServiceType
     * is the one sent; "sp1" also turns on the card prefix check and the service id label.
     */
    protected String serviceType; // command code sent with the request, "pg1" by default

    private EditText cardEditText, billIdEdit, paymentIdEdit;
    /**
     * Filled by the next button: the bill id with hyphens removed and digits normalized, and the
     * normalized payment id.
     */
    private String billIdValue = null, paymentIdValue = null;
    private String cachedCardNumber = null, cachedPaymentId = null;
    private Button barcodeButton, nextButton;
    // for deletion purpose and indicating the card number string is complete
    private boolean cardFormatComplete = false;
    /**
     * Card text seen on the previous change; a new text shorter than this is how the watcher
     * detects a deletion.
     */
    private String previousCardText = "";
    /**
     * Shared by both payee pickers; a payee row's click dismisses whichever dialog was last
     * assigned here, which is the one holding that row.
     */
    private AlertDialog dialog;

    /**
     * Sets the default command code; it runs near the end of onCreate, after the next button's
     * listener exists but before any click can read serviceType.
     */
    protected void initServiceType() {
        this.serviceType = "pg1";
    }

    /**
     * Each tap inflates a new help layout into rootLayout; as a FrameLayout child added after
     * step1Layout it is drawn on top, and tapping the overlay removes it and clears helpShown.
     */
    protected void setupHelpIcon() {
        ((ImageView) findViewById(R.id.help_icon)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                helpShown = true;
                helpView = (LinearLayout) getLayoutInflater().inflate(R.layout.help_bill_payment, rootLayout, false);
                rootLayout.addView(helpView, ViewGroup.LayoutParams.MATCH_PARENT);
                helpView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        rootLayout.removeView(helpView);
                        helpShown = false;
                    }
                });
            }
        });
    }

    /**
     * Configures the ActionBar with one inbox entry, passing its name, icon and intent as
     * one-element arrays, plus the bill payment header and back state; step1Layout must already be
     * inflated since it is handed to setMenuData.
     */
    protected void setupActionBar() {
        ActionBar bar = (ActionBar) findViewById(R.id.actionBar);
        int[] imageRes = {R.drawable.message2};
        bar.setMenuData(new String[]{getString(R.string.inbox)}, imageRes, step1Layout);
        bar.setIntents(new Intent[]{new Intent(this, Inbox_Activity.class)});
        bar.setHeaderText(getString((R.string.billPayment)));
        bar.setContext(this);
        bar.setActivity(this);
        bar.setBackState(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        //here, we proceed with barcode
        if (requestCode == 11) {
            if (resultCode == RESULT_OK) {
                Bundle b = intent.getExtras();
                //getting the barcode
                String barcode = b.getString("BARCODE");

                String billNo = null;
                String paymentNo = null;
                String barcodeFormat = b.getString("BARCODE_FORMAT");
                // An exception in the split or parse, such as a barcode shorter than the split
                // point, a null format or a payment part BigInteger cannot read, is caught before
                // either field is set, so both fields keep their previous text.
                try {
                    // A 36-character barcode whose format equals the zxing value CODE_128 is
                    // split 18/18; every other barcode is split after 13 characters.
                    if (barcodeFormat.equalsIgnoreCase(com.google.zxing.BarcodeFormat.CODE_128.name()) && barcode.length() == 36) {
                        billNo = barcode.substring(0, 18);
                        billNo = PersianTextUtils.normalizeDigits(billNo);
                        // Parsing through BigInteger drops leading zeros: a payment part of
                        // 000012345 becomes 12345.
                        BigInteger bigPayment = new BigInteger(barcode.substring(18));
                        paymentNo = bigPayment.toString();
                    } else {
                        // Example: a 26-character barcode gives its first 13 characters as the
                        // bill id and the remaining 13, less leading zeros, as the payment id.
                        billNo = barcode.substring(0, 13);
                        billNo = PersianTextUtils.normalizeDigits(billNo);
                        BigInteger bigPayment = new BigInteger(barcode.substring(13));
                        paymentNo = bigPayment.toString();
                    }
                    paymentNo = PersianTextUtils.normalizeDigits(paymentNo);
                    this.billIdEdit.setText(billNo);
                    this.paymentIdEdit.setText(paymentNo);
                } catch (Exception ex) {
                    String errMessage = ex.getMessage();
                }
            }
        } //end if
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        String lang = AppPreferences.getLanguage(this);
        Locale dkLocale = new Locale(lang);
        Locale.setDefault(dkLocale);
        rootLayout = new FrameLayout(this);

        // Inflated with rootLayout as parent for layout params but not attached, then added
        // explicitly so it sits beneath any help overlay.
        step1Layout = (RelativeLayout) getLayoutInflater().inflate(R.layout.activity_bill_payment_step1, rootLayout, false);
        rootLayout.addView(step1Layout, ViewGroup.LayoutParams.MATCH_PARENT);

        // The content view must be set before setupActionBar and the findViewById calls below,
        // which search it.
        setContentView(rootLayout);

        setupActionBar();
        setupHelpIcon();

        barcodeButton = (Button) findViewById(R.id.barcodeBtn);
        cardEditText = ((EditText) findViewById(R.id.cardEditText));
        cardEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An emptied field returns before previousCardText or cardFormatComplete is
                // updated, so both keep the values from the last non-empty text.
                if (cardEditText.getText().length() == 0) {//user just deleting strings
                    return;
                }
                String text = cardEditText.getText().toString();

                // user is deleting characters before the number is complete, don't reformat
                boolean userDeletedMiddleString = false;
                // A shorter text means a deletion. Below 16 characters, or when nothing was
                // inserted (a plain backspace), it counts as an edit inside the number and no
                // reformatting is done; at any length the complete flag is cleared so reformatting
                // can resume.
                if (text.length() < previousCardText.length()) {

                    // Example: backspacing the trailing hyphen of a full 1234-5678-9012-3456-
                    // gives 19 characters with count 0, so no reformat happens and the complete
                    // flag is cleared.
                    if (text.length() < 16 || count == 0) {
                        userDeletedMiddleString = true;
                    }

                    cardFormatComplete = false;
                }

                // Updated before the setText below, because setText calls this watcher again; if
                // set after it, the outer call would overwrite the nested call's value with the
                // unformatted text.
                previousCardText = text;

                // A text ending in a hyphen is left alone; this also ends the nested call caused
                // by setText below, since a reformatted text ends with a hyphen whenever its last
                // character is a digit.
                if (text.substring(text.length() - 1).equals("-")) {
                    // user just wants to delete hyphen or insert one more character in the middle of string, who cares
                } else if (!userDeletedMiddleString) {// user just pressing ,add more characters
                    if (cardFormatComplete) {// yes
                        // do nothing, insert a text between it is impossible . numbers should separated by dashes !
                    } else { //card number format should be add format. user just want to add more to the end
                        String cardText = text.replace("-", ""); // remove
                        StringBuffer str = new StringBuffer();

                        int counter = 0;
                        // A rewrite happens only on whole groups, after the 4th, 8th, 12th and
                        // 16th character; example: typing the 8th digit turns 1234-5678 into
                        // 1234-5678- with the cursor moved to the end.
                        if (cardText.length() % 4 == 0) {
                            for (int i = 0; i < cardText.length(); i++) {
                                counter++;
                                str.append(cardText.substring(i, i + 1));
                                // A hyphen follows every fourth character only if that character
                                // is a digit.
                                if (counter % 4 == 0 && PersianTextUtils.isDigitsOnly(cardText.substring(i, i + 1))) {//every 4 digits, append hyphen
                                    str.append("-");
                                }
                            }

                            // At 16 characters the number is full; the flag then blocks further
                            // reformatting until a deletion clears it.
                            if (counter == 16) {
                                cardFormatComplete = true;
                            } else {// still can add more
                                cardFormatComplete = false;
                            }

                            cardEditText.setText(str.toString());
                            cardEditText.setSelection(cardEditText.getText().length());
                        }

                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                //do nothing
            }

            @Override
            public void afterTextChanged(Editable s) {
                //do nothing
            }

        });

        // Builds a chooser dialog from saved CARD payees on each tap: a single message row when
        // none exist, else a header row and one row per payee showing reference and destination.
        final Button selectPayeeButton = (Button) findViewById(R.id.selectPayee);
        selectPayeeButton.setOnClickListener(new View.OnClickListener() { //on get button clicked
            @Override
            public void onClick(View v) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(Card_Bill_Payment.this);
                LayoutInflater i1 = LayoutInflater.from(Card_Bill_Payment.this);
                final ScrollView dialogLayout = (ScrollView) i1.inflate(R.layout.component_chooser_dialog, null);//root view
                builder.setView(dialogLayout);
                ArrayList<TransactionRequest> charge = PayeeRepository.loadPayeesByType(getApplicationContext(), TransactionRequest.TransactionType.CARD);

                if (charge.size() == 0) {//no item found
                    LayoutInflater i = LayoutInflater.from(Card_Bill_Payment.this);
                    final View dialogChild = i.inflate(R.layout.component_chooser_dialog_child_payees, null);

                    TextView selectText = (TextView) dialogChild.findViewById(R.id.text);
                    selectText.setText(R.string.no_card_payee);
                    selectText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {

                        }
                    });
                    // Rows go into the LinearLayout that is the ScrollView's first child, since a
                    // ScrollView holds a single direct child.
                    LinearLayout dialogChildPanel = (LinearLayout) dialogLayout.getChildAt(0);//linear layout
                    dialogChildPanel.addView(dialogChild);
                } else {
                    LayoutInflater i = null;
                    View dialogChild = null;
                    LinearLayout dialogChildPanel = null;
                    TextView selectText = null;
                    i = LayoutInflater.from(Card_Bill_Payment.this);
                    dialogChild = i.inflate(R.layout.component_chooser_dialog_child_payees, null);

                    selectText = (TextView) dialogChild.findViewById(R.id.text);
                    selectText.setText(R.string.choose_payee);
                    selectText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {

                        }
                    });

                    dialogChildPanel = (LinearLayout) dialogLayout.getChildAt(0);
                    dialogChildPanel.addView(dialogChild);

                    for (int j = 0; j < charge.size(); j++) {//cycle in charge list
                        i = LayoutInflater.from(Card_Bill_Payment.this);
                        dialogChild = i.inflate(R.layout.component_chooser_dialog_child, null);
                        selectText = (TextView) dialogChild.findViewById(R.id.text);

                        // Copied into a final local so each row's listener keeps its own payee's
                        // reference.
                        final String charTxt = charge.get(j).getReference();
                        selectText.setText(charge.get(j).getReference() + " " + charge.get(j).getDestination());
                        selectText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The reference passes through the card TextWatcher above just as
                                // typed text does.
                                cardEditText.setText(charTxt);

                                dialog.dismiss();
                            }
                        });
                        dialogChildPanel = (LinearLayout) dialogLayout.getChildAt(0);
                        dialogChildPanel.addView(dialogChild);
                    }
                }
                // Assigned before show so a row click can dismiss it through the shared field.
                dialog = builder.create();
                dialog.show();

            }
        });

        paymentIdEdit = ((EditText) findViewById(R.id.editTextBillPayment));
        billIdEdit = ((EditText) findViewById(R.id.billEditText));

        Button selectPayeeButton2 = (Button) findViewById(R.id.selectPayee2);
        // Only the primary build offers bill id payees; other builds hide the second button and
        // stretch the bill field to the full width.
        if (AppConfig.isPrimaryBuild()) {
            selectPayeeButton2.setOnClickListener(new View.OnClickListener() { //on get button clicked
                @Override
                public void onClick(View v) {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(Card_Bill_Payment.this);
                    LayoutInflater i1 = LayoutInflater.from(Card_Bill_Payment.this);
                    final ScrollView dialogLayout = (ScrollView) i1.inflate(R.layout.component_chooser_dialog, null);//root view
                    builder.setView(dialogLayout);
                    // Same chooser as the card picker but over GHABZ payees, and the chosen
                    // reference fills the bill id field instead of the card field.
                    ArrayList<TransactionRequest> charge = PayeeRepository.loadPayeesByType(getApplicationContext(), TransactionRequest.TransactionType.GHABZ);

                    if (charge.size() == 0) {//no item found
                        LayoutInflater i = LayoutInflater.from(Card_Bill_Payment.this);
                        final View dialogChild = i.inflate(R.layout.component_chooser_dialog_child_payees, null);

                        TextView selectText = (TextView) dialogChild.findViewById(R.id.text);
                        selectText.setText(R.string.no_ghabz_payee);
                        selectText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {

                            }
                        });
                        LinearLayout dialogChildPanel = (LinearLayout) dialogLayout.getChildAt(0);//linear layout
                        dialogChildPanel.addView(dialogChild);
                    } else {
                        LayoutInflater i = null;
                        View dialogChild = null;
                        LinearLayout dialogChildPanel = null;
                        TextView selectText = null;
                        i = LayoutInflater.from(Card_Bill_Payment.this);
                        dialogChild = i.inflate(R.layout.component_chooser_dialog_child_payees, null);

                        selectText = (TextView) dialogChild.findViewById(R.id.text);
                        selectText.setText(R.string.choose_payee);
                        selectText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {

                            }
                        });

                        dialogChildPanel = (LinearLayout) dialogLayout.getChildAt(0);
                        dialogChildPanel.addView(dialogChild);

                        for (int j = 0; j < charge.size(); j++) {//cycle in charge list
                            i = LayoutInflater.from(Card_Bill_Payment.this);
                            dialogChild = i.inflate(R.layout.component_chooser_dialog_child, null);
                            selectText = (TextView) dialogChild.findViewById(R.id.text);

                            final String mobileNumberTxt = charge.get(j).getReference();
                            selectText.setText(charge.get(j).getReference() + " " + charge.get(j).getDestination());
                            selectText.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    billIdEdit.setText(mobileNumberTxt);
                                    dialog.dismiss();
                                }
                            });
                            dialogChildPanel = (LinearLayout) dialogLayout.getChildAt(0);
                            dialogChildPanel.addView(dialogChild);
                        }
                    }
                    dialog = builder.create();
                    dialog.show();

                }
            });
        } else {
            selectPayeeButton2.setVisibility(View.GONE);
            android.view.ViewGroup.LayoutParams params = billIdEdit.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            billIdEdit.setLayoutParams(params);
        }

        /**
         * set listener on next button action
         */
        nextButton = (Button) findViewById(R.id.next);
        barcodeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //going to barcode reader
                Intent intent = new Intent(Card_Bill_Payment.this, CaptureActivity.class);
                // Request code 11 must match the check in onActivityResult for the scan result to
                // be applied.
                startActivityForResult(intent, 11);

            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Hyphens are stripped and digits normalized before the checks; example: 12-345-67
                // becomes 1234567, seven digits, which is inside the 6 to 18 range.
                billIdValue = (billIdEdit.getText().toString()).replace("-", "");
                billIdValue = PersianTextUtils.normalizeDigits(billIdValue);
                paymentIdValue = PersianTextUtils.normalizeDigits(paymentIdEdit.getText().toString());
                // This check reads the raw fields and stops only when both are empty; a single
                // empty field falls through to its own length check below.
                if (billIdEdit.getText().length() == 0 && paymentIdEdit.getText().length() == 0) {
                    ErrorDialog dialog = new ErrorDialog(Card_Bill_Payment.this, getString(R.string.error), getString(R.string.fill_all_fields));
                    dialog.setOkDismiss();
                    dialog.show();
                    return;
                }
                if (!(PersianTextUtils.isDigitsOnly(billIdValue)) || billIdValue.length() < 6 || billIdValue.length() > 18) {

                    ErrorDialog dialog = new ErrorDialog(Card_Bill_Payment.this, getString(R.string.error), getString(R.string.bill_id_must_be_between_6_and_18_digit));
                    dialog.setOkDismiss();
                    dialog.show();
                    return;
                }
                // The payment id is checked for length only, 6 to 18 characters, not for digits.
                if (paymentIdValue.length() < 6 || paymentIdValue.length() > 18) {
                    ErrorDialog dialog = new ErrorDialog(Card_Bill_Payment.this, getString(R.string.error), getString(R.string.payment_id_must_be_between_6_and_18_digit));
                    dialog.setOkDismiss();
                    dialog.show();
                    return;
                }
                if (cardEditText.getText().length() == 0) {
                    ErrorDialog dialog = new ErrorDialog(Card_Bill_Payment.this, getString(R.string.error), getString(R.string.fill_all_fields));
                    dialog.setOkDismiss();
                    dialog.show();
                    return;
                }

                // Example: 1234-5678-9012-3456- becomes 1234567890123456, sixteen digits; any
                // other count or a non-digit fails the check below.
                String cardNumber = PersianTextUtils.normalizeDigits(cardEditText.getText().toString().replace("-", ""));
                if (!(PersianTextUtils.isDigitsOnly(cardNumber)) || cardNumber.length() != 16) {
                    ErrorDialog dialog = new ErrorDialog(Card_Bill_Payment.this, getString(R.string.error), getString(R.string.card_number_must_be_16_chars));
                    dialog.setOkDismiss();
                    dialog.show();
                    return;
                }


                // Only for sp1 must the first six digits pass AppConfig.isKeyValid before anything
                // is sent.
                if (serviceType.equalsIgnoreCase("sp1")) {
                    if (!AppConfig.isKeyValid(cardNumber.substring(0, 6))) {//  if key is not valid .
                        ErrorDialog dialog = new ErrorDialog(Card_Bill_Payment.this, getString(R.string.error), getString(R.string.card_does_not_belong_to_this_bank));
                        dialog.setOkDismiss();
                        dialog.show();
                        return;
                    }
                }

                // On primary or secondary builds with connection type 1, a card whose first six
                // digits fail isKeyValid is not sent; the dialog's OK instead launches the report
                // with the single command int and no banner.
                int connectionType = AppPreferences.getConnectionType(getBaseContext());
                if ((AppConfig.isPrimaryBuild() || AppConfig.isSecondaryBuild()) && connectionType == 1 && !AppConfig.isKeyValid(cardNumber.substring(0, 6))) {
                    ErrorDialog dialog = new ErrorDialog(Card_Bill_Payment.this, getString(R.string.changeConnectionType), getString(R.string.forThisServiceConnectionShouldSetToGprs));
                    dialog.setOkButtonListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ReportLauncher launcher = new ReportLauncher(Card_Bill_Payment.this);
                            String[] commandInfo = {"int"};
                            launcher.setUseBanner(false);
                            launcher.createReport(commandInfo, Card_Bill_Payment.this, true);
                        }
                    });
                    dialog.show();
                    return;
                }

                ReportLauncher launcher = new ReportLauncher(Card_Bill_Payment.this);
                // The command array order is service type, card number, bill id, payment id.
                String[] commandInfo = {serviceType, cardNumber, billIdValue, paymentIdValue};
                launcher.setUseBanner(true);
                launcher.createReport(commandInfo, Card_Bill_Payment.this, true);

            }
        });

        // Called after all listeners exist; the relabel below depends on the value it sets.
        initServiceType();

        if (serviceType.equalsIgnoreCase("sp1")) {// change the bill id label to Service Id
            final TextView textview = (TextView) step1Layout.findViewById(R.id.billIdentityLabelId);
            textview.setText(getString(R.string.service_id));
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back with the help overlay showing only removes the overlay and returns without calling
        // super; otherwise the default handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (helpShown) {
                rootLayout.removeView(helpView);
                helpShown = false;
                return false;// consume
            }
        }
        return super.onKeyDown(keyCode, event);// default behavior
    }

    @Override
    protected void onResume() {
        super.onResume();
        //(Re)set locale (language)
        String lang = AppPreferences.getLanguage(this);
        // Unlike onCreate, which only sets the default Locale, this also updates the resource
        // configuration so strings load in the stored language on each resume.
        Locale newLocale = new Locale(lang);
        Locale.setDefault(newLocale);
        lang = newLocale.getLanguage();
        Configuration config = new Configuration();
        config.locale = newLocale;
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
    }
}
