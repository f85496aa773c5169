/*
 * Lets the user pick a stored bank account and enter a password; Send then starts a report request
 * for that account through ReportLauncher. The screen reuses the activity_account_balance content
 * and the help_account_balance overlay inside a FrameLayout root, so the overlay can sit on top.
 * helpVisible links the overlay's tap handler to onBackPressed, so back closes the overlay first.
 * onCreate sets the content view before setupActionBar and setupHelpButton, because both look up
 * views in it. The send handler checks the password length and the account selection before
 * building the request.
 */
package com.valvirix.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.com.isc.data.ReportLauncher;
import com.com.isc.model.TransactionInfo;
import com.com.isc.repository.AccountRepository;
import com.com.isc.util.ActionBar;
import com.com.isc.util.KdmDatabaseHelper;
import com.valvirix.bts.R;

import java.util.ArrayList;

public class AccountTransactionsAnalyze extends BaseActivity {

    private KdmDatabaseHelper accountManager = null;
    private Spinner accountSpinner = null;

    private RelativeLayout contentLayout;

    private FrameLayout rootLayout;

    private LinearLayout helpOverlay;
    private  ActionBar actionBar;

    /**
     * True only while helpOverlay is attached to rootLayout.
     */
    private boolean helpVisible = false;

    private void setupActionBar() {
        actionBar = findViewById(R.id.actionBar);

        int[] menuIcons = new int[]{R.drawable.message2};
        String[] menuItemsNormal = {getString(R.string.inbox)};

        // contentLayout must already be inflated, which onCreate does before calling this.
        actionBar.setMenuData(menuItemsNormal, menuIcons, contentLayout);

        Intent[] intents = {new Intent(AccountTransactionsAnalyze.this, Inbox_Activity.class)};
        actionBar.setIntents(intents);
        actionBar.setHeaderText(getString(R.string.accountAnalyze));
        actionBar.setContext(AccountTransactionsAnalyze.this);
        actionBar.setActivity(AccountTransactionsAnalyze.this);
        actionBar.setBackState(true);
    }

    private void setupHelpButton() {
        ImageView helpIcon = findViewById(R.id.help_icon);
        helpIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                helpVisible = true;
                helpOverlay = (LinearLayout) getLayoutInflater()
                        .inflate(R.layout.help_account_balance, rootLayout, false);
                // Adding at index -1 appends the overlay as the FrameLayout's last child, drawing
                // it over contentLayout; each tap on the help icon inflates a new one.
                rootLayout.addView(helpOverlay, -1);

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
        // Back removes an open help overlay instead of leaving; with no overlay shown, the default
        // handling runs.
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

        rootLayout = new FrameLayout(this);

        contentLayout = (RelativeLayout) getLayoutInflater()
                .inflate(R.layout.activity_account_balance, rootLayout, false);
        rootLayout.addView(contentLayout, -1);

        setContentView(rootLayout);

        setupActionBar();

        setupHelpButton();

        // Load accounts
        accountManager = new KdmDatabaseHelper(AccountTransactionsAnalyze.this.getApplicationContext());
        ArrayList<TransactionInfo> accounts = accountManager.getBankAccounts();

        // One entry per stored account, holding its getTypeCode value, in getBankAccounts order;
        // with no accounts the spinner is empty.
        String[] accNo = new String[accounts.size()];
        int i = 0;
        for (TransactionInfo acc : accounts) {
            accNo[i] = acc.getTypeCode();
            i++;
        }
        accountSpinner = findViewById(R.id.spinnerAcountList);
        // A raw platform ArrayAdapter with Android's built-in spinner layouts, so each entry shows
        // the string from accNo as is.
        ArrayAdapter adapter2 = new ArrayAdapter(this, android.R.layout.simple_spinner_item, accNo);
        adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        accountSpinner.setAdapter(adapter2);

        final TextView passwordInput = findViewById(R.id.editTextPassword);
        Button btnSend = findViewById(R.id.btnSend);

        btnSend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A password of fewer than four characters, such as "123", fails here before the
                // account is checked; "1234" passes.
                if (passwordInput.getText().length() < 4) {
                    ErrorDialog errorDialog = new ErrorDialog(AccountTransactionsAnalyze.this,
                            getString(R.string.error),
                            getString(R.string.passlenghtfa));
                    errorDialog.setOkDismiss();
                    errorDialog.show();
                } else {

                    String password = passwordInput.getText().toString();
                    Object selectedAccount = accountSpinner.getSelectedItem();
                    // An empty spinner yields no selected item, so with no stored accounts the
                    // no-account error is shown and nothing is sent.
                    if (selectedAccount == null) {
                        ErrorDialog errorDialog = new ErrorDialog(AccountTransactionsAnalyze.this, getString(R.string.error), getString(R.string.noaccount));
                        errorDialog.setOkDismiss();
                        errorDialog.show();
                        return;
                    }
                    String accountNo = selectedAccount.toString();
                    // The spinner text is replaced by the result of
                    // AccountRepository.getAccountName, and that result is what the request
                    // carries.
                    accountNo = AccountRepository.getAccountName(AccountTransactionsAnalyze.this, accountNo);
                    ReportLauncher reportLauncher = new ReportLauncher(AccountTransactionsAnalyze.this);
                    // The field order here is "ats", then the account, then the password; the
                    // customer screen sends the password before the account, so positions are
                    // specific to each request.
                    String[] params = {"ats", accountNo, password};
                    reportLauncher.createReport(params, AccountTransactionsAnalyze.this, true);
                }
            }
        });
    }
}
