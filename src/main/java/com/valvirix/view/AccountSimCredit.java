/*
 * Buys SIM credit: the user picks a paying account, one of up to four operators and a preset
 * amount, enters a password, and Pay starts a report request through ReportLauncher. The preset
 * amounts come from MainMenu.getTransferAmounts as one int row per operator, and a null row leaves
 * that operator's icon hidden. Clicking an operator icon sets selectedOperator, moves the
 * highlight border and rebuilds the amount spinner through setupAmountSpinner. The pay handler
 * later reads selectedOperator again to choose the operator code it sends. onCreate must attach
 * the icon listeners before it calls performClick to preselect the first available operator.
 */
package com.valvirix.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.com.isc.adapter.StyledTextAdapter;
import com.com.isc.data.ReportLauncher;
import com.com.isc.menu.MainMenu;
import com.com.isc.model.TransactionInfo;
import com.com.isc.repository.AccountRepository;
import com.com.isc.util.ActionBar;
import com.com.isc.util.KdmDatabaseHelper;
import com.com.isc.util.NumberFormatter;
import com.com.isc.util.PersianTextUtils;
import com.valvirix.bts.R;

import java.util.ArrayList;

public class AccountSimCredit extends BaseActivity {
    private KdmDatabaseHelper accountManager = null;
    private Spinner accountSpinner = null;
    private Spinner amountSpinner = null;
    private LinearLayout irancellIcon;
    private LinearLayout rightelIcon;
    private LinearLayout mciIcon;
    private LinearLayout taliyaIcon;
    /**
     * Rows 0 to 3 hold the preset amounts per operator and are indexed the same way as
     * selectedOperator; a null row means that operator is not offered.
     */
    private int[][] amounts;
    /**
     * Index into amounts, set only by the operator icon listeners; it stays 0 until an icon is
     * clicked.
     */
    private int selectedOperator;
    private ArrayAdapter<String> amountAdapter;
    private RelativeLayout contentLayout;
    private boolean helpVisible = false;
    private LinearLayout helpOverlay;
    private FrameLayout rootLayout;

    private void setupActionBar() {
        ActionBar actionBar = findViewById(R.id.actionBar);

        int[] menuIcons = new int[]{R.drawable.message2};
        String[] menuItemsNormal = {getString(R.string.inbox)};

        actionBar.setMenuData(menuItemsNormal, menuIcons, contentLayout);

        Intent[] intents = {new Intent(AccountSimCredit.this, Inbox_Activity.class)};
        actionBar.setIntents(intents);
        actionBar.setHeaderText(getString(R.string.simCredit));
        actionBar.setContext(AccountSimCredit.this);
        actionBar.setBackState(true);
        actionBar.setActivity(this);
    }

