/*
 * Collects a card number, a PIN and, for the four bank profiles AppConfig checks, an account
 * number, then sends them through ReportLauncher. As digits are typed, the card field reformats
 * itself into dash-separated groups of four. cardNumberFormatted and lastCardNumber carry this
 * state across onTextChanged calls. A payee dialog can fill the card field from saved CARD payees.
 * When no profile matches, the account field and its label are hidden and the help text is
 * swapped. validateInputs also skips the account checks and the request drops its account entry,
 * so these places share the same profile test.
 */
package com.valvirix.view;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.com.isc.data.ReportLauncher;
import com.com.isc.data.TransactionRequest;
import com.com.isc.data.TransactionRequest.TransactionType;
import com.com.isc.menu.AppConfig;
import com.com.isc.model.TransactionInfo;
import com.com.isc.repository.PayeeRepository;
import com.com.isc.util.AccountUtils;
import com.com.isc.util.ActionBar;
import com.com.isc.util.KdmDatabaseHelper;
import com.com.isc.util.PersianTextUtils;
import com.valvirix.bts.R;

import java.util.ArrayList;

public class Recover_Password_Activity extends BaseActivity {
    /**
     * Parent of both the screen layout and the help overlay; the overlay is added after the
     * layout, so it draws on top.
     */
    private FrameLayout contentFrame;
    private LinearLayout helpLayout;
    private ActionBar actionBar;
    private EditText cardNumberField, pinField;
    private AutoCompleteTextView accountField;
    private AlertDialog payeeDialog;
    private KdmDatabaseHelper dbHelper = null;
    private boolean helpShown = false;
    /**
     * True once the formatter has grouped all 16 digits. While it is set, further typing is not
     * reformatted until a deletion clears it.
     */
    private boolean cardNumberFormatted = false;
    /**
     * The text seen by the previous onTextChanged call; comparing lengths with it tells a deletion
     * from an insertion.
     */
    private String lastCardNumber = "";

    /**
     * Checks run in order and stop at the first failure, which is shown in a dialog before false
     * is returned. Every failing branch assigns errorDialog, so it is non-null when the code below
     * runs.
     */
    private boolean validateInputs() {
        ErrorDialog errorDialog = null;

        if (cardNumberField.getText().length() == 0 && pinField.getText().length() == 0)
            errorDialog = new ErrorDialog(this, getString(R.string.error), getString(R.string.fill_all_fields));
        else {
            String cardNo = cardNumberField.getText().toString().replace("-", "");
            // The formatter's dashes are removed first, so 1234-5678-9012-3456- counts as 16
            // characters. Shorter values are rejected here, so substring(0, 6) never runs on fewer
            // than six characters.
            if (cardNo.length() < 16)
                errorDialog = new ErrorDialog(this, getString(R.string.error),

                        getString(R.string.card_number_must_be_16_chars));
            else if (!AppConfig.isKeyValid(cardNo.substring(0, 6)))
                errorDialog = new ErrorDialog(this, getString(R.string.error),
                        getString(R.string.card_does_not_belong_to_this_bank));
            else if (pinField.getText().length() < 5)
                errorDialog = new ErrorDialog(this, getString(R.string.error), getString(R.string.fill_pin2));
            else {
                // Outside the four profiles the account field is hidden, so validation ends here.
                // Inside them the account needs 13 or more characters and must pass
                // isValidAccountNumber with true.
                if (!AppConfig.isBankProfileOne() && !AppConfig.isBankProfileTwo() && !AppConfig.isBankProfileThree()
                        && !AppConfig.isBankProfileFour())
                    return true;
                if (accountField.getText().length() < 13) {
                    errorDialog = new ErrorDialog(this, getString(R.string.error),
                            getString(R.string.account_number_must_be_13_chars));
                } else if (!AccountUtils.isValidAccountNumber(accountField.getText().toString(), true)) {
                    errorDialog = new ErrorDialog(this, getString(R.string.error),
                            getString(R.string.invalidAccountNumber));
                } else
                    return true;
            }
        }
        errorDialog.setOkDismiss();
        errorDialog.show();
        return false;
    }

