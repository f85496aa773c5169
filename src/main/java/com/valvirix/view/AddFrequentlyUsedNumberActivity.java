/*
 * Add-or-edit screen for a saved payee number of one of five types: account, card, IBAN,
 * installment or bill. onCreate stacks the form in a FrameLayout, fills the fields from intent
 * extras when a "number" extra is present, then calls setupTypeSpinner, whose selection listener
 * relabels the fields and trims or regroups the number for the chosen type. A TextWatcher on the
 * number field caps its length per type and inserts a dash after every four digits for card and
 * IBAN. The watcher and the spinner listener share previousNumber and formatComplete. The confirm
 * button strips dashes, validates by type, then either updates the payee found by its original
 * number or saves a new TransactionRequest through PayeeRepository before finishing; the help
 * overlay lives in the same frame and is tracked by helpShowing.
 */
package com.valvirix.view;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.com.isc.data.TransactionRequest;
import com.com.isc.menu.AppConfig;
import com.com.isc.repository.PayeeRepository;
import com.com.isc.util.AccountUtils;
import com.com.isc.util.ActionBar;
import com.com.isc.util.PersianTextUtils;
import com.valvirix.bts.R;

import java.util.ArrayList;
import java.util.List;

import widget.LetterDigitSpaceEditText;

/**
 * Spinner positions are used as type codes everywhere, both in the listener, the watcher and the
 * confirm handler, so their order must match setupTypeSpinner's list.
 */
public class AddFrequentlyUsedNumberActivity extends BaseActivity {

    private ActionBar actionBar;
    /**
     * Created in onCreate as the content view; the form is its first child and the help overlay,
     * when shown, is appended after it and so drawn on top.
     */
    private FrameLayout rootFrame;
    private LinearLayout helpView;
    private LinearLayout formView;
    private Spinner typeSpinner;
    private LetterDigitSpaceEditText nameInput;
    private EditText numberInput;

    private CheckBox isMineCheckBox;
    /**
     * True only while the help overlay is attached to rootFrame; onKeyDown reads it to decide
     * whether Back closes the overlay or the screen.
     */
    private boolean helpShowing = false;

    /**
     * Gives the shared action bar the screen title, hides its options and enables its back
     * control.
     */
    private void setupActionBar() {
        actionBar = findViewById(R.id.actionBar);
        actionBar.setOptionState(false);
        actionBar.setHeaderText(getString(R.string.add_frequently_used_number));
        actionBar.setContext(this);
        actionBar.setActivity(this);
        actionBar.setBackState(true);
    }

