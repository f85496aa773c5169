/*
 * Shows the bill type name, icon and amount received in the launching Intent's extras and asks for
 * a PIN before sending a card bill payment. The card number, bill id and payment id from those
 * extras go unchanged into a pg2 command array with the PIN, passed to ReportLauncher. Both paying
 * and cancelling clear the stored card bill through KdmDatabaseHelper; cancelling also finishes
 * the activity. A help overlay is stacked on rootFrame above the step layout, and helpShown tells
 * onKeyDown whether back only removes it.
 */
package com.valvirix.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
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
import com.com.isc.util.BankMessages;
import com.com.isc.util.KdmDatabaseHelper;
import com.valvirix.bts.R;
import com.valvirix.view.appearance.NotificationHelper;

public class Card_Bill_Payment_Step2 extends BaseActivity {
    private RelativeLayout layoutRoot;
    private EditText pinEdit;
    private TextView amountView, companyNameView;
    private Button payButton;
    private boolean active = true, helpShown = false;
    private boolean unusedFlag = false;
    private String unusedText = "";
    private FrameLayout rootFrame;
    private LinearLayout helpView;
    /**
     * Read from the Intent extras in onCreate; amount already carries the currency suffix once
     * set.
     */
    private String cardNo, amount, billId, paymentId, billType;
    private KdmDatabaseHelper dBHelper = null; // not used here

    private void setupActionBar() {
        ActionBar bar = (ActionBar) findViewById(R.id.actionBar);
        int[] imageRes = {R.drawable.message2};
        bar.setMenuData(new String[]{getString(R.string.inbox)}, imageRes, layoutRoot);
        bar.setIntents(new Intent[]{new Intent(this, Inbox_Activity.class)});
        bar.setHeaderText(getString((R.string.billPayment)));
        bar.setContext(this);
        bar.setActivity(this);
        bar.setBackState(true);
    }

    /**
     * Each tap adds a fresh help layout above layoutRoot inside rootFrame; tapping that overlay
     * removes it and clears helpShown.
     */
    private void setupHelpIcon() {
        ((ImageView) findViewById(R.id.help_icon)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                helpShown = true;
                helpView = (LinearLayout) getLayoutInflater().inflate(R.layout.help_bill_payment_step2, rootFrame, false);
                rootFrame.addView(helpView, ViewGroup.LayoutParams.MATCH_PARENT);
                helpView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        rootFrame.removeView(helpView);
                        helpShown = false;
                    }
                });
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);

        Intent intent = getIntent();
        // The extras bundle must be present; every value below is read from it without a check.
        Bundle b = intent.getExtras();
        cardNo = b.getString("cardNo");
        amount = b.getString("amount");
        // Example: an amount extra of 150000 is shown as 150000 followed by two spaces and the
        // currency string.
        amount = amount + "  " + getString(R.string.currency);
        billId = b.getString("billId");
        paymentId = b.getString("paymentId");
        billType = b.getString("billType");

        String billType_name = BankMessages.getBillNameOrUndefined(billType);
        String message = intent.getStringExtra("message");

        rootFrame = new FrameLayout(this);
        layoutRoot = (RelativeLayout) getLayoutInflater().inflate(R.layout.activity_card_bill_payment_step2, rootFrame, false);
        rootFrame.addView(layoutRoot, ViewGroup.LayoutParams.MATCH_PARENT);
        // Set before setupActionBar and the findViewById calls, which search the content view.
        setContentView(rootFrame);

        setupActionBar();
        setupHelpIcon();

        dBHelper = new KdmDatabaseHelper(getApplicationContext());

        pinEdit = ((EditText) findViewById(R.id.secondPass));

        companyNameView = ((TextView) findViewById(R.id.companyName)); // bill type name
        amountView = ((TextView) findViewById(R.id.amount));
        companyNameView.setText(billType_name);
        amountView.setText(amount);

        payButton = (Button) findViewById(R.id.paybtn);
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // An empty PIN and a PIN of one to four characters get different messages, so the
                // empty check has to come first.
                if (pinEdit.getText().length() == 0) {
                    ErrorDialog dialog = new ErrorDialog(Card_Bill_Payment_Step2.this, getString(R.string.error), getString(R.string.fill_all_fields));
                    dialog.setOkDismiss();
                    dialog.show();
                    return;
                }
                if (pinEdit.getText().length() < 5) {
                    ErrorDialog dialog = new ErrorDialog(Card_Bill_Payment_Step2.this, getString(R.string.error), getString(R.string.fill_pin2));
                    dialog.setOkDismiss();
                    dialog.show();
                    return;
                } else {
                    //go to report
                    String pin = pinEdit.getText().toString();
                    ReportLauncher launcher = new ReportLauncher(Card_Bill_Payment_Step2.this);
                    // Card, bill and payment ids are sent as received from the extras, followed by
                    // the PIN.
                    String commandInfo[] = {"pg2", cardNo, billId, paymentId, pin};

                    launcher.setUseBanner(true);
                    launcher.createReport(commandInfo, Card_Bill_Payment_Step2.this, true);
                    // The stored card bill is cleared after createReport returns, using a helper
                    // opened and closed just for this.
                    KdmDatabaseHelper dbHelper = new KdmDatabaseHelper(getApplicationContext());
                    dbHelper.clearCardBill();
                    dbHelper.close();
                }
            }
        });
        ((Button) findViewById(R.id.btn_cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                KdmDatabaseHelper dbHelper = new KdmDatabaseHelper(getApplicationContext());
                dbHelper.clearCardBill();
                dbHelper.close();
                Card_Bill_Payment_Step2.this.finish();
            }
        });

        ImageView image = (ImageView) findViewById(R.id.companyImage);
        // The icon resource is chosen from billType by NotificationHelper.
        image.setImageDrawable(getBaseContext().getResources().getDrawable(NotificationHelper.getBillIconRes(billType)));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back with help showing only removes the overlay; otherwise the default handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (helpShown) {
                rootFrame.removeView(helpView);
                helpShown = false;
                return false;// consume
            }
        }
        return super.onKeyDown(keyCode, event);// default behavior
    }
}