    private void setupActionBar() {
        actionBar = (ActionBar) findViewById(R.id.view);
        actionBar.setContext(this);
        actionBar.setBackState(true);
        actionBar.setHeaderText(getString(R.string.recover_password));
        actionBar.setOptionState(false);
        actionBar.setContext(this);
        actionBar.setActivity(this);
    }

    private void setupHelpIcon() {
        ((ImageView) findViewById(R.id.help_icon)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View arg0) {
                helpShown = true;
                helpLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.help_recover_password,
                        contentFrame, false);
                contentFrame.addView(helpLayout, ActionBar.LayoutParams.MATCH_PARENT);

                // Runs after the overlay is added, so the activity-wide lookup of R.id.desc can
                // reach the overlay's views. The replacement text is used only when no profile
                // matches.
                if (!AppConfig.isBankProfileOne() && !AppConfig.isBankProfileTwo() && !AppConfig.isBankProfileThree()
                        && !AppConfig.isBankProfileFour())
                    ((TextView) findViewById(R.id.desc)).setText(R.string.recover_password_without_account_info);
                helpLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View arg0) {
                        contentFrame.removeView(helpLayout);
                        helpShown = false;
                    }
                });
            }
        });
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        contentFrame = new FrameLayout(this);
        RelativeLayout inflated = (RelativeLayout) getLayoutInflater().inflate(R.layout.activity_recover_password_full,
                contentFrame, false);
        contentFrame.addView(inflated, ActionBar.LayoutParams.MATCH_PARENT);
        setContentView(contentFrame);

        setupActionBar();
        setupHelpIcon();

        Button next = (Button) findViewById(R.id.button);
        cardNumberField = (EditText) findViewById(R.id.editTextCardNumber);
        pinField = (EditText) findViewById(R.id.secondpass);

        // Suggestions are the type codes of the stored bank accounts; with a threshold of 1, the
        // dropdown appears after one typed character.
        ArrayList<TransactionInfo> _bankAcc = new KdmDatabaseHelper(getApplicationContext()).getBankAccounts();
        String[] names = new String[_bankAcc.size()];
        int idx = 0;
        for (TransactionInfo transactionInfo : _bankAcc) {
            names[idx] = transactionInfo.getTypeCode();
            idx++;
        }

        accountField = (AutoCompleteTextView) findViewById(R.id.autocompleteitem);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line,
                names);
        accountField.setAdapter(adapter);
        accountField.setThreshold(1);
        // Same profile test as validateInputs and the request builder; when none matches, the
        // field and its label are removed from the layout.
        if (!AppConfig.isBankProfileOne() && !AppConfig.isBankProfileTwo() && !AppConfig.isBankProfileThree()
                && !AppConfig.isBankProfileFour()) {
            accountField.setVisibility(View.GONE);
            findViewById(R.id.tvAccountNumber).setVisibility(View.GONE);
        }

        cardNumberField.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Returning on empty text keeps the trailing-dash check below from taking a
                // substring of an empty string.
                if (cardNumberField.getText().length() == 0)
                    return;

                boolean firstEntered = false;
                String currentCardNumber = cardNumberField.getText().toString();
                // On a deletion below 16 characters, or a plain backspace at any length,
                // reformatting is skipped for this change. Otherwise deleting the dash in "1234-"
                // leaves "1234", which would get its dash back at once.
                if (currentCardNumber.length() < lastCardNumber.length()) {
                    // Deleting while under 16 characters, or deleting with nothing inserted, skips
                    // formatting for this change.
                    if (currentCardNumber.length() < 16 || count == 0) {
                        firstEntered = true;
                    }
                    cardNumberFormatted = false;
                }
                lastCardNumber = currentCardNumber;
                // Text ending in a dash is left as is. This also stops the nested call that
                // setText below causes, since its rebuilt text ends in a dash whenever the last
                // character is a digit.
                if (currentCardNumber.substring(currentCardNumber.length() - 1).equals("-")) {
                    return;
                }
                if (cardNumberFormatted) {
                    return;
                }

                if (firstEntered)
                    return;

                // Insert a dash after every fourth digit
                String cardNo = currentCardNumber.toString().replace("-", "");
                StringBuffer newCardNo = new StringBuffer();
                int period = 0;
                // Regrouping happens only when the digit count is a multiple of four. Typing 1234
                // gives 1234-, and 12345678 gives 1234-5678-. At 16 digits the text becomes
                // 1234-5678-9012-3456- and period reaches 16, which sets cardNumberFormatted. A
                // count such as 5 leaves the text as typed.
                if (cardNo.length() % 4 == 0) {
                    for (int i = 0; i < cardNo.length(); i++) {
                        period++;
                        newCardNo.append(cardNo.substring(i, i + 1));
                        // A dash follows a group only when its fourth character passes
                        // isDigitsOnly.
                        if (period % 4 == 0 && PersianTextUtils.isDigitsOnly(cardNo.substring(i, i + 1))) {
                            newCardNo.append("-");
                        }
                    }
                    if (period == 16)
                        cardNumberFormatted = true;
                    else
                        cardNumberFormatted = false;

                    // setText re-enters onTextChanged; moving the cursor to the end keeps further
                    // typing after the inserted dash.
                    cardNumberField.setText(newCardNo.toString());
                    cardNumberField.setSelection(cardNumberField.getText().length());
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        ((Button) findViewById(R.id.selectPayee)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(Recover_Password_Activity.this);

                final LayoutInflater inflater = LayoutInflater.from(Recover_Password_Activity.this);

                final ScrollView scrollView = (ScrollView) inflater.inflate(R.layout.component_chooser_dialog,
                        null);

                builder.setView(scrollView);
                // Only CARD payees are listed. The ScrollView's first child LinearLayout gets one
                // message row when the list is empty; otherwise it gets a title row with a no-op
                // listener, then one row per payee.
                ArrayList<TransactionRequest> selectables = PayeeRepository.loadPayeesByType(
                        getApplicationContext(), TransactionType.CARD);
                if (selectables.size() == 0) {
                    View view = inflater.inflate(R.layout.component_chooser_dialog_child_payees, null);
                    ((TextView) view.findViewById(R.id.text)).setText(R.string.no_card_payee);
                    ((TextView) view.findViewById(R.id.text)).setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                        }
                    });
                    ((LinearLayout) scrollView.getChildAt(0)).addView(view);
                }

                else {
                    View view = inflater.inflate(R.layout.component_chooser_dialog_child_payees, null);
                    ((TextView) view.findViewById(R.id.text)).setText(R.string.choose_payee);
                    ((TextView) view.findViewById(R.id.text)).setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                        }
                    });
                    ((LinearLayout) scrollView.getChildAt(0)).addView(view);
                    for (int i = 0; i < selectables.size(); i++) {
                        view = inflater.inflate(R.layout.component_chooser_dialog_child, null);
                        TextView textView = (TextView) view.findViewById(R.id.text);
                        final String reference = ((TransactionRequest) selectables.get(i)).getReference();
                        ((TextView) view.findViewById(R.id.text)).setText(selectables.get(i).getReference()
                                + " " + ((TransactionRequest) selectables.get(i)).getDestination());
                        textView.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                // setText passes the copied reference through the card-number
                                // watcher above, like typed input.
                                cardNumberField.setText(reference);

                                payeeDialog.dismiss();
                            }
                        });
                        ((LinearLayout) scrollView.getChildAt(0)).addView(view);
                    }

                }

                payeeDialog = builder.create();
                payeeDialog.show();

            }
        });

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent unless validateInputs passes.
                if (validateInputs()) {

                    String pass = pinField.getText().toString();
                    String cardNo = cardNumberField.getText().toString();

                    ReportLauncher launcher = new ReportLauncher(Recover_Password_Activity.this);
                    launcher.setUseBanner(true); 
                    String[] requestData;
                    // The request holds the code, the dash-free card number and the PIN. The
                    // account text is added only for the four profiles, matching what
                    // validateInputs checked.
                    if (!AppConfig.isBankProfileOne() && !AppConfig.isBankProfileTwo()
                            && !AppConfig.isBankProfileThree() && !AppConfig.isBankProfileFour())
                        requestData = new String[] { "gap", PersianTextUtils.removeMatches(cardNo, "-"),
                                pass };
                    else
                        requestData = new String[] { "gap", PersianTextUtils.removeMatches(cardNo, "-"),
                                pass, accountField.getText().toString() };
                    launcher.createReport(requestData, Recover_Password_Activity.this, true);
                }
            }
        });
    }
}
