/*
 * Shows the bill's company, amount and logo from the extras set by the previous step, then asks
 * for a password whose length rules depend on whether the payment uses a card or an account. Pay
 * passes "pg2" or "pg5" with the password to ReportLauncher. readExtras must run before
 * populateViews, because the views and the password field depend on the isCardService, billType
 * and amount it sets. Both pay and cancel clear the stored bill for the matching service through
 * dbHelper and close it; cancel also finishes the activity.
 */
package com.valvirix.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.com.isc.data.ReportLauncher;
import com.com.isc.util.ActionBar;
import com.com.isc.util.BankMessages;
import com.com.isc.util.KdmDatabaseHelper;
import com.valvirix.bts.R;
import com.valvirix.view.appearance.NotificationHelper;

public class BillPaymentSecondStepActivity extends BaseActivity {

    private EditText passwordInput;
    private String cardNo;
    private String billId;
    private String paymentId;
    private String amountText;
    private String billType;
    private String companyName;
    private boolean helpShown = false;
    private FrameLayout rootLayout;
    private LinearLayout helpLayout;
    private RelativeLayout contentLayout;
    /**
     * Opened in onCreate before any button can be tapped; closed after a pay or cancel.
     */
    private KdmDatabaseHelper dbHelper = null;
    private Boolean isCardService = false;
    private String accountNo;

    private void readExtras() {
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // A missing IS_CARD_SERVICE extra gives false, so accountNo is read and the account rules
        // apply.
        isCardService = extras.getBoolean("IS_CARD_SERVICE", false);
        if (isCardService) {
            cardNo = extras.getString("cardNo");
        } else {
            accountNo = extras.getString("accNo");
        }
        amountText = extras.getString("amount");
        // Two spaces and the currency label are appended. If the "amount" extra is absent, Java
        // string concatenation produces the text "null" before them.
        amountText += "  " + getString(R.string.currency);
        billId = extras.getString("billId");
        paymentId = extras.getString("paymentId");
        billType = extras.getString("billType");
        // The company title comes from BankMessages, looked up by the bill type extra; the logo
        // below uses the same type.
        companyName = BankMessages.getBillNameOrUndefined(billType);
        String message = intent.getStringExtra("message");
    }

    private void populateViews() {
        setupPasswordField();

        TextView companyTitle = (TextView) findViewById(R.id.companyName);
        TextView billAmount = (TextView) findViewById(R.id.amount);

        companyTitle.setText(companyName);
        billAmount.setText(amountText);

        ImageView companyLogo = (ImageView) findViewById(R.id.companyImage);
        companyLogo.setImageDrawable(getBaseContext().getResources().getDrawable(NotificationHelper.getBillIconRes(billType)));

        setupButtons();
    }

    private void setupPasswordField() {
        passwordInput = (EditText) findViewById(R.id.secondPass);
        TextView passwordPrompt = (TextView) findViewById(R.id.secondPassLabel);

        // The account defaults are a 4-character limit with the account-password label. A card
        // raises the limit to 12 and uses the pin2 label. The LengthFilter stops input past the
        // limit.
        int maxLen = 4;
        int textRes = R.string.accountPassword;

        if (isCardService) {
            maxLen = 12;
            textRes = R.string.pin2;
        }

        passwordPrompt.setText(textRes);
        passwordInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLen)});
    }

    private void setupButtons() {
        Button payButton = (Button) findViewById(R.id.paybtn);
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ErrorDialog errorDialog;

                // An empty password always fails. A card password also needs at least 5
                // characters, so "1234" fails and "12345" passes. An account password of 1 to 4
                // characters is accepted.
                if (passwordInput.getText().length() == 0) {
                    errorDialog = new ErrorDialog(BillPaymentSecondStepActivity.this, getString(R.string.error), getString(R.string.fill_all_fields));
                    errorDialog.setOkDismiss();
                    errorDialog.show();
                } else if (isCardService && passwordInput.getText().length() < 5) {
                    errorDialog = new ErrorDialog(BillPaymentSecondStepActivity.this, getString(R.string.error), getString(R.string.fill_pin2));
                    errorDialog.setOkDismiss();
                    errorDialog.show();
                } else {
                    String pass = passwordInput.getText().toString();
                    String[] vals;
                    ReportLauncher reporter = new ReportLauncher(BillPaymentSecondStepActivity.this);

                    // The values go in this order: tag, card or account number, bill id, payment
                    // id, password.
                    if (isCardService) {
                        vals = new String[]{"pg2", cardNo, billId, paymentId, pass};
                    } else {
                        vals = new String[]{"pg5", accountNo, billId, paymentId, pass};
                    }

                    reporter.setUseBanner(true);
                    reporter.createReport(vals, BillPaymentSecondStepActivity.this, true);

                    // After the report is launched, the stored bill for the service in use is
                    // cleared and dbHelper is closed; unlike cancel, this path does not finish the
                    // activity.
                    if (isCardService) {
                        dbHelper.clearCardBill();
                    } else {
                        dbHelper.clearAccountBill();
                    }

                    dbHelper.close();
                }
            }
        });

        Button cancelButton = (Button) findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCardService) {
                    dbHelper.clearCardBill();
                } else {
                    dbHelper.clearAccountBill();
                }

                dbHelper.close();
                finish();
            }
        });
    }

    private void setupActionBar() {
        ActionBar actionBar = (ActionBar) findViewById(R.id.actionBar);
        int[] images = new int[]{R.drawable.message2};
        String[] menu = new String[]{getString(R.string.inbox)};
        actionBar.setMenuData(menu, images, contentLayout);
        Intent[] intents = new Intent[]{new Intent(this, Inbox_Activity.class)};
        actionBar.setIntents(intents);
        actionBar.setHeaderText(getString(R.string.billPayment));
        actionBar.setContext(this);
        actionBar.setActivity(this);
        actionBar.setBackState(true);
    }

    private void setupHelpButton() {
        ImageView helpIcon = (ImageView) findViewById(R.id.help_icon);
        helpIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                helpShown = true;
                helpLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.help_bill_payment_step2, rootLayout, false);
                rootLayout.addView(helpLayout, -1);

                helpLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        rootLayout.removeView(helpLayout);
                        helpShown = false;
                    }
                });
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (helpShown) {
            rootLayout.removeView(helpLayout);
            helpShown = false;
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before any view is wired, since both button listeners use it.
        dbHelper = new KdmDatabaseHelper(getApplicationContext());

        rootLayout = new FrameLayout(this);
        contentLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.activity_bill_payment_second_step, rootLayout, false);
        rootLayout.addView(contentLayout, -1);
        setContentView(rootLayout);

        setupActionBar();
        setupHelpButton();

        // Must come before populateViews, which reads isCardService, billType, companyName and
        // amountText.
        readExtras();
        populateViews();
    }
}