    private void setupHelpButton() {
        ImageView helpIcon = findViewById(R.id.help_icon);
        helpIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap inflates a new overlay and appends it as rootLayout's last child, so it
                // draws above the content.
                helpVisible = true;
                helpOverlay = (LinearLayout) getLayoutInflater()
                        .inflate(R.layout.help_sim_charge, rootLayout, false);
                rootLayout.addView(helpOverlay, -1);

                // Any tap on the overlay removes it and clears helpVisible again.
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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        rootLayout = new FrameLayout(this);

        contentLayout = (RelativeLayout) getLayoutInflater()
                .inflate(R.layout.activity_buycharge, rootLayout, false);
        rootLayout.addView(contentLayout, -1);

        // Set before the action bar, help icon, spinners and icons are looked up, because
        // findViewById searches this content.
        setContentView(rootLayout);

        setupActionBar();

        setupHelpButton();

        // Load sender accounts
        accountManager = new KdmDatabaseHelper(AccountSimCredit.this.getApplicationContext());
        ArrayList<TransactionInfo> accounts = accountManager.getBankAccounts();

        // One entry per stored account, holding its getTypeCode value, in getBankAccounts order;
        // with no accounts the spinner is empty.
        String[] accNo = new String[accounts.size()];
        int i = 0;
        for (TransactionInfo acc : accounts) {
            accNo[i] = acc.getTypeCode();
            i++;
        }
        accountSpinner = findViewById(R.id.accountNumber);
        StyledTextAdapter adapter = new StyledTextAdapter(this, R.layout.spinner_item, accNo);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        accountSpinner.setAdapter(adapter);

        amountSpinner = findViewById(R.id.amount);

        passwordInput = findViewById(R.id.accountPassword);

        MainMenu mainMenu = new MainMenu();

        amounts = mainMenu.getTransferAmounts();

        rightelIcon = findViewById(R.id.imgRightel);
        irancellIcon = findViewById(R.id.imgIrancel);
        mciIcon = findViewById(R.id.imgMCI);
        taliyaIcon = findViewById(R.id.imgTaliya);

        // Only operators whose amounts row exists are made visible here; the others keep the
        // visibility the layout gives them.
        if (amounts[0] != null) {
            irancellIcon.setVisibility(android.view.View.VISIBLE);
        }
        if (amounts[1] != null) {
            mciIcon.setVisibility(android.view.View.VISIBLE);
        }
        if (amounts[2] != null) {
            rightelIcon.setVisibility(android.view.View.VISIBLE);
        }
        if (amounts[3] != null) {
            taliyaIcon.setVisibility(android.view.View.VISIBLE);
        }

        // The four icon listeners differ only in the index they store and the border they
        // highlight; each hides the previously highlighted border before showing its own.
        rightelIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedOperator = 2;
                if (selectedBorder != null) {
                    selectedBorder.setVisibility(android.view.View.INVISIBLE);
                }
                selectedBorder = findViewById(R.id.borderRightel);
                selectedBorder.setVisibility(android.view.View.VISIBLE);
                AccountSimCredit.this.setupAmountSpinner();
            }
        });

        taliyaIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedOperator = 3;
                if (selectedBorder != null) {
                    selectedBorder.setVisibility(android.view.View.INVISIBLE);
                }
                selectedBorder = findViewById(R.id.borderTaliya);
                selectedBorder.setVisibility(android.view.View.VISIBLE);
                AccountSimCredit.this.setupAmountSpinner();
            }
        });

        mciIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedOperator = 1;
                if (selectedBorder != null) {
                    selectedBorder.setVisibility(android.view.View.INVISIBLE);
                }
                selectedBorder = findViewById(R.id.borderMCI);
                selectedBorder.setVisibility(android.view.View.VISIBLE);
                AccountSimCredit.this.setupAmountSpinner();
            }
        });

        irancellIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedOperator = 0;
                if (selectedBorder != null) {
                    selectedBorder.setVisibility(android.view.View.INVISIBLE);
                }
                selectedBorder = findViewById(R.id.borderIrancell);
                selectedBorder.setVisibility(android.view.View.VISIBLE);
                AccountSimCredit.this.setupAmountSpinner();
            }
        });

        // Preselects the first operator that has amounts, checking rows 0, 1, 2 and 3 in that
        // order. For example, with row 0 null and row 1 present, the row-1 icon is clicked, which
        // fills the amount spinner. The listeners above must already be set, or this click would
        // do nothing.
        if (amounts[0] != null) {
            irancellIcon.performClick();
        } else if (amounts[1] != null) {
            mciIcon.performClick();
        } else if (amounts[2] != null) {
            rightelIcon.performClick();
        } else if (amounts[3] != null) {
            taliyaIcon.performClick();
        }

        Button btnPay = findViewById(R.id.paybtn);

        btnPay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The checks run in order: first the password length, where fewer than four
                // characters is an error, then whether an account is selected; the request is
                // built only when both pass.
                if (AccountSimCredit.this.passwordInput.getText().length() < 4) {
                    ErrorDialog errorDialog = new ErrorDialog(AccountSimCredit.this,
                            getString(R.string.error),
                            getString(R.string.passlenghtfa));
                    errorDialog.setOkDismiss();
                    errorDialog.show();
                } else if (accountSpinner.getSelectedItem() == null) {
                    ErrorDialog errorDialog = new ErrorDialog(AccountSimCredit.this,
                            getString(R.string.error),
                            getString(R.string.noaccount));
                    errorDialog.setOkDismiss();
                    errorDialog.show();
                } else {

                    String accountNo = accountSpinner.getSelectedItem().toString();
                    String password = passwordInput.getText().toString();
                    // The spinner shows formatted text, so it is turned back into a bare number by
                    // removing commas, the currency string and spaces; an entry built from 20000
                    // returns to "20000" when the separator added by addThousandSeparators is a
                    // comma.
                    amount = amountSpinner.getSelectedItem().toString();
                    amount = amount.replace(",", "");
                    amount = amount.replace(getString(R.string.currency), "");
                    amount = amount.replace(" ", "");
                    // Text that passes isArabicDigitsOnly is converted with persianDigitsToLatin
                    // before it goes into the request.
                    if (PersianTextUtils.isArabicDigitsOnly(amount)) {
                        amount = PersianTextUtils.persianDigitsToLatin(amount);
                    }
                    String operator = null;
                    // The code sent is not the amounts index: 0 sends "2", 1 sends "0", 2 sends
                    // "3" and 3 sends "1", so reordering the amounts rows means changing this
                    // table too.
                    switch (selectedOperator) {
                        case 0:
                            operator = "2";// irancel
                            break;
                        case 1:
                            operator = "0";// MCI
                            break;
                        case 2:
                            operator = "3";// rightel
                            break;
                        case 3:
                            operator = "1";// talia
                            break;
                    }
                    // The spinner text is replaced by the result of
                    // AccountRepository.getAccountName, and that result is what the request
                    // carries.
                    accountNo = AccountRepository.getAccountName(AccountSimCredit.this, accountNo);
                    ReportLauncher reportLauncher = new ReportLauncher(AccountSimCredit.this);
                    // The field order for this request is fixed: "sca", then the account, operator
                    // code, amount and password.
                    String[] params = {"sca", accountNo, operator, amount, password};
                    reportLauncher.setUseBanner(true);
                    reportLauncher.createReport(params, AccountSimCredit.this, true);
                }
            }
        });
    }

    /**
     * Display strings for the current operator's amounts, rebuilt on every call to
     * setupAmountSpinner.
     */
    private String[] amountArr;

    /**
     * Builds one display entry per amount in the selected operator's row: the amount with thousand
     * separators added, a space and the currency string. For example, a row of [10000, 20000]
     * gives two entries. It then gives the spinner a new adapter, which resets the amount
     * selection. The four cases differ only in the row they read.
     */
    private void setupAmountSpinner() {
        switch (selectedOperator) {
            case 0:
                amountArr = new String[amounts[0].length];
                for (int j = 0; j < amountArr.length; j++) {
                    amountArr[j] = NumberFormatter.addThousandSeparators(String.valueOf(amounts[0][j])) + " " + getString(R.string.currency);
                }
                break;
            case 1:
                amountArr = new String[amounts[1].length];
                for (int j = 0; j < amountArr.length; j++) {
                    amountArr[j] = NumberFormatter.addThousandSeparators(String.valueOf(amounts[1][j])) + " " + getString(R.string.currency);
                }
                break;
            case 2:
                amountArr = new String[amounts[2].length];
                for (int j = 0; j < amountArr.length; j++) {
                    amountArr[j] = NumberFormatter.addThousandSeparators(String.valueOf(amounts[2][j])) + " " + getString(R.string.currency);
                }
                break;
            case 3:
                amountArr = new String[amounts[3].length];
                for (int j = 0; j < amountArr.length; j++) {
                    amountArr[j] = NumberFormatter.addThousandSeparators(String.valueOf(amounts[3][j])) + " " + getString(R.string.currency);
                }
                break;
            default:
                break;
        }

        amountAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, amountArr);
        amountAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        amountSpinner.setAdapter(amountAdapter);
    }

    /**
     * Package-private password field read by the pay handler; onCreate assigns it before the
     * handler can run.
     */
    EditText passwordInput;
    /**
     * Holds the cleaned amount text from the most recent Pay press.
     */
    private String amount;
    /**
     * The border currently highlighted by an operator icon; it is null until the first icon click,
     * which is why the listeners check it before hiding it.
     */
    private ImageView selectedBorder = null;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // With the help overlay open, back only removes the overlay and returns before
        // super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (helpVisible) {
                rootLayout.removeView(helpOverlay);
                helpVisible = false;
                return false;
            }
        }

        return super.onKeyDown(keyCode, event);
    }


}
