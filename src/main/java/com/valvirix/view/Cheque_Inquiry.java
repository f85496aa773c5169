/*
 * Shows a cheque inquiry form that sends a request tagged "chk" built from a selected account, a
 * cheque number and a password. onCreate inflates the form into a root FrameLayout, configures the
 * action bar and help icon, fills the account spinner from the local database, and installs the
 * send listener. On a send tap, the listener rejects a missing account, looks up the account name,
 * calls validateInputs, and passes the fields to ReportLauncher only when validation succeeds.
 * helpLayout and helpShown are shared by the help listeners and onKeyDown, so the overlay can be
 * closed either by tapping it or by pressing back.
 */
package com.valvirix.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.com.isc.adapter.StyledTextAdapter;
import com.com.isc.data.ReportLauncher;
import com.com.isc.model.TransactionInfo;
import com.com.isc.repository.AccountRepository;
import com.com.isc.util.ActionBar;
import com.com.isc.util.CommonUtils;
import com.com.isc.util.KdmDatabaseHelper;
import com.valvirix.bts.R;

import java.util.ArrayList;

/**
 * This Class is used to send a cheque inquiry
 */
public class Cheque_Inquiry extends BaseActivity {

    private ActionBar actionBar;
    /**
     * Holds the form as its first child. While help is open, the help overlay is added on top of
     * it as a second child.
     */
    private FrameLayout rootLayout;
    private RelativeLayout contentView;
    private LinearLayout helpLayout;
    /**
     * Tracks whether helpLayout is currently attached. onKeyDown reads it to decide whether back
     * closes the overlay or follows the usual handling.
     */
    private boolean helpShown = false;
    EditText chequeNumberInput;
    EditText passwordInput;
    Spinner accountSpinner;
    /**
     * One spinner entry per account, taken from getTypeCode in the order of the database result.
     * The selected text is passed to AccountRepository.getAccountName.
     */
    String[] accountCodes;

    /**
     * Called when the activity is first created.
     **/
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        rootLayout = new FrameLayout(this);
        contentView = (RelativeLayout) getLayoutInflater().inflate(R.layout.activity_cheque_inqueiry, rootLayout, false);
        rootLayout.addView(contentView, FrameLayout.LayoutParams.MATCH_PARENT);
        setContentView(rootLayout);

        setupActionBar();
        setupHelpButton();

        Button buttonSend = (Button) findViewById(R.id.buttonSend);
        chequeNumberInput = (EditText) findViewById(R.id.edtChequeNumber);
        passwordInput = (EditText) findViewById(R.id.edtPassword);

        accountSpinner = (Spinner) findViewById(R.id.spinnerAccountCode);
        KdmDatabaseHelper kdmDatabaseHelper = new KdmDatabaseHelper(getApplicationContext());
        ArrayList<TransactionInfo> accountCodeList = kdmDatabaseHelper.getBankAccountsWith01Prefix();

        // creating spinner array
        accountCodes = new String[accountCodeList.size()];
        // The counter keeps the array index in step with the loop, so entry i is the i-th account
        // from the list.
        int counter = 0;
        for (TransactionInfo accountCodeInfo : accountCodeList) {
            accountCodes[counter] = accountCodeInfo.getTypeCode();
            counter++;
        }
        StyledTextAdapter accountCodeAdapter = new StyledTextAdapter(this, R.layout.spinner_item, accountCodes);
        accountCodeAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        accountSpinner.setAdapter(accountCodeAdapter);

