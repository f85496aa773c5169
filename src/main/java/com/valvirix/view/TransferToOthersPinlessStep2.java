/*
 * Shows a confirmation message for a pinless transfer to others and, on OK, sends a "pl2" request
 * through ReportLauncher. The source key, destination account, amount, title and message all come
 * from the launching Intent's extras. onCreate reads those extras, wires the cancel and OK
 * buttons, then sets up the action bar and help overlay. Both buttons clear the stored
 * transfer-to-others data through KdmDatabaseHelper and close it, but only cancel finishes the
 * activity. The help overlay sits in the same FrameLayout as the content and is removed by a tap
 * or the back key, tracked by helpShown.
 */
package com.valvirix.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.com.isc.data.ReportLauncher;
import com.com.isc.util.ActionBar;
import com.com.isc.util.KdmDatabaseHelper;
import com.valvirix.bts.R;

public class TransferToOthersPinlessStep2 extends BaseActivity {

    /**
     * Service code placed first in requestParams; set to "pl2" when OK is pressed.
     */
    protected String transferType;
    protected String destinationAccountNo;
    protected String destinationCardNo;
    protected String amount;
    protected String accountKey;
    protected String[] requestParams;
    private FrameLayout container;
    private LinearLayout helpView;
    private String title;

    private void setupActionBar() {
        ActionBar actionBar = (ActionBar) findViewById(R.id.actionBar);
        actionBar.setHeaderText(title);
        actionBar.setContext(this);
        actionBar.setActivity(this);
        actionBar.setBackState(true);
        actionBar.setOptionState(false);
    }

    /**
     * True only while the help overlay is attached to container.
     */
    private boolean helpShown = false;

    private void setupHelpButton() {
        ImageView helpButton = (ImageView) findViewById(R.id.help_icon);
        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                helpShown = true;
                helpView = (LinearLayout) getLayoutInflater().inflate(R.layout.help_fund_transfer_second_step, container, false);
                // MATCH_PARENT is passed here as the child index, which is -1, so the overlay is
                // appended on top of the content.
                container.addView(helpView, LinearLayout.LayoutParams.MATCH_PARENT);
                helpView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        container.removeView(helpView);
                        helpShown = false;
                    }
                });
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back while help is open removes the overlay and returns without calling super, so the
        // activity stays open.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (helpShown) {
                container.removeView(helpView);
                helpShown = false;
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The FrameLayout holds the content and, when shown, the help overlay stacked above it.
        container = new FrameLayout(this);

        RelativeLayout contentView = (RelativeLayout) getLayoutInflater().inflate(
                R.layout.activity_transfer_to_other_pinless_step2, container, false);
        container.addView(contentView, FrameLayout.LayoutParams.MATCH_PARENT);
        setContentView(container);

        Intent intent = getIntent();
        // Buttons get listeners and the message is filled only when extras exist; without extras
        // title stays null for the header.
        if (intent.getExtras() != null) {
            destinationAccountNo = intent.getStringExtra("destinationAccountNo");
            destinationCardNo = intent.getStringExtra("destinationCardNo");
            amount = intent.getStringExtra("amount");
            accountKey = intent.getStringExtra("accountKey");
            title = intent.getStringExtra("title");
            String message = intent.getStringExtra("message");
            TextView messageView = (TextView) findViewById(R.id.message);
            Button btn_cancel = (Button) findViewById(R.id.btn_cancel);
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A new helper is opened and closed within the click, so no database handle
                    // outlives the screen.
                    KdmDatabaseHelper kdmDatabaseHelper = new KdmDatabaseHelper(getApplicationContext());
                    kdmDatabaseHelper.clearTransferOther();
                    kdmDatabaseHelper.close();
                    finish();
                }
            });
            Button btn_ok = (Button) findViewById(R.id.btn_ok);
            messageView.setText(message);
            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    transferType = "pl2";
                    // Order: service code, source account key, destination account, amount.
                    requestParams = new String[] {transferType, accountKey, destinationAccountNo, amount};
                    ReportLauncher reportLauncher = new ReportLauncher(TransferToOthersPinlessStep2.this);
                    reportLauncher.setUseBanner(true);
                    reportLauncher.createReport(requestParams, TransferToOthersPinlessStep2.this, true);
                    // Stored transfer data is cleared right after the request is handed to
                    // ReportLauncher, while this activity stays open.
                    KdmDatabaseHelper kdmDatabaseHelper = new KdmDatabaseHelper(getApplicationContext());
                    kdmDatabaseHelper.clearTransferOther();
                    kdmDatabaseHelper.close();
                }
            });

        }
        // Runs after the extras are read, so the header gets the title from the Intent.
        setupActionBar();
        setupHelpButton();
    }
}
