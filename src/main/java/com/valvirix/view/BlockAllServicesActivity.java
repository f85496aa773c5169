/*
 * Collects credentials and sends them through ReportLauncher in one of two modes chosen by the
 * withAccount intent extra: account mode, with a spinner of stored bank account type codes and a
 * password, or card mode, with a card number and PIN. The card field's watcher regroups digits
 * into dash-separated blocks of four as the user types, using previousCardText and cardFormatted
 * to tell typing from deleting, and a chooser dialog can fill the field from saved card payees.
 * The send button checks the fields for the current mode, then either launches the request or
 * shows an ErrorDialog. A help overlay stacked in contentFrame is removed first by the back key.
 */
package com.valvirix.view;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.com.isc.data.ReportLauncher;
import com.com.isc.data.TransactionRequest;
import com.com.isc.model.TransactionInfo;
import com.com.isc.repository.AccountRepository;
import com.com.isc.repository.PayeeRepository;
import com.com.isc.util.ActionBar;
import com.com.isc.util.KdmDatabaseHelper;
import com.com.isc.util.PersianTextUtils;
import com.valvirix.bts.R;

import java.util.ArrayList;

public class BlockAllServicesActivity extends BaseActivity {

    private AlertDialog dialog;
    private ActionBar actionBar;
    private FrameLayout contentFrame;
    private LinearLayout helpView;
    private LinearLayout mainLayout;
    private LinearLayout cardLayout;
    private LinearLayout accountLayout;
    private EditText cardNumber;
    private EditText pin;
    private EditText accountPassword;
    private Button sendButton;
    private boolean helpShown = false;
    private Spinner accountSpinner = null;
    private KdmDatabaseHelper dataManager = null;

    /**
     * False unless the launching intent's extras set withAccount; false selects the card fields.
     */
    boolean withAccount = false;
    /**
     * Set once a full 16-digit number has been grouped, which stops further regrouping until the
     * text gets shorter.
     */
    private boolean cardFormatted = false;
    /**
     * The text seen on the previous change, compared with the new text to detect shrinking.
     */
    private String previousCardText = "";

    private void initActionBar() {
        actionBar = (ActionBar) findViewById(R.id.actionBar);
        actionBar.setOptionState(false);
        actionBar.setHeaderText(getString(R.string.block_all_services));
        actionBar.setContext(this);
        actionBar.setActivity(this);
        actionBar.setBackState(true);
    }