    /**
     * Each tap inflates a fresh overlay, so the overlay is rebuilt rather than reused.
     */
    private void setupHelpIcon() {
        ImageView helpIcon = (ImageView) findViewById(R.id.help_icon);
        helpIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                helpShowing = true;
                LayoutInflater inflater = getLayoutInflater();
                helpView = (LinearLayout) inflater.inflate(R.layout.help_add_frequently_used_number, rootFrame, false);
                // Index -1 appends the overlay as the last child, so it covers the whole form.
                rootFrame.addView(helpView, -1);
                // The activity-wide lookup reaches the overlay's text view only because the
                // overlay was attached on the line above.
                TextView desc = (TextView) findViewById(R.id.desc);
                desc.setText(R.string.help_add_frequently_used_number_desc);
                // A tap anywhere on the overlay detaches it and clears the flag, returning to the
                // form.
                helpView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        rootFrame.removeView(helpView);
                        helpShowing = false;
                    }
                });
            }
        });
    }

    /**
     * Spinner item ids are the positions 0 to 4: account, card, IBAN (shaba), installment, bill.
     * Bill exists only when bill payment is enabled or a saved bill payee with index 4 is being
     * loaded, so that payee always has a matching item.
     */
    public void setupTypeSpinner(int selectedIndex) {
        typeSpinner = (Spinner) findViewById(R.id.myspinner2);
        List<String> spinnerArray = new ArrayList<String>();
        spinnerArray.add(getString(R.string.account));
        spinnerArray.add(getString(R.string.card));
        spinnerArray.add(getString(R.string.shaba));
        spinnerArray.add(getString(R.string.installment));
        if ((AppConfig.isBillPaymentEnabled()) || selectedIndex == 4)
            spinnerArray.add(getString(R.string.bill));

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, spinnerArray);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        typeSpinner.setAdapter(adapter);
        final TextView name = (TextView) findViewById(R.id.freq_textViewName);
        final TextView number = (TextView) findViewById(R.id.freq_textViewNumber);
        final TextView shebaIR = (TextView) findViewById(R.id.shebaIR);
        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // tmp is the current number as parsed by parseSeparatedValue; each branch below
                // cuts it to that type's maximum before writing it back. Switching a 16-digit card
                // number to account, for example, keeps its first 13 characters.
                String tmp = PersianTextUtils.parseSeparatedValue(numberInput.getText().toString());
                // Cleared so the text watcher regroups the number under the newly chosen type
                // instead of treating the old grouping as finished.
                formatComplete = false;
                // The IR label is hidden for every type and shown again only in the IBAN branch.
                shebaIR.setVisibility(View.GONE);
                // ArrayAdapter item ids equal positions, so ids 0 to 4 match the order of
                // spinnerArray.
                if (typeSpinner.getSelectedItemId() == 0) {
                    name.setText(R.string.account_name);
                    number.setText(R.string.account_number);
                    // The account label gets the bank name from AppConfig appended after a space.
                    number.setText(number.getText() + " " + AppConfig.getBankName(AddFrequentlyUsedNumberActivity.this));
                    if (tmp.length() <= 13)
                        numberInput.setText(tmp);
                    else
                        numberInput.setText(tmp.substring(0, 13));
                } else if (typeSpinner.getSelectedItemId() == 1) {
                    name.setText(R.string.card_name);
                    number.setText(R.string.cardNumber);

                    if (tmp.length() > 16) {
                        tmp = tmp.substring(0, 16);
                    }
                    // Cards keep at most 16 characters and are then shown in groups of four via
                    // insertDashEvery4.
                    tmp = PersianTextUtils.insertDashEvery4(tmp);
                    numberInput.setText(tmp);
                } else if (typeSpinner.getSelectedItemId() == 2) {
                    name.setText(R.string.shaba_name);
                    number.setText(R.string.shebaIdentity);
                    shebaIR.setVisibility(View.VISIBLE);
                    // IBAN has no cap here; grouping is applied only when the field already holds
                    // text.
                    if (numberInput.getText().toString().length() > 0) {
                        tmp = PersianTextUtils.insertDashEvery4(tmp);
                        numberInput.setText(tmp);
                    }
                } else if (typeSpinner.getSelectedItemId() == 3) {
                    name.setText(R.string.tashilat_name);
                    number.setText(R.string.tashilat_no);
                    if (tmp.length() > 13) {
                        tmp = tmp.substring(0, 13);
                        numberInput.setText(tmp);
                    } else
                        numberInput.setText(tmp);
                } else if (typeSpinner.getSelectedItemId() == 4) {
                    name.setText(R.string.ghabz_name);
                    number.setText(R.string.ghabznumber);

                    // Bill numbers are cut to 18 characters, the same maximum the confirm check
                    // allows.
                    if (tmp.length() > 18)
                        tmp = tmp.substring(0, 18);
                    numberInput.setText(tmp);
                }
                // setText puts the caret at the start, so both fields move it back to the end.
                nameInput.setSelection(nameInput.getText().length());
                numberInput.setSelection(numberInput.getText().length());

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Selecting the starting item fires onItemSelected, which applies the labels and length
        // rules for that type.
        typeSpinner.setSelection(selectedIndex);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Built in code rather than from a layout so the help overlay can be stacked over the form
        // in the same frame.
        rootFrame = new FrameLayout(this);
        LayoutInflater inflater = getLayoutInflater();

        formView = (LinearLayout) inflater.inflate(R.layout.activity_add_frequently_used_number, rootFrame, false);
        rootFrame.addView(formView, -1);

        setContentView(rootFrame);

        setupActionBar();
        setupHelpIcon();

        nameInput = (LetterDigitSpaceEditText) findViewById(R.id.editText_FrqName);
        numberInput = (EditText) findViewById(R.id.editText_FrqNumber);
        final Button confirmButton = (Button) findViewById(R.id.addNewFrequentlyUsedNumber);
        Button cancelButton = (Button) findViewById(R.id.cancel);
        isMineCheckBox = (CheckBox) findViewById(R.id.checkBox1);

        // Only a "number" extra switches the screen into prefill mode; without it the form starts
        // empty on the account type.
        Bundle bundle = getIntent().getExtras();
        final String payeeID, name, payeeType;
        final int isMine;
        int spinnerDefaultValue = 0;


        if (bundle != null) {
            payeeID = bundle.getString("number");
        } else {
            payeeID = null;
        }

        if (payeeID != null) {
            name = bundle.getString("name");
            payeeType = bundle.getString("numberType");
            isMine = bundle.getInt("isMine");
            // Any prefilled payee is treated as an edit unless an "isNew" extra is present, in
            // which case it is saved as a new entry.
            isEditing = bundle.getString("isNew") == null;

            bundle.remove("payeeId");
            bundle.remove("name");
            bundle.remove("number");
            bundle.remove("numberType");
            bundle.remove("isMine");
            // Type names are matched case-insensitively to spinner positions; a type that matches
            // none leaves position 0, account.
            if (payeeType.equalsIgnoreCase(TransactionRequest.TransactionType.ACCOUNT.name())) {
                spinnerDefaultValue = 0;
            } else if (payeeType.equalsIgnoreCase(TransactionRequest.TransactionType.CARD.name())) {
                spinnerDefaultValue = 1;
            } else if (payeeType.equalsIgnoreCase(TransactionRequest.TransactionType.SHEBA.name())) {
                spinnerDefaultValue = 2;
            } else if (payeeType.equalsIgnoreCase(TransactionRequest.TransactionType.TASHILAT.name())) {
                spinnerDefaultValue = 3;
            } else if (payeeType.equalsIgnoreCase(TransactionRequest.TransactionType.GHABZ.name())) {
                spinnerDefaultValue = 4;
            }

            // Only the value 1 checks the box; any other value leaves it unchecked.
            if (isMine == 1)
                isMineCheckBox.setChecked(true);
            nameInput.setText(name);
            String payeeNo;
            // Card and IBAN numbers are shown grouped; if the grouped text ends in a dash, the raw
            // payeeID is shown instead, since substring(0, length) is the whole string.
            if (payeeType.equalsIgnoreCase(TransactionRequest.TransactionType.CARD.toString()) || payeeType.equalsIgnoreCase(TransactionRequest.TransactionType.SHEBA.toString())) {
                payeeNo = PersianTextUtils.insertDashEvery4(payeeID);
                if (payeeNo.endsWith("-"))
                    payeeNo = payeeID.substring(0, payeeID.length());
            } else {
                payeeNo = payeeID;
            }
            numberInput.setText(payeeNo);
            nameInput.setSelection(nameInput.getText().length());
            numberInput.setSelection(numberInput.getText().length());

            if (isEditing) {
                confirmButton.setText(getString(R.string.editFrequentlyUsedNumber));
            }
        }

        // Runs after the fields are filled so the spinner's first selection callback trims the
        // prefilled number for its type.
        setupTypeSpinner(spinnerDefaultValue);

        numberInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Length caps per type: account 13, card 19, installment 13, bill 18, IBAN none.
                // Truncating calls setText, which re-enters this method with the shorter text, so
                // returning here leaves grouping to that nested call.
                if (typeSpinner.getSelectedItemId() != 0) {
                    if (typeSpinner.getSelectedItemId() == 1) {
                        // 19 allows 16 card digits plus three dashes.
                        if (numberInput.getText().length() > 19) {
                            numberInput.setText(numberInput.getText().toString().substring(0, 19));
                            numberInput.setSelection(numberInput.getText().length());
                            return;
                        }
                    } else if (typeSpinner.getSelectedItemId() == 3) {
                        if (numberInput.getText().length() > 13) {
                            numberInput.setText(numberInput.getText().toString().substring(0, 13));
                            numberInput.setSelection(numberInput.getText().length());
                            return;
                        }
                    } else if (typeSpinner.getSelectedItemId() == 4) {
                        if (numberInput.getText().length() > 18) {
                            numberInput.setText(numberInput.getText().toString().substring(0, 18));
                            numberInput.setSelection(numberInput.getText().length());
                            return;
                        }
                    }
                } else if (numberInput.getText().length() > 13) {
                    numberInput.setText(numberInput.getText().toString().substring(0, 13));
                    numberInput.setSelection(numberInput.getText().length());
                    return;
                }

                // Card and IBAN numbers are shown in groups of four separated by dashes
                if (typeSpinner.getSelectedItemId() == 1 ||
                        typeSpinner.getSelectedItemId() == 2) {
                    // Guards the last-character check below, which would fail on empty text.
                    if (numberInput.getText().length() == 0) {
                        return;
                    }
                    String input = numberInput.getText().toString();
                    boolean userIsDeleting = false;

                    // A shorter text means a deletion. Clearing formatComplete lets grouping
                    // resume once the user types again. An IBAN shrink counts as a deletion at
                    // any length, except to 24 characters with no dashes.
                    if (input.length() < previousNumber.length()) {
                        // Because && binds tighter than ||, a card shrink counts as a deletion
                        // only when the text falls below 16 characters.
                        if (typeSpinner.getSelectedItemId() == 1 &&
                                input.length() < 16 ||
                                typeSpinner.getSelectedItemId() == 2 &&
                                        (input.length() != 24 ||
                                                input.contains("-"))) {
                            userIsDeleting = true;
                        }
                        formatComplete = false;
                    }
                    // Updated before the early returns so the next change is compared with this
                    // text.
                    previousNumber = input;
                    // No regrouping when the text already ends in a dash, the number is fully
                    // grouped, or the user is deleting.
                    if (input.substring(input.length() - 1).equals("-") || formatComplete || userIsDeleting) {
                        return;
                    }
                    String finalString = input.replace("-", "");
                    int strLength = finalString.length();
                    StringBuffer sb = new StringBuffer();
                    // Dashes are added only when the digit count is a multiple of four: typing the
                    // eighth digit of "1234-5678" gives "12345678", rebuilt as "1234-5678-".
                    if (strLength % 4 == 0) {
                        int j = 0;
                        for (int i = 0; i < finalString.length(); i++) {
                            j++;
                            sb.append(finalString.substring(i, i + 1));
                            // A dash follows the fourth character only if that character is a
                            // digit.
                            if (j % 4 == 0 && PersianTextUtils
                                    .isDigitsOnly(finalString.substring(i, i + 1))) {
                                sb.append("-");
                            }
                        }
                        // For a card, reaching 16 characters yields a trailing dash and 20
                        // characters; the nested call from setText then cuts it to 19, removing
                        // that dash.
                        formatComplete =
                                (typeSpinner.getSelectedItemId() == 1 && j == 16) ||
                                        (typeSpinner.getSelectedItemId() == 2 && j == 24);
                        numberInput.setText(sb.toString());
                        numberInput.setSelection(numberInput.getText().length());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Keeps the number the screen opened with. When editing, it is passed to
        // updatePayeeByNumber alongside the new number.
        final String originalPayeeNo = payeeID;

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Text made only of spaces counts as empty for both fields.
                if (numberInput.getText().toString().trim().length() == 0
                        || nameInput.getText().toString().trim().length() == 0) {
                    ErrorDialog errorDialog = new ErrorDialog(
                            AddFrequentlyUsedNumberActivity.this, getString(R.string.error),
                            getString(R.string.fill_all_fields));
                    errorDialog.setOkDismiss();
                    errorDialog.show();
                } else {
                    // Dashes from grouping are removed before validation, so the lengths checked
                    // below count digits only.
                    String payeeNo = numberInput.getText().toString().replace("-", "");
                    // The account default is replaced in every branch that matches a spinner
                    // position.
                    String type = TransactionRequest.TransactionType.ACCOUNT.toString();

                    if (typeSpinner.getSelectedItemId() == 0) {
                        type = TransactionRequest.TransactionType.ACCOUNT.toString();
                        // Only minimum lengths are checked for account and card, and IBAN must be
                        // exactly 24. The text watcher already caps the others as the user types.
                        if (payeeNo.length() < 13) {
                            ErrorDialog errorDialog = new ErrorDialog(
                                    AddFrequentlyUsedNumberActivity.this, getString(R.string.error),
                                    getString(R.string.account_number_must_be_13_chars));
                            errorDialog.setOkDismiss();
                            errorDialog.show();
                            return;
                        }

                        // Account numbers are checked with the flag true; installment numbers use
                        // the same check with false.
                        if (!AccountUtils.isValidAccountNumber(payeeNo, true)) {
                            ErrorDialog errorDialog = new ErrorDialog(
                                    AddFrequentlyUsedNumberActivity.this, getString(R.string.error),
                                    getString(R.string.invalidAccountNumber));
                            errorDialog.setOkDismiss();
                            errorDialog.show();
                            return;
                        }
                    } else if (typeSpinner.getSelectedItemId() == 1) {
                        type = TransactionRequest.TransactionType.CARD.toString();
                        if (payeeNo.length() < 16) {
                            ErrorDialog errorDialog = new ErrorDialog(
                                    AddFrequentlyUsedNumberActivity.this, getString(R.string.error),
                                    getString(R.string.card_number_must_be_16_chars));
                            errorDialog.setOkDismiss();
                            errorDialog.show();
                            return;
                        }
                    } else if (typeSpinner.getSelectedItemId() == 2) {
                        type = TransactionRequest.TransactionType.SHEBA.toString();
                        if (payeeNo.length() != 24) {
                            ErrorDialog errorDialog = new ErrorDialog(
                                    AddFrequentlyUsedNumberActivity.this, getString(R.string.error),
                                    getString(R.string.sheba_number_must_be_24_chars));
                            errorDialog.setOkDismiss();
                            errorDialog.show();
                            return;
                        }

                        // A 24-character IBAN must also pass hasValidCheckDigits before it is
                        // saved.
                        if (!AccountUtils.hasValidCheckDigits(payeeNo)) {
                            ErrorDialog errorDialog = new ErrorDialog(
                                    AddFrequentlyUsedNumberActivity.this, getString(R.string.error),
                                    getString(R.string.iban_id_format_is_invalid));
                            errorDialog.setOkDismiss();
                            errorDialog.show();
                            return;
                        }
                    } else if (typeSpinner.getSelectedItemId() == 3) {
                        type = TransactionRequest.TransactionType.TASHILAT.toString();
                        if (payeeNo.length() < 13) {
                            ErrorDialog errorDialog = new ErrorDialog(
                                    AddFrequentlyUsedNumberActivity.this, getString(R.string.error),
                                    getString(R.string.facility_number_must_be_13_chars));
                            errorDialog.setOkDismiss();
                            errorDialog.show();
                            return;
                        }

                        if (!AccountUtils.isValidAccountNumber(payeeNo, false)) {
                            ErrorDialog errorDialog = new ErrorDialog(
                                    AddFrequentlyUsedNumberActivity.this, getString(R.string.error),
                                    getString(R.string.invalidLoanNo));
                            errorDialog.setOkDismiss();
                            errorDialog.show();
                            return;
                        }
                    } else if (typeSpinner.getSelectedItemId() == 4) {
                        type = TransactionRequest.TransactionType.GHABZ.toString();
                        // Bill identifiers are accepted from 6 to 18 characters inclusive.
                        if (payeeNo.length() < 6 || payeeNo.length() > 18) {
                            ErrorDialog errorDialog = new ErrorDialog(
                                    AddFrequentlyUsedNumberActivity.this, getString(R.string.error),
                                    getString(R.string.bill_id_must_be_between_6_and_18_digit));
                            errorDialog.setOkDismiss();
                            errorDialog.show();
                            return;
                        }
                    }

                    // Looks up the same checkbox that onCreate stored in isMineCheckBox.
                    CheckBox checkBox = (CheckBox) findViewById(R.id.checkBox1);

                    // The edit path passes the original and the new number to
                    // updatePayeeByNumber. The add path builds a TransactionRequest for savePayee.
                    // In both, the checkbox is stored as 1 or 0.
                    if (isEditing) {
                        PayeeRepository.updatePayeeByNumber(getApplicationContext(), originalPayeeNo, nameInput.getText().toString().trim(), payeeNo.trim(),
                                type, checkBox.isChecked() ? 1 : 0);
                    } else {
                        TransactionRequest tran = new TransactionRequest(
                                payeeNo.trim(),
                                type,
                                nameInput.getText().toString().trim(),
                                1,
                                checkBox.isChecked() ? 1 : 0);
                        PayeeRepository.savePayee(getApplicationContext(), tran);
                    }

                    // Reached only after a save or update call; every failed check returns earlier
                    // and keeps the form open for correction.
                    finish();
                }
            }
        });
    }

    final Context activityContext = this;


    /**
     * Set in onCreate only when prefilled; the default false means the confirm button adds a new
     * payee.
     */
    private boolean isEditing;
    /**
     * The last text the watcher saw; starting empty means the first change can never count as a
     * deletion.
     */
    private String previousNumber = "";
    /**
     * True once a card reaches 16 or an IBAN 24 grouped characters; blocks further regrouping
     * until a deletion or a type change clears it.
     */
    private boolean formatComplete = false;

    /**
     * Back with the overlay open detaches it and returns without calling super, so the screen is
     * not closed; otherwise Back is handled as usual.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && helpShowing) {
            rootFrame.removeView(helpView);
            helpShowing = false;
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
