/*
 * Second step of a facility installment payment. It reads the account key, amount, payment id,
 * IBAN, message and a token-or-PIN mode from the launching Intent, shows the message, and offers
 * either a PIN field or a token field with a spinner of token labels. On send it validates the
 * entry, packs the values into a positional string array for ReportLauncher.createReport, and
 * clears the facility installment data kept by KdmDatabaseHelper; cancel clears the same data and
 * closes the screen. tokenMap is filled in onCreate and read by the send handler, which maps the
 * selected spinner label back to its token key. A help overlay can be stacked over the content and
 * is closed by a tap or by the back key.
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
import android.widget.TextView;

import com.com.isc.adapter.StyledTextAdapter;
import com.com.isc.data.ReportLauncher;
import com.com.isc.menu.AppConfig;
import com.com.isc.util.ActionBar;
import com.com.isc.util.BankMessages;
import com.com.isc.util.KdmDatabaseHelper;
import com.valvirix.bts.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Facility_Installment_Step2 extends BaseActivity {
    private ActionBar actionBar;
    private boolean helpShown = false;
    private FrameLayout rootLayout;
    private RelativeLayout contentView;
    private LinearLayout helpView;
    private String accountKey;
    private String amount;
    private String paymentId;
    private String iban;
    private String customerName;
    private String tokenOrPin;
    private boolean loaded = false;
    private String temp = "";
    private Spinner tokenSpinner;
    /**
     * Maps each token key to its display label from BankMessages.getTokenLabel. Because it is a
     * HashMap, the spinner lists labels in hash order rather than in the order of the received
     * list.
     */
    private Map<String, String> tokenMap = new HashMap<>();

    /**
     * Each tap on the help icon inflates a fresh overlay and adds it as the last child of the
     * FrameLayout, so it is drawn above the content. helpView holds the latest overlay, and
     * helpShown lets onKeyDown close it with back.
     */
    private void setupHelpIcon() {
        ImageView help = findViewById(R.id.help_icon);
        help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                helpShown = true;
                helpView = (LinearLayout) getLayoutInflater().inflate(R.layout.help_installment, rootLayout, false);
                rootLayout.addView(helpView, -1);
                helpView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        rootLayout.removeView(helpView);
                        helpShown = false;
                    }
                });
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getting input values
        Intent data = getIntent();
        Bundle bundle = data.getExtras();
        // accountKey and amount come from the extras Bundle and the other values from
        // getStringExtra, which read the same extras. bundle is null when the Intent carries no
        // extras, so this screen expects to be started with extras.
        accountKey = bundle.getString("accountKey");
        amount = bundle.getString("amount");

        paymentId = data.getStringExtra("paymentId");
        iban = data.getStringExtra("iban");
        customerName = data.getStringExtra("customerName");
        tokenOrPin = data.getStringExtra("tokenOrPin");
        List<String> tokenList = new ArrayList<>();
        // tokenOrPin must be present because equalsIgnoreCase is called on it. Only mode "1" reads
        // tokenList and pairs each token with its label.
        if (tokenOrPin.equalsIgnoreCase("1")) {
            if (data.getSerializableExtra("tokenList") != null) {
                tokenList = (List<String>) data.getSerializableExtra("tokenList");
                for (String item : tokenList) {
                    String bankMessageTitle = BankMessages.getTokenLabel(item);
                    tokenMap.put(item, bankMessageTitle);
                }
            }
        }

        String messageText = data.getStringExtra("message");


        // The inflated layout is placed inside a FrameLayout created here so the help overlay can
        // later be layered on top of it.
        rootLayout = new FrameLayout(this);
        contentView = (RelativeLayout) getLayoutInflater().inflate(R.layout.activity_facility_installment_step2, rootLayout, false);
        rootLayout.addView(contentView, -1);
        setContentView(rootLayout);
        actionBar = findViewById(R.id.actionBar);
        // There is one inbox menu entry, and its icon, title and Intent share index 0 across the
        // three arrays.
        int[] imageIds = {R.drawable.message2};
        String[] strings = {getString(R.string.inbox)};
        actionBar.setMenuData(strings, imageIds, contentView);
        Intent precedentPage = new Intent(this, Inbox_Activity.class);
        Intent[] intentArray = new Intent[1];
        intentArray[0] = precedentPage;
        actionBar.setIntents(intentArray);
        actionBar.setContext(this);
        actionBar.setActivity(this);
        actionBar.setBackState(true);
        actionBar.setHeaderText(getString(R.string.facility_installment));
        setupHelpIcon();

        final EditText pin = (EditText) findViewById(R.id.PIN);
        final EditText token = (EditText) findViewById(R.id.tokenEditText);
        tokenSpinner = (Spinner) findViewById(R.id.token_list);
        TextView tokenTextView = (TextView) findViewById(R.id.tokenTextView);
        // The token widgets are hidden when tokens are disabled, or when the mode is "0" and the
        // token list feature is on. For example, with tokens enabled, the list enabled and mode
        // "0", only the PIN input remains.
        if (!AppConfig.isTokenEnabled() || ("0".equals(tokenOrPin) && AppConfig.isTokenListEnabled())) {
            tokenTextView.setVisibility(View.GONE);
            token.setVisibility(View.GONE);
            tokenSpinner.setVisibility(View.GONE);
        }
        // In token-list mode the PIN field is hidden and the spinner is filled with tokenMap's
        // labels. The token text field stays visible, because the check above does not hide it in
        // this case.
        if (AppConfig.isTokenEnabled() && "1".equals(tokenOrPin) && AppConfig.isTokenListEnabled()) {
            TextView pinTextView = (TextView) findViewById(R.id.pinTextView);
            pinTextView.setVisibility(View.GONE);
            pin.setVisibility(View.GONE);


            List<String> tokenListStr = new ArrayList<>(tokenMap.values());
            StyledTextAdapter adapter = new StyledTextAdapter(this, R.layout.spinner_item, tokenListStr);
            adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
            tokenSpinner.setAdapter(adapter);
        }

        TextView message = (TextView) findViewById(R.id.message);
        message.setText(messageText);

        Button send = (Button) findViewById(R.id.btnSend);
        send.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String amountVal = "";
                // Thousands separators are stripped, so "1,250,000" becomes "1250000", and an
                // empty amount stays empty; amount is expected to be non-null here.
                if (amount.length() != 0)
                    amountVal = amount.toString().replace(",", "");
                // This error appears only when IBAN, amount and PIN are all empty at once; any one
                // non-empty value lets validation continue.
                if (iban.length() == 0 && amountVal.length() == 0 && pin.getText().length() == 0) {
                    ErrorDialog ed = new ErrorDialog(Facility_Installment_Step2.this, getString(R.string.error), getString(R.string.fill_all_fields));
                    ed.setOkDismiss();
                    ed.show();
                    return;
                }
                // With tokens enabled, exactly one of the token and PIN fields must be filled. A
                // PIN needs at least 4 characters, and a visible token needs at least 6, so
                // "12345" in the token field fails and "123456" passes.
                if (AppConfig.isTokenEnabled()) {
                    if (token.getText().length() == 0 && pin.getText().length() == 0) {
                        ErrorDialog ed = new ErrorDialog(Facility_Installment_Step2.this, getString(R.string.error), getString(R.string.fillOneOfPinFields));
                        ed.setOkDismiss();
                        ed.show();
                        return;
                    }
                    if (token.getText().length() != 0 && pin.getText().length() != 0) {
                        ErrorDialog ed = new ErrorDialog(Facility_Installment_Step2.this, getString(R.string.error), getString(R.string.fillOnlyOneOfPinFields));
                        ed.setOkDismiss();
                        ed.show();
                        return;
                    }
                    if (pin.getText().length() < 4 && pin.getText().length() != 0) {
                        ErrorDialog ed = new ErrorDialog(Facility_Installment_Step2.this, getString(R.string.error), getString(R.string.passlenghtfa));
                        ed.setOkDismiss();
                        ed.show();
                        return;
                    }
                    if (token.getVisibility() == View.VISIBLE && token.getText().length() < 6 && token.getText().length() != 0) {
                        ErrorDialog ed = new ErrorDialog(Facility_Installment_Step2.this, getString(R.string.error), getString(R.string.tokenPinLengthErr));
                        ed.setOkDismiss();
                        ed.show();
                        return;
                    }
                } else {
                    // Without tokens the PIN is mandatory, so an empty PIN also fails this length
                    // check.
                    if (pin.getText().length() < 4) {
                        ErrorDialog ed = new ErrorDialog(Facility_Installment_Step2.this, getString(R.string.error), getString(R.string.passlenghtfa));
                        ed.setOkDismiss();
                        ed.show();
                        return;
                    }
                }
                ReportLauncher rl = new ReportLauncher(Facility_Installment_Step2.this);
                // The one-time value is the PIN when one was typed, otherwise the token text.
                String otp = pin.getText().toString();
                if (otp.equals(""))
                    otp = token.getText().toString();
                String sToken = "";
                // find the token whose title is selected in the spinner
                for (Map.Entry<String, String> entry : tokenMap.entrySet()) {
                    String key = entry.getKey();
                    String sBankMessageTitle = entry.getValue();
                    // The match is case-insensitive and stops at the first entry in HashMap order.
                    // With no selection or no tokens, sToken stays empty.
                    if (tokenSpinner.getSelectedItem() != null && sBankMessageTitle.equalsIgnoreCase(tokenSpinner.getSelectedItem().toString())) {
                        sToken = key;
                        break;
                    }
                }

                // ReportLauncher reads this array by position: a fixed "lon" code, account key,
                // formatted IBAN, cleaned amount, payment id, one-time value, then token key.
                final String[] inputData = {"lon", accountKey, formatIban(iban), amountVal, paymentId, otp, sToken};
                rl.setUseBanner(true);
                rl.createReport(inputData, Facility_Installment_Step2.this, true);

                // The stored installment data is cleared once createReport returns, and the helper
                // is closed straight after use.
                KdmDatabaseHelper dbh = new KdmDatabaseHelper(getApplicationContext());
                dbh.clearFacilityInstallment();
                dbh.close();
            }
        });
        Button cancel = (Button) findViewById(R.id.btn_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel discards the same stored installment data before finishing, so both
                // buttons leave it cleared.
                KdmDatabaseHelper dbh = new KdmDatabaseHelper(getApplicationContext());
                dbh.clearFacilityInstallment();
                dbh.close();
                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back while the help overlay is showing only removes the overlay. super is not called, so
        // the default back handling does not act on this press.
        if (keyCode == KeyEvent.KEYCODE_BACK && helpShown) {
            rootLayout.removeView(helpView);
            helpShown = false;
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
