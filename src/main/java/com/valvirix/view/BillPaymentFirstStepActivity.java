/*
 * Collects a bill id and a payment id (typed, picked from saved payees, or read from a scanned
 * barcode), along with a card or account chosen through a service-selector fragment, and passes
 * them to ReportLauncher. The selector fragment calls back into the activity to swap a card or
 * account info fragment into one shared container, and the next button later reads whichever one
 * matches the selection. The barcodeScanned flag decides whether the next button reads the
 * editable inputs or the read-only text views; the barcode button sets it and
 * restoreFieldVisibility clears it. Checks run in a fixed order, and the first failure is shown in
 * an ErrorDialog.
 */
package com.valvirix.view;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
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
import com.com.isc.repository.AccountRepository;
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
 * Wraps its layout in a FrameLayout so a help overlay can be stacked on top, and turns the entered
 * and validated values into a ReportLauncher call tagged "pg1" for a card or "pg4" for an account.
 */
public class BillPaymentFirstStepActivity extends BaseActivity {

    private FrameLayout rootLayout;
    private RelativeLayout contentLayout;
    private LinearLayout helpOverlay;
    /**
     * True while helpOverlay is attached to rootLayout; onBackPressed reads it to remove the
     * overlay instead of leaving the screen.
     */
    private boolean helpShown = false;
    private EditText billIdInput;
    private EditText paymentIdInput;
    private TextView billIdText;
    private TextView paymentIdText;
    private LinearLayout billIdPanel;
    private Button nextButton;
    private Button barcodeButton;
    /**
     * Shared by every fragment transaction in this activity: the selector container and the info
     * container.
     */
    private android.support.v4.app.FragmentManager fragmentManager = getSupportFragmentManager();
    private ServiceSelectorFragment serviceSelectorFragment;
    /**
     * Set only by the selection callbacks; the next button reads the card number from it when the
     * selector reports a card.
     */
    private CardInfoFragment serviceInfoFragment;
    /**
     * Set only by onAccountSelected; the account path of the next button reads the selected
     * account from it.
     */
    private com.valvirix.view.AccountInfoFragment accountInfoFragment;
    /**
     * Kept in a field so each payee row's click listener can dismiss the dialog that contains it.
     */
    private AlertDialog payeeDialog;
    /**
     * Hold the Latin-digit values taken from the last press of the next button; both are passed on
     * to ReportLauncher.
     */
    private String billId = null;
    private String paymentId = null;
    private ServiceFragmentCallback fragmentCallback = new ServiceFragmentCallback();
    /**
     * True after the barcode button is pressed under the barcode-text flavor, and false again once
     * restoreFieldVisibility runs.
     */
    private Boolean barcodeScanned = false;

    /**
     * Each selection builds a new info fragment and replaces whatever is in
     * service_info_fragment_container, so only one info fragment is shown at a time.
     */
    private class ServiceFragmentCallback implements ServiceSelectionListener {
        @Override
        public void onCardSelected() {
            serviceInfoFragment = new CardInfoFragment(false);
            android.support.v4.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.service_info_fragment_container, serviceInfoFragment);
            transaction.commit();
        }