    private void initHelpIcon() {
        ImageView helpIcon = (ImageView) findViewById(R.id.help_icon);
        helpIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                helpShown = true;
                helpView = (LinearLayout) getLayoutInflater().inflate(R.layout.help_block_all_services, contentFrame, false);
                contentFrame.addView(helpView, -1);
                // The overlay has to be attached before this activity-wide lookup, since
                // findViewById only searches views already in the content hierarchy.
                TextView desc = (TextView) findViewById(R.id.desc);
                desc.setText(R.string.help_block_services);
                // On this screen a tap anywhere on the overlay dismisses it.
                helpView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        contentFrame.removeView(helpView);
                        helpShown = false;
                    }
                });
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        contentFrame = new FrameLayout(this);
        mainLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.activity_block_services, contentFrame, false);
        contentFrame.addView(mainLayout, -1);
        setContentView(contentFrame);
        initActionBar();
        initHelpIcon();

        // Extras may be absent; withAccount then keeps its false default and card mode is shown.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
            withAccount = bundle.getBoolean("withAccount");
        dataManager = new KdmDatabaseHelper(getApplicationContext());
        ArrayList<TransactionInfo> accountList = dataManager.getBankAccounts();
        // One spinner entry per stored account, its type code, in the order returned; with no
        // accounts the spinner is empty and sending in account mode reports the noaccount error.
        String[] s = new String[accountList.size()];
        int i = 0;
        for (TransactionInfo accountInfo : accountList) {
            s[i++] = accountInfo.getTypeCode();
        }

        accountSpinner = (Spinner) findViewById(R.id.spinnerAcountList);
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, s);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        accountSpinner.setAdapter(spinnerAdapter);

        cardLayout = (LinearLayout) findViewById(R.id.llCard);
        accountLayout = (LinearLayout) findViewById(R.id.llAccount);
        if (withAccount) {
            cardLayout.setVisibility(View.GONE);
            accountLayout.setVisibility(View.VISIBLE);
        } else {
            cardLayout.setVisibility(View.VISIBLE);
            accountLayout.setVisibility(View.GONE);
        }

        cardNumber = (EditText) findViewById(R.id.etCardNumber);
        pin = (EditText) findViewById(R.id.etPin);
        accountPassword = (EditText) findViewById(R.id.etAccountPass);
        sendButton = (Button) findViewById(R.id.btSend);

        cardNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text has no last character for the dash check below, so it returns early.
                if (cardNumber.getText().length() == 0)
                    return;

                String text = cardNumber.getText().toString();
                boolean isDelete = false;
                // A shortening that leaves fewer than 16 characters, or that only removes
                // characters, is treated as a deletion and is not regrouped, so dashes can be
                // erased. Any shortening clears cardFormatted so later typing can regroup.
                if (text.length() < previousCardText.length()) {
                    if (text.length() < 16 || count == 0)
                        isDelete = true;
                    else
                        isDelete = false;

                    cardFormatted = false;
                }

                // Updated before the early returns below, so each change, including the setText
                // made by this watcher, is compared with the text just before it.
                previousCardText = text;

                // A trailing dash means the text was just regrouped; returning here stops the
                // setText below from triggering this watcher into regrouping again without end.
                if (text.substring(text.length() - 1).equals("-") || cardFormatted || isDelete)
                    return;

                // Regrouping happens only when the digit count is a multiple of four: typing the
                // fourth digit gives 1234, the loop rebuilds it as 1234- and the cursor moves to
                // the end; at 1234-5 the count is 5 and nothing changes. A dash follows every
                // fourth character that passes isDigitsOnly, including the sixteenth.
                String str = text.replace("-", "");
                StringBuffer result = new StringBuffer();

                // regroup the digits in blocks of four separated by dashes
                if (str.length() % 4 == 0) {
                    int i = 0;
                    for (i = 0; i < str.length(); i++) {
                        result.append(str.substring(i, i + 1));
                        if (((i + 1) % 4 == 0)
                                && ((PersianTextUtils.isDigitsOnly(str.substring(i, i + 1)))))
                            result.append("-");
                    }
                    // The loop exits with i equal to the digit count, so cardFormatted becomes
                    // true only after sixteen digits are grouped.
                    if (i == 16)
                        cardFormatted = true;
                    else
                        cardFormatted = false;
                    cardNumber.setText(result.toString());
                    // setText resets the cursor, so it is put back at the end for further typing.
                    cardNumber.setSelection(cardNumber.getText().length());

                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });//end cardNumber

        ((Button) findViewById(R.id.selectPayee)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a chooser from saved card payees: a first row saying either that there
                // are none or to choose one, then one row per payee showing its reference and
                // destination.
                AlertDialog.Builder builder = new AlertDialog.Builder(BlockAllServicesActivity.this);
                final LayoutInflater inflater = LayoutInflater.from(BlockAllServicesActivity.this);

                View layout = inflater.inflate(R.layout.component_chooser_dialog, null);
                // The chooser layout is a ScrollView whose first child is a LinearLayout; every
                // row is appended to that child.
                ScrollView chooserScroller = (ScrollView) layout;


                builder.setView(chooserScroller);

                final ArrayList<TransactionRequest> cardPayees = PayeeRepository.loadPayeesByType(getApplicationContext(), TransactionRequest.TransactionType.CARD);

                if (cardPayees.size() == 0) {
                    View childView = inflater.inflate(R.layout.component_chooser_dialog_child_payees, null);
                    TextView text = (TextView) childView.findViewById(R.id.text);
                    text.setText(R.string.no_card_payee);
                    text.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {

                        }
                    });
                    ((LinearLayout) chooserScroller.getChildAt(0)).addView(childView);
                } else {
                    View childView = inflater.inflate(R.layout.component_chooser_dialog_child_payees, null);
                    TextView text = (TextView) childView.findViewById(R.id.text);
                    text.setText(R.string.choose_payee);
                    text.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {

                        }
                    });
                    ((LinearLayout) chooserScroller.getChildAt(0)).addView(childView);

                    for (int i = 0; i < cardPayees.size(); i++) {
                        View layoutChild = inflater.inflate(R.layout.component_chooser_dialog_child, null);
                        TextView textChild = (TextView) layoutChild.findViewById(R.id.text);

                        final String reference = cardPayees.get(i).getReference();
                        textChild.setText(cardPayees.get(i).getReference() + " " + cardPayees.get(i).getDestination());
                        textChild.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                // The payee's reference becomes the card text and passes through
                                // the card watcher like typed text; dialog is assigned before the
                                // chooser is shown, so it is set whenever a row can be tapped.
                                cardNumber.setText(reference);
                                dialog.dismiss();
                            }
                        });
                        ((LinearLayout) chooserScroller.getChildAt(0)).addView(layoutChild);
                    }
                }

                dialog = builder.create();
                dialog.show();
            }
        });

        pin.addTextChangedListener(new TextWatcher() {


            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Keeps the PIN cursor at the end after every change.
                pin.setSelection(pin.getText().length());

            }


            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });//end pin


        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stays null only on the two sending branches, which return before the dialog is
                // shown; every other branch assigns it.
                ErrorDialog errorDialog = null;

                if (withAccount) {
                    if (accountSpinner.getSelectedItem() == null) {
                        errorDialog = new ErrorDialog(BlockAllServicesActivity.this, getString(R.string.error), getString(R.string.noaccount));
                    } else if (accountPassword.getText().length() >= 4) {

                        // Reached only with a selected account and a password of at least four
                        // characters; the spinner's type code is mapped to an account id through
                        // AccountRepository.
                        String accountPasswordString = accountPassword.getText().toString();
                        String accountType = accountSpinner.getSelectedItem().toString();

                        String accountId = AccountRepository.getAccountName(BlockAllServicesActivity.this, accountType);

                        ReportLauncher reportLauncher = new ReportLauncher(BlockAllServicesActivity.this);
                        reportLauncher.setUseBanner(true);
                        // The request is a three-element array: a fixed first element, then the
                        // secret, then the account id; card mode sends the same shape with the PIN
                        // and the card digits.
                        reportLauncher.createReport(new String[]{"dfs", accountPasswordString, accountId}, BlockAllServicesActivity.this, true);

                        return;

                    } else {
                        errorDialog = new ErrorDialog(BlockAllServicesActivity.this, getString(R.string.error), getString(R.string.passlenghtfa));
                    }

                } else {
                    // This error shows only when both fields are empty; with only the card filled
                    // the flow reaches the PIN check, and with only the PIN filled the empty card
                    // fails the 16-digit check.
                    if ((cardNumber.getText().length() == 0) && (pin.getText().length() == 0)) {
                        errorDialog = new ErrorDialog(BlockAllServicesActivity.this, getString(R.string.error), getString(R.string.fill_all_fields));
                    } else {
                        // Dashes added by the watcher are removed first, so 1234-5678-9012-3456-
                        // yields 16 digits and passes.
                        String numberStr = cardNumber.getText().toString().replace("-", "");
                        if (!PersianTextUtils.isDigitsOnly(numberStr) || numberStr.length() != 16) {
                            errorDialog = new ErrorDialog(BlockAllServicesActivity.this, getString(R.string.error), getString(R.string.card_number_must_be_16_chars));
                        } else {
                            // A PIN shorter than five characters gets the fill_pin2 error instead
                            // of sending.
                            if (pin.getText().length() >= 5) {
                                String pinStr = pin.getText().toString();

                                ReportLauncher reportLauncher = new ReportLauncher(BlockAllServicesActivity.this);
                                reportLauncher.setUseBanner(true);
                                reportLauncher.createReport(new String[]{"dfs", pinStr, numberStr}, BlockAllServicesActivity.this, true);
                                return;

                            } else {
                                errorDialog = new ErrorDialog(BlockAllServicesActivity.this, getString(R.string.error), getString(R.string.fill_pin2));
                            }
                        }
                    }
                }

                errorDialog.setOkDismiss();
                errorDialog.show();

            }
        });//end sendButton

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the help overlay is up, back removes it and returns false without passing the key
        // to the default handling; otherwise the default handling runs.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && helpShown) {
            contentFrame.removeView(helpView);
            helpShown = false;
        } else
            return super.onKeyDown(keyCode, event);
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
