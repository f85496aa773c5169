/*
 * Shows the user's stored bank accounts in a spinner and takes a password; on Send it starts a
 * report request for the chosen account through ReportLauncher. onCreate builds the screen in a
 * fixed order: first a FrameLayout root holding the inflated content, then setContentView, then
 * the action bar and help icon, since both look up views in that content. A help overlay can be
 * stacked over the content, and helpVisible tracks it so that a tap on the overlay or a back press
 * removes it before back leaves the screen.
 */
package com.valvirix.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.com.isc.adapter.StyledTextAdapter;
import com.com.isc.data.ReportLauncher;
import com.com.isc.model.TransactionInfo;
import com.com.isc.repository.AccountRepository;
import com.com.isc.util.ActionBar;
import com.com.isc.util.KdmDatabaseHelper;
import com.valvirix.bts.R;

import java.util.ArrayList;

public class AccountGetCustomer extends BaseActivity {

    /**
     * Opened on the application context in onCreate and used only there, to read the stored bank
     * accounts.
     */
    private KdmDatabaseHelper accountManager = null;
    private Spinner accountSpinner = null;
    private FrameLayout rootLayout;
    private RelativeLayout balanceLayout;
    private LinearLayout helpOverlay;
    private ActionBar actionBar;
    /**
     * True while helpOverlay is attached to rootLayout; onBackPressed reads it to decide whether
     * back closes the overlay or the screen.
     */
    private boolean helpVisible = false;

    private void setupActionBar() {
        actionBar = findViewById(R.id.actionBar);

        int[] menuIcons = new int[]{R.drawable.message2};
        String[] menuItemsNormal = {getString(R.string.inbox)};

        // balanceLayout is handed to the action bar, so this method depends on onCreate inflating
        // it first.
        actionBar.setMenuData(menuItemsNormal, menuIcons, balanceLayout);

        Intent[] intents = {new Intent(AccountGetCustomer.this, Inbox_Activity.class)};
        actionBar.setIntents(intents);
        actionBar.setHeaderText(getString(R.string.accountCustomer));
        actionBar.setContext(AccountGetCustomer.this);
        actionBar.setActivity(AccountGetCustomer.this);
        actionBar.setBackState(true);
    }


    private void setupHelpButton() {
        ImageView helpIcon = findViewById(R.id.help_icon);
        helpIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                helpVisible = true;
                // Each tap inflates a fresh overlay, and adding it at index -1 appends it as the
                // FrameLayout's last child, so it draws above balanceLayout.
                helpOverlay = (LinearLayout) getLayoutInflater()
                        .inflate(R.layout.help_account_balance, rootLayout, false);
                rootLayout.addView(helpOverlay, -1);

                // The whole overlay is the dismiss target, so a tap anywhere on it removes it and
                // clears the flag.
                helpOverlay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        rootLayout.removeView(helpOverlay);
                        helpVisible = false;
                    }
                });
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (helpVisible) {
            rootLayout.removeView(helpOverlay);
            helpVisible = false;
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A FrameLayout root lets the help overlay be stacked over the content instead of
        // replacing it.
        rootLayout = new FrameLayout(this);

        balanceLayout = (RelativeLayout) getLayoutInflater()
                .inflate(R.layout.activity_account_balance, rootLayout, false);
        rootLayout.addView(balanceLayout, -1);

        // Must run before setupActionBar and setupHelpButton, whose findViewById calls search this
        // content.
        setContentView(rootLayout);

        setupActionBar();

        setupHelpButton();

        // Load accounts
        accountManager = new KdmDatabaseHelper(AccountGetCustomer.this.getApplicationContext());
        ArrayList<TransactionInfo> accounts = accountManager.getBankAccounts();

        // One spinner entry per stored account, holding its getTypeCode value, in the order
        // getBankAccounts returns them; with no accounts the array and the spinner are empty.
        String[] accNo = new String[accounts.size()];
        int i = 0;
        for (TransactionInfo acc : accounts) {
            accNo[i] = acc.getTypeCode();
            i++;
        }
        accountSpinner = findViewById(R.id.spinnerAcountList);
        StyledTextAdapter adapter = new StyledTextAdapter(this, R.layout.spinner_item, accNo);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        accountSpinner.setAdapter(adapter);

        final TextView passwordInput = findViewById(R.id.editTextPassword);
        Button btnSend = findViewById(R.id.btnSend);

        btnSend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The password length is checked before anything else: three characters shows the
                // length error, while four or more goes on.
                if (passwordInput.getText().length() < 4) {
                    ErrorDialog errorDialog = new ErrorDialog(AccountGetCustomer.this,
                            getString(R.string.error),
                            getString(R.string.passlenghtfa));
                    errorDialog.setOkDismiss();
                    errorDialog.show();
                } else {

                    String password = passwordInput.getText().toString();
                    Object selectedAccount = accountSpinner.getSelectedItem();
                    // An empty spinner has no selected item, so with no stored accounts this shows
                    // the no-account error and sends nothing.
                    if (selectedAccount == null) {
                        ErrorDialog errorDialog = new ErrorDialog(AccountGetCustomer.this, getString(R.string.error), getString(R.string.noaccount));
                        errorDialog.setOkDismiss();
                        errorDialog.show();
                        return;
                    }
                    String accountNo = selectedAccount.toString();
                    // The spinner text is replaced by the result of
                    // AccountRepository.getAccountName, and that value is what goes into the
                    // request.
                    accountNo = AccountRepository.getAccountName(AccountGetCustomer.this, accountNo);
                    ReportLauncher reportLauncher = new ReportLauncher(AccountGetCustomer.this);
                    // This request puts the fixed "aci" value first, then the password, then the
                    // account; the other screens put the account before the password, so positions
                    // are specific to each request.
                    String[] params = {"aci", password, accountNo};
                    reportLauncher.setUseBanner(true);
                    reportLauncher.createReport(params, AccountGetCustomer.this, true);
                }
            }
        });
    }
}