        @Override
        public void onAccountSelected() {
            accountInfoFragment = new com.valvirix.view.AccountInfoFragment(false);
            android.support.v4.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.service_info_fragment_container, accountInfoFragment);
            transaction.commit();
        }
    }

    /**
     * The callback goes in through the constructor, which is why onCreate rebuilds the fragments
     * rather than restoring them.
     */
    private void setupServiceFragment() {
        serviceSelectorFragment = new ServiceSelectorFragment(fragmentCallback);
        android.support.v4.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.service_selector_fragment_container, serviceSelectorFragment);
        transaction.commit();
    }

    private void setupPayeeButton() {
        Button selectPayee = (Button) findViewById(R.id.selectPayee2);

        // When none of the five flavors is enabled, the payee button is hidden and the bill id
        // input is widened to the full row. The click listener below is still attached.
        if (!AppConfig.isBarcodeTextFlavor() && !AppConfig.isPayeeBookFlavor() && !AppConfig.isSavedPayeeFlavor() && !AppConfig.isPayeeListFlavor() && !AppConfig.isGprsCardFlavor()) {
            selectPayee.setVisibility(View.GONE);
            ViewGroup.LayoutParams params = billIdInput.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            billIdInput.setLayoutParams(params);
        }

        selectPayee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(BillPaymentFirstStepActivity.this);
                final LayoutInflater inflater = LayoutInflater.from(BillPaymentFirstStepActivity.this);
                final ScrollView dialogView = (ScrollView) inflater.inflate(R.layout.component_chooser_dialog, null);
                dialogBuilder.setView(dialogView);

                 // Payees of type GHABZ are loaded on each press, so the dialog reflects what is
                 // stored at that moment.
                 final ArrayList<TransactionRequest> payees = PayeeRepository.loadPayeesByType(getApplicationContext(), TransactionRequest.TransactionType.GHABZ);

                // With no payees, a single row with a no-op listener says so, and tapping it
                // leaves the dialog open. Otherwise a no-op header row comes first, then one row
                // for each payee.
                if (payees.size() == 0) {
                    View childView3 = inflater.inflate(R.layout.component_chooser_dialog_child_payees, null);
                    TextView textView3 = (TextView) childView3.findViewById(R.id.text);
                    textView3.setText(R.string.no_ghabz_payee);
                    textView3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                    ((LinearLayout) dialogView.getChildAt(0)).addView(childView3);
                } else {
                    View childView = inflater.inflate(R.layout.component_chooser_dialog_child_payees, null);
                    TextView textView = (TextView) childView.findViewById(R.id.text);
                    textView.setText(R.string.choose_payee);
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                    ((LinearLayout) dialogView.getChildAt(0)).addView(childView);

                    for (int i = 0; i < payees.size(); i++) {
                        View childView2 = inflater.inflate(R.layout.component_chooser_dialog_child, null);
                        TextView textView2 = (TextView) childView2.findViewById(R.id.text);
                        // Captured per iteration so that each row's listener fills the bill id
                        // with its own payee's reference. The row text is the reference, a space,
                        // then the destination.
                        final String payeeNumber = payees.get(i).getReference();
                        textView2.setText(payees.get(i).getReference() + " " + payees.get(i).getDestination());
                        textView2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                billIdInput.setText(payeeNumber);
                                // payeeDialog is assigned below before the dialog is shown, so it
                                // is already set when any row can be tapped.
                                payeeDialog.dismiss();
                            }
                        });
                        ((LinearLayout) dialogView.getChildAt(0)).addView(childView2);
                    }
                }

                payeeDialog = dialogBuilder.create();
                payeeDialog.show();
            }
        });
    }

    private void setupNextButton() {
        nextButton = (Button) findViewById(R.id.next);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String paymentIdStr;
                String billIdStr;

                // The text views are read only when both barcodeScanned and the barcode-text
                // flavor are true. This is the same condition initViews uses to show them. Outside
                // that flavor, scan results go into the inputs, so the inputs are read.
                if (!barcodeScanned || !AppConfig.isBarcodeTextFlavor()) {
                    paymentIdStr = paymentIdInput.getText().length() > 0 ? paymentIdInput.getText().toString() : "";
                    billIdStr = billIdInput.getText().length() > 0 ? billIdInput.getText().toString() : "";
                } else {
                    paymentIdStr = paymentIdText.getText().length() > 0 ? paymentIdText.getText().toString() : "";
                    billIdStr = billIdText.getText().length() > 0 ? billIdText.getText().toString() : "";
                }

                // Digits are converted before validation, so the length checks count the converted
                // strings.
                billId = PersianTextUtils.persianDigitsToLatin(billIdStr);
                paymentId = PersianTextUtils.persianDigitsToLatin(paymentIdStr);

                ErrorDialog errorDialog;

                // This error fires only when both fields are empty. If just one is empty, the
                // length checks below catch it. For example, bill "1234567" with payment "" fails
                // the payment range.
                if (billIdStr.length() == 0 && paymentIdStr.length() == 0) {
                    errorDialog = new ErrorDialog(BillPaymentFirstStepActivity.this, getString(R.string.error), getString(R.string.fill_all_fields));
                    errorDialog.setOkDismiss();
                } else if (!PersianTextUtils.isDigitsOnly(billId) || billId.length() < 6 || billId.length() > 18) {
                    errorDialog = new ErrorDialog(BillPaymentFirstStepActivity.this, getString(R.string.error), getString(R.string.bill_id_must_be_between_6_and_18_digit));
                    errorDialog.setOkDismiss();
                } else if (paymentId.length() < 6 || paymentId.length() > 18) {
                    errorDialog = new ErrorDialog(BillPaymentFirstStepActivity.this, getString(R.string.error), getString(R.string.payment_id_must_be_between_6_and_18_digit));
                    errorDialog.setOkDismiss();
                } else {
                    ReportLauncher reporter;
                    String[] vals;
                    // The selector's state picks the card path (card number checks, then "pg1") or
                    // the account path ("pg4").
                    if (serviceSelectorFragment.isCardSelected()) {
                        if (serviceInfoFragment.getCardNumber().length() == 0) {
                            errorDialog = new ErrorDialog(BillPaymentFirstStepActivity.this, getString(R.string.error), getString(R.string.fill_all_fields));
                            errorDialog.setOkDismiss();
                        } else {
                            // Dashes are stripped before the 16-digit check, so
                            // "1111-2222-3333-4444" becomes "1111222233334444" and passes.
                            String cardNo = PersianTextUtils.normalizeDigits(serviceInfoFragment.getCardNumber().replace("-", ""));
                            if (!PersianTextUtils.isDigitsOnly(cardNo) || cardNo.length() != 16) {
                                errorDialog = new ErrorDialog(BillPaymentFirstStepActivity.this, getString(R.string.error), getString(R.string.card_number_must_be_16_chars));
                                errorDialog.setOkDismiss();
                            } else {
                                int connectiontype = AppPreferences.getConnectionType(getBaseContext());
                                // Over connection type 1 only cards with an accepted prefix may pay bills
                                if ((AppConfig.isBarcodeTextFlavor() || AppConfig.isGprsCardFlavor()) && connectiontype == 1 && !AppConfig.isKeyValid(cardNo.substring(0, 6))) {

                                    // The length is already known to be 16 here, so the
                                    // six-character prefix in the condition above is always
                                    // present. In this case the dialog's OK button launches a
                                    // report with the single value "int" instead of dismissing.
                                    errorDialog = new ErrorDialog(BillPaymentFirstStepActivity.this, getString(R.string.changeConnectionType), getString(R.string.forThisServiceConnectionShouldSetToGprs));
                                    errorDialog.setOkButtonListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            ReportLauncher reporter = new ReportLauncher(BillPaymentFirstStepActivity.this);
                                            String[] vals = new String[]{"int"};
                                            reporter.setUseBanner(false);
                                            reporter.createReport(vals, BillPaymentFirstStepActivity.this, true);
                                        }
                                    });

                                } else {
                                    // Each successful launch returns at once, so errorDialog.show
                                    // at the end runs only on the failure branches.
                                    reporter = new ReportLauncher(BillPaymentFirstStepActivity.this);
                                    vals = new String[]{"pg1", cardNo, billId, paymentId};
                                    reporter.setUseBanner(true);
                                    reporter.createReport(vals, BillPaymentFirstStepActivity.this, true);
                                    return;
                                }
                            }
                        }
                    } else {
                        // The account path does no further checks. It passes the name
                        // AccountRepository returns for the account selected in
                        // accountInfoFragment.
                        String accNo = AccountRepository.getAccountName(BillPaymentFirstStepActivity.this, accountInfoFragment.getSelectedAccount());
                        reporter = new ReportLauncher(BillPaymentFirstStepActivity.this);
                        vals = new String[]{"pg4", accNo, billId, paymentId};
                        reporter.setUseBanner(true);
                        reporter.createReport(vals, BillPaymentFirstStepActivity.this, true);
                        return;
                    }
                }
                // Reached only after a failed check, and every failing branch above has assigned
                // errorDialog.
                errorDialog.show();
            }
        });
    }

    /**
     * Under the barcode-text flavor the read-only views are swapped in before scanning, so the
     * result is shown there. In every case, request code 11 is what onActivityResult matches.
     */
    private void setupBarcodeButton() {
        barcodeButton = (Button) findViewById(R.id.barcodeBtn);
        barcodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppConfig.isBarcodeTextFlavor()) {
                    barcodeScanned = true;
                    paymentIdInput.setVisibility(View.GONE);
                    paymentIdText.setVisibility(View.VISIBLE);
                    billIdPanel.setVisibility(View.GONE);
                    billIdText.setVisibility(View.VISIBLE);
                }

                Intent scanIntent = new Intent(BillPaymentFirstStepActivity.this, CaptureActivity.class);
                startActivityForResult(scanIntent, 11);
            }
        });
    }

    /**
     * The views must be looked up before setupPayeeButton, which reads billIdInput's layout
     * params. The payee button is wired only when the editable set is shown; on a fresh instance
     * barcodeScanned is false, so that branch runs.
     */
    private void initViews() {
        setupServiceFragment();

        paymentIdInput = (EditText) findViewById(R.id.editTextBillPayment);
        paymentIdText = (TextView) findViewById(R.id.editTextBillPaymentTxt);
        billIdInput = (EditText) findViewById(R.id.billEditText);
        billIdText = (TextView) findViewById(R.id.billIdTxt);
        billIdPanel = (LinearLayout) findViewById(R.id.billIdPanel);

        if (barcodeScanned && AppConfig.isBarcodeTextFlavor()) {
            paymentIdInput.setVisibility(View.GONE);
            paymentIdText.setVisibility(View.VISIBLE);
            billIdPanel.setVisibility(View.GONE);
            billIdText.setVisibility(View.VISIBLE);
        } else {
            paymentIdInput.setVisibility(View.VISIBLE);
            paymentIdText.setVisibility(View.GONE);
            billIdPanel.setVisibility(View.VISIBLE);
            billIdText.setVisibility(View.GONE);
            setupPayeeButton();
        }

        setupNextButton();
        setupBarcodeButton();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // onCreate builds every fragment again, so none is restored from the saved state: a
        // restored one would come back without its constructor's arguments.
        super.onCreate(null);

        // addView with index -1 appends at the end of rootLayout. That places contentLayout first
        // and any later help overlay on top of it.
        rootLayout = new FrameLayout(this);
        contentLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.activity_bill_payment_first_step, rootLayout, false);
        rootLayout.addView(contentLayout, -1);
        setContentView(rootLayout);

        // This runs after contentLayout is inflated, because setMenuData receives it.
        setupActionBar();
        setupHelpButton();
        initViews();
    }

    private void setupActionBar() {
        ActionBar actionBar = (ActionBar) findViewById(R.id.actionBar);
        int[] images = new int[]{R.drawable.message2};
        String[] menu = new String[]{getString(R.string.inbox)};
        actionBar.setMenuData(menu, images, contentLayout);
        Intent[] intents = new Intent[]{new Intent(this, com.valvirix.view.Inbox_Activity.class)};
        actionBar.setIntents(intents);
        actionBar.setHeaderText(getString(R.string.billPayment));
        actionBar.setContext(this);
        actionBar.setActivity(this);
        actionBar.setBackState(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On each resume, the stored language is applied to both the default Locale and this
        // activity's resources.
        String lang = AppPreferences.getLanguage(this);
        Locale myLocale = new Locale(lang);
        Locale.setDefault(myLocale);
        Configuration config = new Configuration();
        config.locale = myLocale;
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
    }

    private void setupHelpButton() {
        ImageView helpIcon = (ImageView) findViewById(R.id.help_icon);
        helpIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                helpShown = true;
                // A new overlay is inflated on every tap of the help icon. Tapping the overlay
                // removes it and clears helpShown.
                helpOverlay = (LinearLayout) getLayoutInflater().inflate(R.layout.help_bill_payment, rootLayout, false);
                rootLayout.addView(helpOverlay, -1);

                helpOverlay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        rootLayout.removeView(helpOverlay);
                        helpShown = false;
                    }
                });
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back closes the help overlay first, and only leaves the screen when no overlay is shown.
        if (helpShown) {
            rootLayout.removeView(helpOverlay);
            helpShown = false;
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Undoes the switch to read-only views made by the barcode button, so that the next button
     * reads the editable fields again. Any exception is ignored.
     */
    private void restoreFieldVisibility() {
        try {
            if (AppConfig.isBarcodeTextFlavor()) {
                barcodeScanned = false;
                paymentIdInput.setVisibility(View.VISIBLE);
                paymentIdText.setVisibility(View.GONE);
                billIdPanel.setVisibility(View.VISIBLE);
                billIdText.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Only request code 11 is handled. The outer catch swallows anything thrown here, such as
     * dereferencing a null data intent.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 11) {
            try {
                if (resultCode == RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    String barcode = bundle.getString("BARCODE");
                    String barcodeFormat = bundle.getString("BARCODE_FORMAT");
                    try {
                        String billId;
                        String payId;
                        // A 36-digit barcode holds 18 digits of bill id, otherwise the bill id has 13 digits
                        if (barcodeFormat.equalsIgnoreCase(com.google.zxing.BarcodeFormat.CODE_128.name()) && barcode.length() == 36) {
                            billId = PersianTextUtils.persianDigitsToLatin(barcode.substring(0, 18));
                            // BigInteger drops leading zeros from the payment part:
                            // "000000000000012345" becomes "12345". A non-digit character or a
                            // barcode shorter than 13 characters throws, and the catch below
                            // leaves the values unchanged and shows the editable fields again.
                            payId = (new BigInteger(barcode.substring(18))).toString();
                        } else {
                            // For example, "1234567890123" followed by "0000045600" gives bill
                            // "1234567890123" and payment "45600".
                            billId = PersianTextUtils.persianDigitsToLatin(barcode.substring(0, 13));
                            payId = (new BigInteger(barcode.substring(13))).toString();
                        }

                        payId = PersianTextUtils.persianDigitsToLatin(payId);

                        // Under the barcode-text flavor the values go to the read-only views that
                        // the next button reads while barcodeScanned is true; otherwise they go to
                        // the editable inputs.
                        if (AppConfig.isBarcodeTextFlavor()) {
                            billIdText.setText(billId);
                            paymentIdText.setText(payId);
                        } else {
                            billIdInput.setText(billId);
                            paymentIdInput.setText(payId);
                        }
                    } catch (Exception e) {
                        String err = e.getMessage();
                        // A failed parse puts the editable inputs back, so the user can type the
                        // values instead.
                        restoreFieldVisibility();
                    }
                } else {
                    // A cancelled or failed scan also clears barcodeScanned and shows the editable
                    // fields.
                    restoreFieldVisibility();
                }
            } catch (Exception e) {
            }
        }
    }
}
