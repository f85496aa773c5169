/*
 * Shows a cheque registration form that sends a request tagged "caa" built from a selected
 * account, a cheque number, a password and an amount. While the amount is typed, a TextWatcher
 * regroups it in threes with commas and rewrites the field, and the commas are removed again
 * before sending. When AppConfig enables amount confirmation, the send button stays disabled until
 * a checkbox is ticked. The send listener looks up the account name, runs validateInputs, and
 * passes the fields to ReportLauncher only on success. helpShown ties the help overlay listeners
 * to onKeyDown so back closes the overlay first.
 */
package com.valvirix.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.com.isc.adapter.StyledTextAdapter;
import com.com.isc.data.ReportLauncher;
import com.com.isc.menu.AppConfig;
import com.com.isc.model.TransactionInfo;
import com.com.isc.repository.AccountRepository;
import com.com.isc.util.ActionBar;
import com.com.isc.util.CommonUtils;
import com.com.isc.util.KdmDatabaseHelper;
import com.valvirix.bts.R;
import com.valvirix.common.NumberValidator;

import java.util.ArrayList;

/**
 * This Calss is used to show cheque registration Activity
 */
public class Cheque_Registration extends BaseActivity {

    private ActionBar actionBar;
    /**
     * Holds the form and, while help is open, the overlay above it.
     */
    private FrameLayout rootLayout;
    private LinearLayout helpLayout;
    private RelativeLayout contentView;
    private boolean helpShown = false;
    /**
     * Set when grouping produces exactly 15 characters. While it is set the watcher stops
     * regrouping, and it is cleared when the text becomes shorter.
     */
    private boolean amountTooLong = false;
    /**
     * The price text from the previous watcher call, used only to detect that the text became
     * shorter.
     */
    private String lastPriceText = "";
    EditText chequeNumberInput;
    EditText passwordInput;
    EditText priceInput;
    Spinner accountSpinner;
    String[] accountCodes;


    /**
     * Called when the activity is first created.
     **/
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        rootLayout = new FrameLayout(this);
        contentView = (RelativeLayout) getLayoutInflater().inflate(R.layout.activity_cheque_registration, rootLayout, false);
        rootLayout.addView(contentView, FrameLayout.LayoutParams.MATCH_PARENT);
        setContentView(rootLayout);

        setupActionBar();
        setupHelpButton();

        final Button buttonSend = (Button) findViewById(R.id.buttonSend);
        chequeNumberInput = (EditText) findViewById(R.id.edtChequeNumber);
        passwordInput = (EditText) findViewById(R.id.edtPassword);
        priceInput = (EditText) findViewById(R.id.edtPrice);

        // Groups the typed amount in threes with commas
        priceInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Runs after every change to the field, including the change made by its own setText
            // below, so it has to tell already grouped text apart from new input.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Clearing the field returns here before lastPriceText and amountTooLong are
                // updated, so both keep their old values.
                if (priceInput.getText().length() == 0) {
                    return;
                }

                String amount = priceInput.getText().toString();

                // Shorter text means a deletion, which lifts the 15-character stop so that the
                // remaining text can be regrouped.
                if (amount.length() < lastPriceText.length()) {
                    amountTooLong = false;
                }

                lastPriceText = amount;

