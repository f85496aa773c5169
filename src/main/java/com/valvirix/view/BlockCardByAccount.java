/*
 * Reports a lost card by account. The screen lists account type codes read through
 * KdmDatabaseHelper, collects a password and a PIN, and passes a four-element "bc1" message to a
 * ReportLauncher. The content view is a FrameLayout holding the inflated main layout, so a help
 * overlay can be stacked above it and removed again. helpShown records whether the overlay is
 * attached, and onBackPressed closes it before leaving the screen. onCreate builds the view tree
 * first, then the header and help button, then the account spinner and the send button's handler.
 */
package com.valvirix.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.com.isc.model.TransactionInfo;
import com.com.isc.repository.AccountRepository;
import com.com.isc.util.ActionBar;
import com.com.isc.util.KdmDatabaseHelper;
import com.valvirix.bts.R;

import java.util.ArrayList;

public class BlockCardByAccount extends BaseActivity {

    /* Native objects */
    private ActionBar actionBar;
    /**
     * Root of the content view. The main layout is its first child, and the help overlay, while
     * open, is added after it so it draws on top.
     */
    private FrameLayout rootLayout;
    private RelativeLayout mainLayout;
    private LinearLayout helpView;
    /**
     * True only while helpView is attached to rootLayout. It is set by the help icon and cleared
     * by tapping the overlay or by pressing back.
     */
    private boolean helpShown = false;
    /* Private objects */
    private KdmDatabaseHelper accountStore = null;
    private EditText passwordInput;
    private EditText pinInput;
    private Spinner accountSpinner = null;

    /**
     * Sets up the application header.
     */
    private void setupActionBar() {
        actionBar = (ActionBar) findViewById(R.id.actionBar);
        // menu, txt and actionIntents are parallel one-entry arrays: index 0 holds the inbox icon,
        // its label and the Intent that opens Inbox_Activity.
        int[] menu = new int[]{R.drawable.message2,};
        String[] txt = new String[]{getString(R.string.inbox)};
        actionBar.setMenuData(txt, menu, mainLayout);
        Intent[] actionIntents = new Intent[1];
        actionIntents[0] = new Intent(this, Inbox_Activity.class);
        actionBar.setIntents(actionIntents);
        actionBar.setHeaderText(getString(R.string.LostCardAnnouncebyAccount));
        actionBar.setContext(this);
        actionBar.setActivity(this);
        actionBar.setBackState(true);
    }

    /**
     * Sets up the help functionality.
     */
    private void setupHelpButton() {
        ImageView help = (ImageView) findViewById(R.id.help_icon);
        help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                helpShown = true;
                // Each tap inflates a fresh overlay. Passing rootLayout with attachToRoot false
                // only supplies layout parameters, and the next line attaches the view.
                helpView = (LinearLayout) getLayoutInflater().inflate(R.layout.help_block_card_by_account, rootLayout, false);
                // MATCH_PARENT is -1, which addView(View, int) takes as the child index, so the
                // overlay is appended after mainLayout and drawn above it.
                rootLayout.addView(helpView, FrameLayout.LayoutParams.MATCH_PARENT);
                helpView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        rootLayout.removeView(helpView);
                        helpShown = false;
                    }
                });
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back first dismisses an open help overlay and stays on the screen; only a press with no
        // overlay reaches the default handling.
        if (helpShown) {
            rootLayout.removeView(helpView);
            helpShown = false;
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Setup the root view.
        rootLayout = new FrameLayout(this);

        // Setup the main layout.
        LayoutInflater inflater = this.getLayoutInflater();
        mainLayout = (RelativeLayout) inflater.inflate(R.layout.activity_block_card_by_account, rootLayout, false);
        rootLayout.addView(mainLayout, FrameLayout.LayoutParams.MATCH_PARENT);
        // Must run before setupActionBar and the findViewById calls below, because they look up
        // views inside this hierarchy.
        setContentView(rootLayout);
        // Setup the application content.
        setupActionBar();
        setupHelpButton();

        accountStore = new KdmDatabaseHelper(getApplicationContext());
        // Spinner entries are the type codes in the order the database helper returns them. With
        // no accounts the array is empty and the spinner has no selection.
        ArrayList<TransactionInfo> itList = accountStore.getBankAccounts();
        String accountTypes[] = new String[itList.size()];
        int index = 0;
        for (TransactionInfo ti : itList) {
            accountTypes[index++] = ti.getTypeCode();
        }

        // Fill accounts combobox from database.
        accountSpinner = (Spinner) findViewById(R.id.spinnerAccountList);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, accountTypes);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        accountSpinner.setAdapter(adapter);
        passwordInput = (EditText) findViewById(R.id.editTextPassword);
        pinInput = (EditText) findViewById(R.id.cardPin1text);

        Button btnSend = (Button) findViewById(R.id.btnSend);
        btnSend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Checks run in order and stop at the first failure, each showing one error
                // dialog: first the password must have at least 4 characters, then the PIN. "123"
                // is rejected and "1234" passes.
                if (passwordInput.getText().length() < 4) {
                    CustomDialog alertDialog = new CustomDialog(BlockCardByAccount.this, getString(R.string.error), getString(R.string.passlenghtfa));
                    alertDialog.setOkDismiss();
                    alertDialog.show();
                } else if (pinInput.getText().length() < 4) {
                    CustomDialog alertDialog = new CustomDialog(BlockCardByAccount.this, getString(R.string.error), getString(R.string.cardFirstPinLengthErr));
                    alertDialog.setOkDismiss();
                    alertDialog.show();
                } else {
                    String password = passwordInput.getText().toString();
                    String pin = pinInput.getText().toString();
                    Object selectedAccount = accountSpinner.getSelectedItem();
                    // Null when the spinner is empty, as with no stored accounts. The user is told
                    // there is no account, and nothing is sent.
                    if (selectedAccount == null) {
                        ErrorDialog errorDialog = new ErrorDialog(BlockCardByAccount.this, getString(R.string.error), getString(R.string.noaccount));
                        errorDialog.setOkDismiss();
                        errorDialog.show();
                        return;
                    }
                    String selectedTypeCode = selectedAccount.toString();

                    // The spinner shows type codes, but the message carries the account name
                    // looked up for the selected code.
                    String accountName = AccountRepository.getAccountName(BlockCardByAccount.this, selectedTypeCode);
                    com.com.isc.data.ReportLauncher reportLauncher = new com.com.isc.data.ReportLauncher(BlockCardByAccount.this);
                    // Message layout: index 0 the "bc1" tag, 1 the account name, 2 the password
                    // and 3 the PIN, both as typed.
                    String message[] = new String[4];
                    message[0] = "bc1";
                    message[1] = accountName;
                    message[2] = password;
                    message[3] = pin;
                    reportLauncher.setUseBanner(true);
                    reportLauncher.createReport(message, BlockCardByAccount.this, true);
                }
            }
        });
    }
}
