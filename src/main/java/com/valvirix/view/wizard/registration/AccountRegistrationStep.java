/*
 * Runs one wizard step where the user either registers a bank account by account number and PIN
 * or, with the card option ticked, first asks for an account PIN using a card number and card PIN.
 * onCreateView binds the views and wires the listeners, and it registers a broadcast receiver that
 * onDestroyView removes. The send button validates the visible form, starts a ReportLauncher
 * request and swaps the form for a waiting panel. The receiver then applies the register or
 * get-PIN result and always brings the form back through showFormState. The shared requestPending
 * flag decides whether the next send press submits again or only returns to the form.
 */
package com.valvirix.view.wizard.registration;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.com.isc.adapter.SimpleAccountAdapter;
import com.com.isc.core.WizardState;
import com.com.isc.data.ReportLauncher;
import com.com.isc.menu.AppConfig;
import com.com.isc.util.AccountUtils;
import com.com.isc.util.PersianTextUtils;
import com.valvirix.bts.R;
import com.valvirix.view.CustomDialog;

import org.priratra.wizardroid.WizardStep;

/**
 * Each instance holds its own view references, which are valid only between onCreateView and
 * onDestroyView.
 */
public class AccountRegistrationStep extends WizardStep {
    /**
     * Taken from the inflated view in onCreateView; the dialogs, launchers and receiver
     * registration all use it, so it must be set before any of them run.
     */
    Context context;
    private ListView accountList;
    private SimpleAccountAdapter accountAdapter;
    private BroadcastReceiver resultReceiver;
    private LinearLayout userCardToggleLayout;
    private LinearLayout cardInputLayout;
    private LinearLayout accountInputLayout;
    private LinearLayout accountListLayout;
    private LinearLayout pinResultLayout;
    private CheckBox userCardCheckBox;
    private EditText accountNumberField;
    private EditText cardNumberField;
    private EditText accountPinField;
    private EditText cardPinField;
    private TextView titleText;
    private TextView pinResultText;
    /**
     * True from a submitted request until a broadcast result or a second send press calls
     * showFormState.
     */
    private boolean requestPending;
    private Button sendButton;
    private Button cancelButton;
    private ScrollView formScrollView;
    private RelativeLayout waitingLayout;
    /**
     * Acts as a 0/1 flag: the key listener sets it to 1 on delete, and the next text change skips
     * dash insertion and resets it to 0.
     */
    int deleteKeyPressed;
    /**
     * Last card text whose dash-separated groups were all four characters or fewer; the watcher
     * restores it when a group grows past four.
     */
    String previousCardText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_startup_wizard_step4, container, false);
        userCardCheckBox = v.findViewById(R.id.cbUserCard);
        accountInputLayout = v.findViewById(R.id.llByAccount);
        cardInputLayout = v.findViewById(R.id.llByCard);
        sendButton = v.findViewById(R.id.btnSend);
        cancelButton = v.findViewById(R.id.btnCancel);
        accountNumberField = v.findViewById(R.id.editTextAccNo);
        cardNumberField = v.findViewById(R.id.editTextCardNumber);
        accountPinField = v.findViewById(R.id.etAccountPin);
        cardPinField = v.findViewById(R.id.secondpass);
        userCardToggleLayout = v.findViewById(R.id.llCheckBox);
        formScrollView = v.findViewById(R.id.m_scroll);
        waitingLayout = v.findViewById(R.id.waiting_for_response);
        accountListLayout = v.findViewById(R.id.llAccountList);
        titleText = v.findViewById(R.id.tvRegisterAccountTitle);
        pinResultLayout = v.findViewById(R.id.llPinResult);
        pinResultText = v.findViewById(R.id.tvAccountPinResult);

        // Each new view starts with the form showing and no request pending.
        requestPending = false;
        cancelButton.setText(R.string.button_finish);
        sendButton.setText(R.string.account_registration);
        context = v.getContext();
        accountAdapter = new SimpleAccountAdapter(getActivity());
        accountList = v.findViewById(R.id.accountList);
        accountList.setAdapter(accountAdapter);
        accountList.setItemsCanFocus(false);
        accountList.setFocusable(false);
        accountList.setFocusableInTouchMode(false);
        accountList.setClickable(false);

        // When the adapter already has rows on creation, the step opens in its
        // register-another-account state with the list showing.
        if (accountAdapter.getCount() > 0) {
            titleText.setText(R.string.wizard_register_another_account_title);
            accountListLayout.setVisibility(View.VISIBLE);
        }

        cardNumberField.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {

            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            // Adds a dash after every four card digits. For example, "1234" has length 4, (4+1)%5
            // is 0 and there is one group, so it becomes "1234-". At "1234-5678-9012-3456" the
            // length is 19, but split gives four groups, so no dash is added after the last group.
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                String[] split = cardNumberField.getText().toString().split("-");
                boolean groupsWithinLimit = true;
                for (String aSplit : split) {
                    if (aSplit.length() > 4) {
                        groupsWithinLimit = false;
                    }
                }
                if (groupsWithinLimit) {

                    // The listener is set again on every text change; it only records the delete
                    // key and returns false, so the key still edits the text.
                    cardNumberField.setOnKeyListener(new View.OnKeyListener() {
                        @Override
                        public boolean onKey(View v, int keyCode, KeyEvent event) {
                            if (keyCode == KeyEvent.KEYCODE_DEL) {
                                deleteKeyPressed = 1;
                            }
                            return false;
                        }
                    });

                    if (deleteKeyPressed == 0) {
                        if (((cardNumberField.getText().length() + 1) % 5) == 0) {
                            String cardNumber = cardNumberField.getText().toString();
                            String split2[] = cardNumber.split("-");
                            if (split2.length <= 3) {
                                // setText calls this watcher again, but the new length, such as 5,
                                // fails the %5 test, so that inner pass only updates
                                // previousCardText.
                                cardNumberField.setText(cardNumberField.getText() + "-");
                                cardNumberField.setSelection(cardNumberField.getText().length());
                            }
                        }
                        previousCardText = cardNumberField.getText().toString();
                    } else {
                        previousCardText = cardNumberField.getText().toString();
                        /* forces OnTextChangedListener (CardNumberET) to act like beforeTextChangeListener.
                        */
                        deleteKeyPressed = 0;
                    }
                } else {
                    // Undoes an edit that made a group longer than four characters; this setText
                    // also calls the watcher again with the restored text.
                    cardNumberField.setText(previousCardText);
                }
            }
        });

        // Tapping anywhere on the row toggles the checkbox, which fires the checked-change
        // listener below.
        userCardToggleLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                userCardCheckBox.setChecked(!userCardCheckBox.isChecked());
            }
        });

        // Switches between the card form and the account form and sets the send label to match;
        // showFormState uses the same checkbox state to choose its label.
        userCardCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    accountInputLayout.setVisibility(View.GONE);
                    sendButton.setText(R.string.button_get_account_pin);
                    cardInputLayout.setVisibility(View.VISIBLE);
                } else {
                    accountInputLayout.setVisibility(View.VISIBLE);
                    sendButton.setText(R.string.account_registration);
                    cardInputLayout.setVisibility(View.GONE);
                }
            }

        });

        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                done();
            }
        });

        sendButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A second press while a request is pending does not send anything; it only
                // returns to the form so the user can try again.
                if (!requestPending) {
                    if (userCardCheckBox.isChecked()) {
                        if (!validateCardInput()) {
                            return;
                        }
                        String cardPin = cardPinField.getText().toString();
                        String cardNumber = cardNumberField.getText().toString();

                        ReportLauncher launcher = new ReportLauncher(context);
                        // Only the card request turns the banner on; submitNewAccount does not.
                        launcher.setUseBanner(true);


                        // these bank variants also send the account number
                        if ((AppConfig.isFirstCardAccountBank() || AppConfig.isSecondCardAccountBank() || AppConfig.isThirdCardAccountBank())) {
                            // The request is sent as the command "gap", the card digits with the
                            // dashes removed, the card PIN and, for these bank variants, the
                            // account number.
                            launcher.showReport(new String[]{"gap",
                                    PersianTextUtils.removeMatches(cardNumber, "-"),
                                    cardPin,
                                    accountNumberField.getText().toString()
                            }, null, true, waitingLayout);
                        } else {
                            launcher.showReport(new String[]{"gap",
                                    PersianTextUtils.removeMatches(cardNumber, "-"),
                                    cardPin
                            }, null, true, waitingLayout);
                        }
                    } else {
                        if (!validateAccountInput()) {
                            return;
                        }
                        String accountNumber = accountNumberField.getText().toString();
                        String accountPin = accountPinField.getText().toString();

                        submitNewAccount(accountNumber, accountPin);
                    }
                    // Runs only after validation passed and a request was launched; the early
                    // returns above leave the form and the pending flag unchanged.
                    formScrollView.setVisibility(View.GONE);
                    waitingLayout.setVisibility(View.VISIBLE);
                    sendButton.setText(R.string.button_repeat_action_text);
                    requestPending = true;
                } else {
                    showFormState();
                }
            }
        });

        IntentFilter filter = new IntentFilter();
        filter.addAction(WizardState.ACTION_GET_ACCOUNT_PIN);
        filter.addAction(WizardState.ACTION_REGISTER_ACCOUNT);

        this.resultReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // After a registration result, the account fields are cleared and the list is
                // refreshed and resized, so the user can register another account.
                if (intent.getAction().equals(WizardState.ACTION_REGISTER_ACCOUNT)) {
                    accountNumberField.setText("");
                    accountPinField.setText("");
                    accountAdapter.notifyDataSetChanged();
                    adjustListHeight(accountList);
                    titleText.setText(R.string.wizard_register_another_account_title);
                    accountListLayout.setVisibility(View.VISIBLE);
                } else if (intent.getAction().equals(
                        WizardState.ACTION_GET_ACCOUNT_PIN)) {
                    String failedResult = intent.getStringExtra(WizardState.EXTRA_FAILED_RESULT);
                    String accountPin = intent.getStringExtra(WizardState.EXTRA_ACCOUNT_PIN_FIELD);
                    // Only a result with no failure extra and a non-null PIN is applied. Unticking
                    // the checkbox switches back to the account form with the PIN already filled
                    // in. Hiding the toggle row prevents switching back to the card form.
                    if (failedResult == null && accountPin != null) {
                        pinResultText.setText(accountPin);
                        accountPinField.setText(accountPin);
                        userCardCheckBox.setChecked(false);
                        userCardToggleLayout.setVisibility(View.GONE);
                        pinResultLayout.setVisibility(View.VISIBLE);
                    }
                }

                // Runs for both actions and for failed results, so the waiting panel is always
                // replaced by the form.
                showFormState();
            }
        };
        // From Android 13 on, RECEIVER_NOT_EXPORTED means broadcasts from other apps do not reach
        // this receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(resultReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(resultReceiver, filter);
        }
        return v;
    }

    /**
     * Resets the pending state set by the send button and restores the send label for whichever
     * mode the checkbox is in.
     */
    private void showFormState() {
        formScrollView.setVisibility(View.VISIBLE);
        waitingLayout.setVisibility(View.GONE);
        sendButton.setText(userCardCheckBox.isChecked() ? R.string.button_get_account_pin : R.string.account_registration);
        requestPending = false;
    }

    /**
     * Shows one error dialog for the first rule that fails and returns false, in this order: both
     * fields empty, account number shorter than 13, PIN shorter than 4, then prefix not 01, 02 or
     * 03. For example, an empty number with a PIN entered fails the length check rather than the
     * empty check.
     */
    private boolean validateAccountInput() {
        CustomDialog dlg;

        // Account No. and pin could not be blank
        if (accountNumberField.getText().length() == 0
                && accountPinField.getText().length() == 0) {
            dlg = new CustomDialog(context, getString(R.string.error), getString(R.string.fill_all_fields));
            dlg.setOkDismiss();
            dlg.show();
            return false;
        }

        if (accountNumberField.getText().length() < 13) {
            dlg = new CustomDialog(context, getString(R.string.error), getString(R.string.account_number_must_be_13_chars));
            dlg.setOkDismiss();
            dlg.show();
            return false;
        }

        if (accountPinField.getText().length() < 4) {
            dlg = new CustomDialog(context, getString(R.string.error), getString(R.string.passlenghtfa));
            dlg.setOkDismiss();
            dlg.show();
            return false;
        }

        String accountNumber = accountNumberField.getText().toString();

        // Account number must start with 01, 02 or 03
        if (!accountNumber.startsWith("01") && !accountNumber.startsWith("02") && !accountNumber.startsWith("03")) {
            dlg = new CustomDialog(context, getString(R.string.error), getString(R.string.invalidAccountNumber));
            dlg.setOkDismiss();
            dlg.show();
            return false;
        }

        // bank-specific prefix check that also accepts 08
        if ("Tnorthbank".equals("Northbank")
                && !(accountNumber.startsWith("01") || accountNumber.startsWith("02") || accountNumber.startsWith("03") || accountNumber.startsWith("08"))) {
            dlg = new CustomDialog(context, getString(R.string.error), getString(R.string.invalidAccountNumber));
            dlg.setOkDismiss();
            dlg.show();
            return false;
        }

        return true;
    }

    /**
     * Checks are made in order: both fields empty, fewer than 16 card digits once dashes are
     * removed, first six digits rejected by AppConfig.isKeyValid, card PIN shorter than 5, then
     * account number checks for the listed bank variants. The first failure shows its dialog and
     * returns false.
     */
    private boolean validateCardInput() {
        CustomDialog dlg;
        // Card No. and pin could not be blank
        if (cardNumberField.getText().length() == 0 && cardPinField.getText().length() == 0) {
            dlg = new CustomDialog(context, getString(R.string.error), getString(R.string.fill_all_fields));
            dlg.setOkDismiss();
            dlg.show();
            return false;
        }

        String enterdeCard = cardNumberField.getText().toString();
        String enterdeCardNumber = enterdeCard.replace("-", "");
        if (enterdeCardNumber.length() < 16) {
            dlg = new CustomDialog(context, getString(R.string.error), getString(R.string.card_number_must_be_16_chars));
            dlg.setOkDismiss();
            dlg.show();
            return false;
        }
        // The 16-digit check above guarantees that substring(0, 6) has enough characters.
        if (!AppConfig.isKeyValid(enterdeCardNumber.substring(0, 6))) {
            dlg = new CustomDialog(context, getString(R.string.error), getString(R.string.card_does_not_belong_to_this_bank));
            dlg.setOkDismiss();
            dlg.show();
            return false;
        }

        if (cardPinField.getText().length() < 5) {
            dlg = new CustomDialog(context, getString(R.string.error), getString(R.string.fill_pin2));
            dlg.setOkDismiss();
            dlg.show();
            return false;
        }
        if (AppConfig.isFirstCardAccountBank() || AppConfig.isSecondCardAccountBank() || AppConfig.isThirdCardAccountBank()) {
            if (accountNumberField.getText().length() < 13) {
                dlg = new CustomDialog(context, getString(R.string.error), getString(R.string.account_number_must_be_13_chars));
                dlg.setOkDismiss();
                dlg.show();
                return false;
            }
            if (!AccountUtils.isValidAccountNumber(accountNumberField.getText().toString(), true)) {
                dlg = new CustomDialog(context, getString(R.string.error), getString(R.string.invalidAccountNumber));
                dlg.setOkDismiss();
                dlg.show();
                return false;
            }
        }
        return true;
    }


    /**
     * Sets the list height to the sum of its rows' measured heights plus the dividers and 72
     * pixels, so every row fits. For example, three rows of 100 px with a 2 px divider give 300 +
     * 2*2 + 72 = 376.
     */
    private void adjustListHeight(ListView accountList) {
        ListAdapter listAdapter = accountList.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int desiredWidth = View.MeasureSpec.makeMeasureSpec(
                accountList.getWidth(), View.MeasureSpec.UNSPECIFIED);
        int totalHeight = 0;
        View view = null;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // The previous row view is passed back as the convertView, so the adapter may reuse
            // one view for every measurement.
            view = listAdapter.getView(i, view, accountList);
            if (i == 0)
                view.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT));

            view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += view.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = accountList.getLayoutParams();
        // With an empty adapter the divider term is multiplied by -1, so the height is 72 minus
        // one divider height.
        params.height = totalHeight + (accountList.getDividerHeight() * (listAdapter.getCount() - 1)) + 72;
        accountList.setLayoutParams(params);
        accountList.requestLayout();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs the sizing again when the step starts, as well as after each registration
        // broadcast.
        adjustListHeight(accountList);
    }

    /**
     * Removes the receiver that onCreateView registers, so every creation of the view is matched by
     * exactly one removal.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        context.unregisterReceiver(resultReceiver);
    }

    /**
     * Sends the command "new" with the account number and PIN; the result arrives later through
     * the receiver as the register action.
     */
    private void submitNewAccount(String accountNumber, String accountPin) {
        ReportLauncher launcher = new ReportLauncher(context);
        launcher.showReport(new String[]{"new", accountNumber, accountPin}, null, true, waitingLayout);
    }
}