        buttonSend.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {

                // The account name is looked up from the selected spinner item before validation,
                // so this runs on every tap with an account selected, even when validation then fails.
                if (accountSpinner.getSelectedItem() == null) {
                    // With an empty spinner this dialog appears on every tap, and the return keeps
                    // the name lookup from running on a null item.
                    ErrorDialog errorDialog = new ErrorDialog(Cheque_Inquiry.this, getString(R.string.error), getString(R.string.noaccount));
                    errorDialog.setOkDismiss();
                    errorDialog.show();
                    return;
                }
                String type = AccountRepository.getAccountName(Cheque_Inquiry.this,
                        accountSpinner.getSelectedItem().toString());

                if (validateInputs()) {
                    // Only the cheque number goes through CommonUtils.padLeft, with '0' and 10.
                    // The password field is sent unchanged.
                    String paddedChequeNumber = CommonUtils.padLeft(chequeNumberInput.getText().toString(), '0', 10);

                    ReportLauncher reportLauncher = new ReportLauncher(Cheque_Inquiry.this);
                    // The order here is request tag "chk", cheque number, password, account name;
                    // ReportLauncher receives it as one array.
                    String[] params = new String[]{
                            "chk",
                            paddedChequeNumber,
                            passwordInput.getText().toString(),
                            type
                    };
                    reportLauncher.setUseBanner(true);
                    reportLauncher.createReport(params, Cheque_Inquiry.this, true);
                }
            }
        });
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
     * Back closes the help overlay when it is shown
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (!(keyCode == KeyEvent.KEYCODE_BACK && helpShown)) {
            return super.onKeyDown(keyCode, event);
        }
        // Returning without calling super stops the back press from closing the activity while the
        // overlay is removed.
        rootLayout.removeView(helpLayout);
        helpShown = false;
        return false;
    }

    /**
     * Check validation of text fields
     *
     * @return true if all fields are valid
     */
    private boolean validateInputs() {
        // Check empty fields...
        ErrorDialog errorDialog = null;

        // Exactly one message is chosen, by the first rule that fails, in this order: both fields
        // empty, cheque number empty, password empty, password under 4 characters. For example, an
        // empty cheque number with password "1234" fails the second rule and shows
        // enterChequeNumber.
        if ((chequeNumberInput.getText().length() == 0) && (passwordInput.getText().length() == 0)) {
            errorDialog = new ErrorDialog(this, getString(R.string.error),
                    getString(R.string.fill_all_fields));
        } else {
            if (chequeNumberInput.getText().length() == 0) {
                errorDialog = new ErrorDialog(this, getString(R.string.error),
                        getString(R.string.enterChequeNumber));
            } else {
                if (passwordInput.getText().length() == 0) {
                    errorDialog = new ErrorDialog(this, getString(R.string.error),
                            getString(R.string.insertpassfa));
                } else {
                    if (passwordInput.getText().toString().length() < 4) {
                        errorDialog = new ErrorDialog(this, getString(R.string.error),
                                getString(R.string.passlenghtfa));
                    } else {
                        return true;
                    }
                }
            }
        }

        // errorDialog is non-null here because each failing branch above assigns it before falling
        // through.
        errorDialog.setOkDismiss();
        errorDialog.show();
        return false;
    }

    /**
     * This is to set up the action bar
     */
    private void setupActionBar() {
        actionBar = (ActionBar) findViewById(R.id.actionBar);

        // The single icon, its description and the intent below all belong to the inbox button and
        // sit at the same index.
        int[] ids = new int[]{
                R.drawable.message2
        };

        String[] contentDescriptions =
                new String[]{
                        getString(R.string.inbox)
                };

        actionBar.setMenuData(contentDescriptions, ids, contentView);

        Intent[] intents = new Intent[]{
                new Intent(Cheque_Inquiry.this, Inbox_Activity.class)
        };
        actionBar.setIntents(intents);
        actionBar.setHeaderText(getString(R.string.chequeInquiry));
        actionBar.setContext(Cheque_Inquiry.this);
        actionBar.setActivity(Cheque_Inquiry.this);
        // Back state is turned on for this screen's action bar.
        actionBar.setBackState(true);
    }

    /**
     * This is to setup help button
     */
    private void setupHelpButton() {
        ImageView helpButton = (ImageView) findViewById(R.id.help_icon);
        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                helpShown = true;
                // A new overlay is inflated on every tap and replaces the previous reference in
                // helpLayout, which the overlay tap and onKeyDown then remove.
                helpLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.help_cheque_inquiry, rootLayout, false);
                rootLayout.addView(helpLayout, FrameLayout.LayoutParams.MATCH_PARENT);
                helpLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        rootLayout.removeView(helpLayout);
                        helpShown = false;
                    }
                });
            }
        });
    }
}
