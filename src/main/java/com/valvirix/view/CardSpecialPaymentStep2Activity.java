/*
 * Second step of a card special payment: it shows the organization, service, description and
 * amount passed in the launching intent's extras, asks for the second PIN, and sends the request
 * through ReportLauncher. The card number, service id and payment id from the extras go into the
 * request, while the amount is display only. Both the pay and cancel buttons clear the stored
 * special payment in KdmDatabaseHelper and close it, and cancel also finishes the activity. A help
 * overlay is stacked over the content in a FrameLayout root and removed by a tap or the back key.
 */
package com.valvirix.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.com.isc.data.ReportLauncher;
import com.com.isc.util.ActionBar;
import com.com.isc.util.KdmDatabaseHelper;
import com.valvirix.bts.R;

public class CardSpecialPaymentStep2Activity extends BaseActivity {
    /**
     * Values read once from the intent extras in onCreate and used for display or for the request.
     */
    private String cardNo, serviceId, paymentId, amount, organizationName, serviceName, description;

    private KdmDatabaseHelper localStore;
    private RelativeLayout contentLayout;
    private FrameLayout rootLayout;

    private EditText pinInput;
    private TextView organizationNameView, serviceNameView, descriptionView, amountView;
    private Button payButton;

    private LinearLayout helpView;
    private boolean helpShown = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Any exception thrown while reading the extras or building the views, such as when the
        // intent carries no extras bundle and getExtras returns null, is caught at the end and
        // only printed.
        try {
            super.onCreate(savedInstanceState);

            Intent intent = getIntent();
            Bundle extras = intent.getExtras();

            cardNo = extras.getString("cardNo");
            serviceId = extras.getString("serviceId");
            paymentId = extras.getString("paymentId");
            amount = extras.getString("amount");
            // The currency label is appended after two spaces, so amount holds display text from
            // here on and is not used in the request.
            amount += ("  " + this.getString(R.string.currency));
            organizationName = extras.getString("organizationName");
            serviceName = extras.getString("serviceName");
            description = extras.getString("description");

            rootLayout = new FrameLayout(this);
            contentLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.activity_card_special_payment_step2, rootLayout, false);
            rootLayout.addView(contentLayout, ViewGroup.LayoutParams.MATCH_PARENT);
            setContentView(rootLayout);
            setupActionBar();
            setupHelpIcon();

            // Opened here and closed by whichever of pay or cancel runs; both paths clear the
            // stored special payment first.
            localStore = new KdmDatabaseHelper(getApplicationContext());

            pinInput = (EditText) findViewById(R.id.secondPass);
            organizationNameView = (TextView) findViewById(R.id.organizationNameView);
            serviceNameView = (TextView) findViewById(R.id.serviceNameView);
            descriptionView = (TextView) findViewById(R.id.descriptionView);
            amountView = (TextView) findViewById(R.id.amount);

            organizationNameView.setText(organizationName);
            serviceNameView.setText(serviceName);
            descriptionView.setText(description);
            amountView.setText(amount);

            payButton = (Button) findViewById(R.id.paybtn);
            payButton.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    // An empty PIN and a PIN shorter than five characters get different error
                    // messages; only a PIN of five or more characters reaches the request.
                    if (pinInput.getText().length() == 0) {
                        CustomDialog dlg = new CustomDialog(CardSpecialPaymentStep2Activity.this,
                                getString(R.string.error), getString(R.string.fill_all_fields));
                        dlg.setOkDismiss();
                        dlg.show();
                    } else if (pinInput.getText().length() < 5) {
                        CustomDialog dlg = new CustomDialog(CardSpecialPaymentStep2Activity.this,
                                getString(R.string.error), getString(R.string.fill_pin2));
                        dlg.setOkDismiss();
                        dlg.show();
                    } else {
                        String pass2 = pinInput.getText().toString();
                        ReportLauncher reportLauncher = new ReportLauncher(CardSpecialPaymentStep2Activity.this);
                        // Argument order: the "sp2" tag, card number, service id, payment id and
                        // PIN; the amount shown on screen is not included.
                        String[] args = {"sp2", cardNo, serviceId, paymentId, pass2};

                        reportLauncher.setUseBanner(true);
                        reportLauncher.createReport(args, CardSpecialPaymentStep2Activity.this, true);

                        // The stored special payment is cleared once createReport returns, and the
                        // helper is closed afterwards.
                        localStore.clearCardSpecialPayment();
                        localStore.close();
                    }
                }
            });

            Button btnCancel = (Button) findViewById(R.id.btn_cancel);
            btnCancel.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    localStore.clearCardSpecialPayment();
                    localStore.close();
                    CardSpecialPaymentStep2Activity.this.finish();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupActionBar() {
        ActionBar actionBar = (ActionBar) findViewById(R.id.actionBar);

        int[] headerIconsRes = {R.drawable.message2};
        // The action bar menu is given contentLayout, so this must run after contentLayout is
        // inflated, as onCreate does.
        actionBar.setMenuData(new String[]{getString(R.string.inbox)}, headerIconsRes, contentLayout);
        actionBar.setIntents(new Intent[]{new Intent(this, Inbox_Activity.class)});

        actionBar.setHeaderText(getString(R.string.special_payment));
        actionBar.setContext(this);

        actionBar.setActivity(this);
        actionBar.setBackState(true);
    }

    private void setupHelpIcon() {
        ImageView iv = (ImageView) findViewById(R.id.help_icon);

        iv.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                helpShown = true;
                // A new overlay is inflated on each tap and stacked on the content; helpShown lets
                // onKeyDown close it with the back key.
                helpView = (LinearLayout) getLayoutInflater().inflate(R.layout.help_bill_payment_step2, rootLayout, false);
                rootLayout.addView(helpView, ViewGroup.LayoutParams.MATCH_PARENT);

                helpView.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        rootLayout.removeView(helpView);
                        helpShown = false;
                    }
                });
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back while the overlay is shown only removes it and is not passed to the superclass, so
        // the activity stays open; other keys use the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && helpShown) {
            rootLayout.removeView(helpView);
            helpShown = false;

            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