                // Text of 3 characters or fewer never needs a comma, so it is left as typed.
                if (amount.length() > 3) {
                    // After an edit at the end, if the last four characters start with a comma,
                    // the text is already grouped.
                    // This ends the re-entry caused by setText below. For example, typing 4 after
                    // "123" gives "1234", which is regrouped to "1,234"; the nested call then sees
                    // ",234" and stops.
                    String lastFourChars = amount.substring(amount.length() - 4);
                    // Regroup when the end of the text is not yet grouped, or when the edit was
                    // not at the end (start + count less than the length), since an insert or
                    // delete in the middle can break the grouping anywhere.
                    if (!lastFourChars.startsWith(",") || start + count < s.length()) {
                        if (!amountTooLong) {
                            String val = amount;
                            // Existing commas are stripped and the text is rebuilt from the right,
                            // one character at a time.
                            val = val.replace(",", "");
                            String resultStr = "";
                            int digitCount = 0;

                            for (int i = val.length(); i > 0; i--) {
                                digitCount += 1;

                                String j = val.substring(i - 1, i);

                                resultStr = j + resultStr;

                                // A comma goes before every third character counted from the
                                // right, unless that character is the first one, and only if
                                // NumberValidator.isNumeric accepts it. Tracing "1234567" adds
                                // commas after 3 and 6 characters, giving "1,234,567". For
                                // "123456" the sixth character is the first, so the result is
                                // "123,456".
                                if (val.length() != digitCount) {
                                    if ((digitCount % 3) == 0) {
                                        boolean num = NumberValidator.isNumeric(val.substring(i - 1, i));
                                        if (num) {
                                            resultStr = (("," + resultStr));
                                        }
                                    }
                                }
                            }

                            // digitCount ends as the number of characters left once the commas are
                            // removed, so only exactly 15 sets the flag. After that, typing skips
                            // regrouping until a deletion clears the flag. For example,
                            // "123,456,789,012,345" plus a typed "6" stays "123,456,789,012,3456".
                            if (digitCount == 15) {
                                amountTooLong = true;
                            } else {
                                amountTooLong = false;
                            }

                            // setText re-enters onTextChanged. The cursor is then moved to the
                            // end, so an edit in the middle also leaves the cursor at the end.
                            priceInput.setText(resultStr.toString());
                            int lastIndex = priceInput.getText().length();
                            priceInput.setSelection(lastIndex);
                        }
                    }
                }
            }
        });

        accountSpinner = (Spinner) findViewById(R.id.spinnerAccountCode);
        KdmDatabaseHelper kdmDatabaseHelper = new KdmDatabaseHelper(getApplicationContext());
        // The spinner is filled as in the other cheque forms: one entry per database row, from
        // getTypeCode, in result order.
        ArrayList<TransactionInfo> accountCodeList = kdmDatabaseHelper.getBankAccountsWith01Prefix();

        // creating spinner array
        accountCodes = new String[accountCodeList.size()];
        int counter = 0;
        for (TransactionInfo accountCodeInfo : accountCodeList) {
            accountCodes[counter] = accountCodeInfo.getTypeCode();
            counter++;
        }
        StyledTextAdapter accountCodeAdapter = new StyledTextAdapter(this, R.layout.spinner_item, accountCodes);
        accountCodeAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        accountSpinner.setAdapter(accountCodeAdapter);

        final CheckBox confirm = (CheckBox) findViewById(R.id.cheque_amount_confirmation);
        // With confirmation enabled, send starts disabled and follows the checkbox: checking
        // enables it and unchecking disables it again. Otherwise the checkbox is hidden and the
        // button keeps the enabled state from the layout.
        if (AppConfig.isAmountConfirmationEnabled()) {
            confirm.setVisibility(View.VISIBLE);
            buttonSend.setEnabled(false);
            confirm.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked)
                        buttonSend.setEnabled(true);
                    else
                        buttonSend.setEnabled(false);
                }
            });
        } else {
            confirm.setVisibility(View.GONE);
        }

        buttonSend.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {

                // With no account selected, the tap is ignored and no message is shown.
                if (accountSpinner.getSelectedItem() == null) {
                    return;
                }

                // The account name is looked up before validation, so this runs on every tap
                // with an account selected.
                String type = AccountRepository.getAccountName(Cheque_Registration.this,
                        accountSpinner.getSelectedItem().toString());

                if (validateInputs()) {
                    String paddedChequeNumber = CommonUtils.padLeft(chequeNumberInput.getText().toString(), '0', 10);
                    String amount = priceInput.getText().toString();
                    // Grouping commas are removed before sending, so "1,234,567" is sent as
                    // "1234567".
                    amount = amount.replace(",", "");

                    ReportLauncher reportLauncher = new ReportLauncher(Cheque_Registration.this);
                    // The order is request tag "caa", cheque number padded by CommonUtils.padLeft
                    // with '0' and 10, password as typed, account name, plain amount.
                    String[] params = new String[]{
                            "caa",
                            paddedChequeNumber,
                            passwordInput.getText().toString(),
                            type,
                            amount
                    };
                    reportLauncher.setUseBanner(true);
                    reportLauncher.createReport(params, Cheque_Registration.this, true);
                }
            }
        });
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When help is open, back removes only the overlay. super is skipped so the activity does
        // not close.
        if (!(keyCode == KeyEvent.KEYCODE_BACK && helpShown)) {
            return super.onKeyDown(keyCode, event);
        }
        rootLayout.removeView(helpLayout);
        helpShown = false;
        return false;
    }

    /**
     * This is used to validate fields
     *
     * @return boolean false or true
     */
    private boolean validateInputs() {
        // Check empty fields...
        ErrorDialog errorDialog = null;

        // The first failing rule picks the message, in this order: all three fields empty, cheque
        // number empty, password empty, password under 4 characters, amount empty, amount starting
        // with zero. A form with only the amount empty reaches the fifth rule and shows
        // enterPrice.
        if ((chequeNumberInput.getText().length() == 0) && (passwordInput.getText().length() == 0)
                && (priceInput.getText().length() == 0)) {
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
                        if (priceInput.getText().length() == 0) {
                            errorDialog = new ErrorDialog(this, getString(R.string.error),
                                    getString(R.string.enterPrice));
                        } else if (priceInput.getText().toString().replace(",", "").startsWith("0")) {
                            errorDialog = new ErrorDialog(this, getString(R.string.error),
                                    getString(R.string.enteredAmountCantBeZero));
                        } else {
                            return true;
                        }
                    }
                }
            }
        }

        // Each failing branch has assigned errorDialog before reaching this point, so exactly one
        // dialog is shown.
        errorDialog.setOkDismiss();
        errorDialog.show();
        return false;
    }

    /**
     * This is to set up action bar
     */
    private void setupActionBar() {
        actionBar = (ActionBar) findViewById(R.id.actionBar);

        int[] ids = new int[]{
                R.drawable.message2
        };

        String[] contentDescriptions =
                new String[]{
                        getString(R.string.inbox)
                };

        actionBar.setMenuData(contentDescriptions, ids, contentView);

        Intent[] intents = new Intent[]{
                new Intent(Cheque_Registration.this, Inbox_Activity.class)
        };
        actionBar.setIntents(intents);
        actionBar.setHeaderText(getString(R.string.chequeRegistration));
        actionBar.setContext(Cheque_Registration.this);
        actionBar.setActivity(Cheque_Registration.this);
        actionBar.setBackState(true);
    }

    /**
     * This is to make the help button
     */
    private void setupHelpButton() {
        ImageView helpButton = (ImageView) findViewById(R.id.help_icon);
        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                helpShown = true;
                // This screen inflates its own help layout. Each tap adds a new overlay and keeps
                // only the latest one in helpLayout for removal.
                helpLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.help_cheque_registeration, rootLayout, false);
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
