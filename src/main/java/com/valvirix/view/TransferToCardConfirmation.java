/*
 * Confirmation screen for a transfer to a card. It reads the transfer details from Intent extras
 * and asks for an account password and/or a token PIN, depending on AppConfig token settings and
 * the showToken extra, plus an optional settle id. On OK, validateInput checks the credentials and
 * buildRequest picks "ct2" or "cq2", using "cq2" when a destination mobile number is present, then
 * fills requestParams. ReportLauncher sends the request, and the stored transfer data in
 * KdmDatabaseHelper is cleared according to serviceCode. The help overlay sits on a FrameLayout
 * root and is closed by tapping it or by the back key.
 */
package com.valvirix.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.com.isc.adapter.StyledTextAdapter;
import com.com.isc.data.ReportLauncher;
import com.com.isc.menu.AppConfig;
import com.com.isc.util.ActionBar;
import com.com.isc.util.AppPreferences;
import com.com.isc.util.BankMessages;
import com.com.isc.util.KdmDatabaseHelper;
import com.com.isc.util.PatternTextWatcher;
import com.com.isc.util.PersianTextUtils;
import com.valvirix.bts.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TransferToCardConfirmation extends BaseActivity {
    protected String accountKey;
    protected String destinationAccountNo;
    protected String destMobileNo;
    protected String identityPayment;
    protected String amount;
    protected String settleId;
    private EditText settleIdField;
    private TextView settleIdLabel;
    protected String password;
    private EditText accountPassword;
    private EditText tokenPin;
    /**
     * Starts as the "serviceCode" extra read at the end of onCreate; buildRequest overwrites it
     * with "ct2" or "cq2".
     */
    protected String serviceCode;
    /**
     * "1" means a token may be used: the token list extra is read and, in single-credential mode,
     * the token PIN replaces the password field.
     */
    protected String showToken;

    /**
     * buildRequest turns its selected label back into a token id through tokenMap.
     */
    protected Spinner tokenSpinner;
    /**
     * Filled by buildRequest; the order is service code, password, account key, destination
     * account, destination card, amount, settle id, optional mobile number, token key.
     */
    protected String[] requestParams;
    /**
     * Maps token ids from the "tokenList" extra to labels from BankMessages.getTokenLabel; the
     * spinner shows the labels.
     */
    protected Map<String, String> tokenMap = new HashMap<>();

    protected String destinationCardNo;

    private String title;

    private boolean helpShown = false;

    private FrameLayout container;

    private LinearLayout helpView;
    /**
     * Connection type from AppPreferences; the value 2, together with AppConfig.isDebugLog,
     * selects the free-text settle id path.
     */
    private int scriptMode;

    /**
     * Applies one of three rule sets chosen by AppConfig and shows an ErrorDialog for the first
     * failing check; it returns true only when a rule set is satisfied.
     */
    private boolean validateInput() {
        if (AppConfig.isTokenEnabled()) {
            if (AppConfig.isSingleCredentialMode()) {
                // In single-credential mode only the visible field is checked: a token PIN of at
                // least 6 characters when showToken is "1", otherwise a password of at least 4.
                if ("1".equals(showToken)) {
                    if (tokenPin.getText().length() >= 6) {
                        return true;
                    }
                    ErrorDialog error =
                            new ErrorDialog(TransferToCardConfirmation.this,
                                    getString(R.string.error),
                                    getString(R.string.tokenPinLengthErr));
                    error.setOkDismiss();
                    error.show();
                } else {
                    if (accountPassword.getText().length() >= 4) {
                        return true;
                    }
                    ErrorDialog error =
                            new ErrorDialog(TransferToCardConfirmation.this,
                                    getString(R.string.error), getString(R.string.passlenghtfa));
                    error.setOkDismiss();
                    error.show();
                }

            } else {
                // In dual mode exactly one field must be filled, with the same minimum lengths.
                // Example: token "12345" and an empty password pass the first two checks but fail
                // the token check (5 < 6), so tokenPinLengthErr is shown.
                if ((tokenPin.getText().length() == 0) && (accountPassword.getText().length() == 0)) {
                    ErrorDialog error =
                            new ErrorDialog(TransferToCardConfirmation.this,
                                    getString(R.string.error),
                                    getString(R.string.fillOneOfPinFields));
                    error.setOkDismiss();
                    error.show();
                } else if ((tokenPin.getText().length() != 0)
                        && (accountPassword.getText().length() != 0)) {
                    ErrorDialog error =
                            new ErrorDialog(TransferToCardConfirmation.this,
                                    getString(R.string.error),
                                    getString(R.string.fillOnlyOneOfPinFields));
                    error.setOkDismiss();
                    error.show();
                } else if ((accountPassword.getText().length() < 4)
                        && (accountPassword.getText().length() != 0)) {
                    ErrorDialog error =
                            new ErrorDialog(TransferToCardConfirmation.this,
                                    getString(R.string.error), getString(R.string.passlenghtfa));
                    error.setOkDismiss();
                    error.show();
                } else if ((tokenPin.getText().length() < 6)
                        && (tokenPin.getText().length() != 0)) {
                    ErrorDialog error =
                            new ErrorDialog(TransferToCardConfirmation.this,
                                    getString(R.string.error),
                                    getString(R.string.tokenPinLengthErr));
                    error.setOkDismiss();
                    error.show();
                } else {
                    return true;
                }
            }
        } else {
            // With tokens disabled, only the password is checked, and it needs at least 4
            // characters.
            if (accountPassword.getText().length() >= 4) {
                return true;
            }
            ErrorDialog error =
                    new ErrorDialog(TransferToCardConfirmation.this,
                            getString(R.string.error), getString(R.string.passlenghtfa));
            error.setOkDismiss();
            error.show();
        }

        return false;
    }

    private void setupActionBar() {
        ActionBar actionbar = (ActionBar) findViewById(R.id.actionBar);
        actionbar.setHeaderText(title);
        actionbar.setContext(this);
        actionbar.setActivity(this);

        actionbar.setBackState(true);
        actionbar.setOptionState(false);
    }

    private void setupHelpIcon() {
        ImageView helpIcon = (ImageView) findViewById(R.id.help_icon);
        helpIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                helpShown = true;

                helpView = (LinearLayout) getLayoutInflater()
                        .inflate(R.layout.help_fund_transfer_second_step, container, false);
                container.addView(helpView, LayoutParams.MATCH_PARENT);

                helpView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        container.removeView(helpView);
                        helpShown = false;
                    }
                });
            }
        });
    }

    /**
     * Picks the token id whose label matches the spinner selection, ignoring case, then builds the
     * service code and request array from the current field values.
     */
    protected void buildRequest() {
        String tokenKey = "";
        // Example: with tokenMap {"A" -> "Hard token"} and "hard token" selected, tokenKey becomes
        // "A". With no selection or no match, it stays "".
        for (Map.Entry<String, String> entry : tokenMap.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();

            if (tokenSpinner.getSelectedItem() != null && value
                    .equalsIgnoreCase(tokenSpinner.getSelectedItem().toString())) {
                tokenKey = key;
                break;
            }
        }
        // "cq2" carries 9 entries with destMobileNo before tokenKey; "ct2" carries 8 and leaves
        // the mobile number out.
        if (destMobileNo != null) {
            serviceCode = "cq2";
            requestParams =
                    new String[] { this.serviceCode, this.password, this.accountKey,
                            this.destinationAccountNo, this.destinationCardNo,
                            this.amount, this.settleId, this.destMobileNo, tokenKey };
        } else {
            serviceCode = "ct2";
            requestParams =
                    new String[] { this.serviceCode, this.password, this.accountKey,
                            this.destinationAccountNo, this.destinationCardNo,
                            this.amount, this.settleId, tokenKey };
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.container = new FrameLayout(this);
        RelativeLayout contentLayout =
                (RelativeLayout) this.getLayoutInflater().inflate(R.layout.activity_fund_transfer_confirmation,
                        container, false);
        container.addView(contentLayout, LayoutParams.MATCH_PARENT);
        setContentView(container);
        // Read before the extras branch because that branch uses it to pick the settle id input
        // mode.
        scriptMode = AppPreferences.getConnectionType(this);

        final Intent intent = getIntent();
        // The fields, view visibility and button listeners below are set up only when the Intent
        // carries extras.
        if (intent.getExtras() != null) {

            destinationAccountNo = intent
                    .getStringExtra("destinationAccountNo");

            showToken = intent
                    .getStringExtra("showToken");

            List<String> tokenList = new ArrayList<>();
            // tokenMap is filled only when showToken is "1" and a token list extra is present;
            // otherwise it stays empty and buildRequest sends "" as the token key.
            if (showToken.equalsIgnoreCase("1")) {
                if (intent.getSerializableExtra("tokenList") != null) {
                    tokenList = (List<String>) intent.getSerializableExtra("tokenList");
                    for (String item : tokenList) {
                        tokenMap.put(item, BankMessages.getTokenLabel(item));
                    }
                }
            }

            destinationCardNo = intent
                    .getStringExtra("destinationCardNo");

            amount = intent.getStringExtra("amount");
            accountKey = intent.getStringExtra("accountKey");
            title = intent.getStringExtra("title");
            destMobileNo = intent.getStringExtra("destMobileNo");
            identityPayment =
                    intent.getStringExtra("identityPayment");
            String messageConf = intent.getStringExtra("message");
            settleIdField = (EditText) findViewById(R.id.SettleId);
            settleIdLabel = (TextView) findViewById(R.id.toCardSettleIdentityLabel);

            // Free text settle id only in connection mode 2 without a destination mobile number
            if (destMobileNo != null || scriptMode != 2 || !AppConfig.isDebugLog) {
                // The free-text path also needs AppConfig.isDebugLog. Otherwise the field takes
                // digits only when AppConfig.usesNumericSettleId() is true, or uses the default
                // PatternTextWatcher if not.
                if (AppConfig.usesNumericSettleId()) {
                    settleIdField.setInputType(InputType.TYPE_CLASS_NUMBER);
                    settleIdField
                            .addTextChangedListener(new PatternTextWatcher(PatternTextWatcher.InputMode.DIGIT, settleIdField));
                } else {
                    settleIdField.addTextChangedListener(new PatternTextWatcher(settleIdField));
                }
            } else {
                settleIdField.setInputType(InputType.TYPE_CLASS_TEXT);
                settleIdField.addTextChangedListener(new PatternTextWatcher(PatternTextWatcher.InputMode.DIGIT_EN_FA_LETTER_SYMBOLE, settleIdField));
                settleIdLabel
                        .setText(getString(R.string.settleIdentity_description));
            }
            // "-" counts as no payment identity; any other value is prefilled after
            // keepVisibleChars.
            if (identityPayment != null && !identityPayment.equals("-")) {
                identityPayment = PersianTextUtils.keepVisibleChars(identityPayment);
                settleIdField.setText(identityPayment);
            }
            accountPassword = (EditText) findViewById(R.id.account_password);
            tokenPin = (EditText) findViewById(R.id.editText);
            tokenSpinner = (Spinner) findViewById(R.id.token_list);

            // Token views are hidden when tokens are disabled, or in single-credential mode when
            // showToken is "0".
            if ((!AppConfig.isTokenEnabled()) || ("0".equals(showToken) && AppConfig.isSingleCredentialMode())) {
                ((TextView) findViewById(R.id.textView)).setVisibility(View.GONE);
                tokenPin.setVisibility(View.GONE);
                tokenSpinner.setVisibility(View.GONE);
            }

            // In single-credential mode with showToken "1", the password views are hidden and the
            // spinner lists tokenMap's labels.
            if (AppConfig.isTokenEnabled() && "1".equals(showToken) && AppConfig.isSingleCredentialMode()) {
                ((TextView) findViewById(R.id.textViewAccountPin)).setVisibility(View.GONE);
                accountPassword.setVisibility(View.GONE);

                List<String> tokenTitles = new ArrayList<>(tokenMap.values());

                StyledTextAdapter dataAdapter =
                        new StyledTextAdapter(this,
                                R.layout.spinner_item, tokenTitles);

                dataAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);

                tokenSpinner.setAdapter(dataAdapter);
            }

            TextView message = (TextView) findViewById(R.id.message);

            Button cancel = (Button) findViewById(R.id.btn_cancel);
            cancel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    KdmDatabaseHelper dbHelper =
                            new KdmDatabaseHelper(getApplicationContext());
                    // serviceCode here is the value from the intent, or "ct2"/"cq2" if
                    // buildRequest has already run; "tn2" clears other-account data and "ct2"
                    // clears card data.
                    if (serviceCode.equals("tn2")) {
                        dbHelper.clearTransferOther();
                    } else if (serviceCode.equals("ct2")) {
                        dbHelper.clearTransferCard();
                    }

                    dbHelper.close();
                    finish();
                }
            });

            Button sendButton = (Button) findViewById(R.id.btn_ok);
            message.setText(messageConf);
            sendButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (validateInput()) {
                        // "-" is sent when the settle id field is empty.
                        settleId = "-";
                        if (settleIdField.getText().length() > 0)
                            settleId = settleIdField.getText().toString();
                        try {
                            // In free-text mode the trimmed settle id is passed through
                            // PersianTextUtils.decodeBytes as UTF-8 bytes; if that throws,
                            // settleId keeps the untrimmed text.
                            if (scriptMode == 2 && AppConfig.isDebugLog)
                                settleId = PersianTextUtils
                                        .decodeBytes(settleId.trim().getBytes("utf8"));
                        } catch (Exception ignored) {
                        }
                        // The password falls back to the token PIN, so the request carries
                        // whichever credential was filled.
                        password = accountPassword.getText().toString();
                        if (password.length() == 0)
                            password = tokenPin.getText().toString();

                        // buildRequest copies password and settleId from the fields, so it must
                        // run after both are assigned just above.
                        buildRequest();

                        ReportLauncher reportLauncher = new ReportLauncher(TransferToCardConfirmation.this);
                        reportLauncher.setUseBanner(true);
                        reportLauncher.createReport(requestParams, TransferToCardConfirmation.this, true);

                        KdmDatabaseHelper dbHelper =
                                new KdmDatabaseHelper(getApplicationContext());
                        // After buildRequest, serviceCode is "ct2" or "cq2", so the card data is
                        // the part cleared here.
                        if (serviceCode.equals("tn2") || serviceCode.equals("tq2")) {
                            dbHelper.clearTransferOther();
                        } else if (serviceCode.equals("ct2") || serviceCode.equals("cq2")) {
                            dbHelper.clearTransferCard();
                        }

                        dbHelper.close();
                    }
                }
            });
        }
        // Runs whether or not extras were present.
        setupActionBar();
        setupHelpIcon();

        // The listeners read serviceCode when they are clicked, so cancel sees this value until
        // buildRequest replaces it.
        serviceCode = intent.getStringExtra("serviceCode");

        // Hides the settle id label and field when AppConfig.hidesSettleIdentity() is true; an
        // empty field still sends "-".
        if (AppConfig.hidesSettleIdentity()) {
            settleIdLabel.setVisibility(View.GONE);
            settleIdField.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While help is open, back only removes the overlay and does not reach the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && helpShown) {
            container.removeView(helpView);
            helpShown = false;
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }


}
