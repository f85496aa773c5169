/*
 * Takes a 16-digit card number and a PIN, checks them, and starts a ReportLauncher report tagged
 * "cal". A TextWatcher on the card field reformats input into groups of four digits separated by
 * dashes. It uses previousCardText and cardComplete to carry state between keystrokes. A payee
 * chooser dialog can fill the field from stored card payees, and that text then passes through the
 * same watcher. A help overlay stacked on the FrameLayout root is tracked by helpShown and closed
 * by a tap or by the back key.
 */
package com.valvirix.view;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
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
import com.com.isc.menu.AppConfig;
import com.com.isc.repository.PayeeRepository;
import com.com.isc.util.ActionBar;
import com.com.isc.util.PersianTextUtils;
import com.valvirix.bts.R;

import java.util.ArrayList;

public class CardRelativeAccount extends BaseActivity {

    private EditText cardEditText;
    private RelativeLayout cardLayout;
    private ActionBar actionBar;
    private FrameLayout rootLayout;
    private boolean helpShown = false;
    private LinearLayout helpView;
    private AlertDialog payeeDialog;
    /**
     * Set once the formatter has produced all 16 digits. Further typing is then left unformatted
     * until a deletion clears it.
     */
    private boolean cardComplete = false;
    /**
     * Field text as seen on the previous onTextChanged call. Comparing lengths tells a deletion
     * from an insertion.
     */
    private String previousCardText = "";

    /**
     * Must run after cardLayout is inflated, since it is passed to setMenuData. The icon, title
     * and intent arrays are parallel, so index 0 of each describes the single inbox entry.
     */
    private void setupActionBar() {
        actionBar = (ActionBar) findViewById(R.id.actionBar);
        int icons[] = new int[1];
        icons[0] = R.drawable.message2;
        String maintitles[] = new String[1];
        maintitles[0] = getString(R.string.inbox);
        actionBar.setMenuData(maintitles, icons, cardLayout);
        Intent intents[] = new Intent[1];
        intents[0] = new Intent(this, Inbox_Activity.class);
        actionBar.setIntents(intents);
        actionBar.setHeaderText(getString(R.string.card_relative));
        actionBar.setContext(this);
        actionBar.setActivity(this);
        actionBar.setBackState(true);
    }

    private void setupHelpIcon() {
        ImageView helpIcon = (ImageView) findViewById(R.id.help_icon);
        helpIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                helpShown = true;
                helpView = (LinearLayout) getLayoutInflater()
                        .inflate(R.layout.help_card_balance, rootLayout, false);
                rootLayout.addView(helpView, -1);
                helpView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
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

        rootLayout = new FrameLayout(this);
        cardLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.activity_card, rootLayout,
                false);
        rootLayout.addView(cardLayout, -1);
        setContentView(rootLayout);

        setupActionBar();
        setupHelpIcon();


        final Button send = (Button) findViewById(R.id.buttonSend);




        cardEditText = (EditText) findViewById(R.id.cardEditText);

        cardEditText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {

            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

                // An empty field is left alone, which also keeps substring(length - 1) below from
                // running on an empty string.
                if (cardEditText.getText().length() == 0) {
                    return;
                }

                // Helps detects if the user pressed backspace or a number key.
                String currentCardText = cardEditText.getText().toString();
                boolean pressedBackspace = currentCardText.length() < previousCardText.length();
                boolean cardAlreadyIs16Chars = currentCardText.length() >= 16;
                // A deletion normally stops formatting. Once the text is 16 or more characters
                // long, dashes included, a deletion still goes on to the checks below.
                boolean allowNumberInsertion = !pressedBackspace || cardAlreadyIs16Chars;
                if (pressedBackspace) {
                    cardComplete = false;
                }
                previousCardText = currentCardText;

                // A trailing dash means the text was just formatted, or the user typed one, so
                // nothing is rewritten.
                if (currentCardText.substring(currentCardText.length() - 1).equals("-")
                        || cardComplete
                        || !allowNumberInsertion) {
                    return;
                }

                String cardCode = currentCardText.replace("-", "");
                StringBuffer buff = new StringBuffer();
                int numReadChars = 0;

                // Reformatting happens only when the digit count reaches a multiple of four.
                // Example: the field holds "1234-567" and the user types 8, so cardCode is
                // "12345678". The loop appends a dash after every fourth digit, giving
                // "1234-5678-". Reaching 16 read characters sets cardComplete.
                if (cardCode.length() % 4 == 0) {
                    for (int i = 0; i < cardCode.length(); i++) {
                        numReadChars++;
                        buff.append(cardCode.substring(i, i + 1));
                        // A dash follows only a digit. If the fourth character is not a digit, no
                        // dash is added there.
                        if (numReadChars % 4 == 0 && PersianTextUtils.isDigitsOnly(cardCode.substring(i, i + 1))) {
                            buff.append("-");
                        }
                    }
                    if (numReadChars == 16) {
                        cardComplete = true;
                    } else {
                        cardComplete = false;
                    }
                    // setText fires this watcher again, and the new text ends in a dash, so that
                    // nested call returns at the trailing-dash check. setSelection puts the cursor
                    // at the end so typing continues after the new dash.
                    cardEditText.setText(buff.toString());
                    cardEditText.setSelection(cardEditText.getText().length());
                }
            }
        });



        final Button selectPayee = (Button) findViewById(R.id.selectPayee);
        View.OnClickListener payeeSelectorListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                LayoutInflater inflater;
                View child;

                AlertDialog.Builder builder = new AlertDialog.Builder(CardRelativeAccount.this);
                inflater = LayoutInflater.from(CardRelativeAccount.this);
                ScrollView parent = (ScrollView) inflater.inflate(R.layout.component_chooser_dialog,
                        null);
                builder.setView(parent);

                // Only payees of type CARD are listed. With none, a single no-op row shows
                // no_card_payee. Otherwise a no-op choose_payee header comes first, then one row
                // per payee showing reference and destination.
                ArrayList<TransactionRequest> payees = PayeeRepository.loadPayeesByType(getApplicationContext(),
                        TransactionRequest.TransactionType.CARD);
                if (payees.size() == 0) {
                    child = inflater.inflate(R.layout.component_chooser_dialog_child_payees, null);
                    TextView textView = (TextView) child.findViewById(R.id.text);
                    textView.setText(R.string.no_card_payee);
                    textView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                        }
                    });
                    ((LinearLayout) parent.getChildAt(0)).addView(child);
                } else {
                    child = inflater.inflate(R.layout.component_chooser_dialog_child_payees, null);
                    TextView textView = (TextView) child.findViewById(R.id.text);
                    textView.setText(R.string.choose_payee);
                    textView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                        }
                    });
                    ((LinearLayout) parent.getChildAt(0)).addView(child);

                    for (int i = 0; i < payees.size(); i++) {
                        child = inflater.inflate(R.layout.component_chooser_dialog_child, null);
                        TextView tv = (TextView) child.findViewById(R.id.text);
                        // Held in a final local so each row's click handler fills the field with
                        // its own payee reference.
                        final String s = payees.get(i).getReference();
                        tv.setText(payees.get(i).getReference() + " "
                                + payees.get(i).getDestination());
                        tv.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                cardEditText.setText(s);
                                // payeeDialog is assigned from builder.create() before show, so it
                                // is set by the time any row can be clicked.
                                payeeDialog.dismiss();
                            }
                        });
                        ((LinearLayout) parent.getChildAt(0)).addView(child);
                    }
                }

                payeeDialog = builder.create();
                payeeDialog.show();

            }
        };
        selectPayee.setOnClickListener(payeeSelectorListener);


        final EditText password = (EditText) findViewById(R.id.editText_Password);
        send.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // This dialog appears only when both fields are empty. If just one is filled, the
                // checks below report the specific problem. Example: card "1234-5678-9012-3456-"
                // with an empty PIN strips to 16 digits and then fails the PIN length check.
                if (cardEditText.getText().length() == 0 && password.getText().length() == 0) {
                    CustomDialog dialog = new CustomDialog(CardRelativeAccount.this,
                            getString(R.string.error), getString(R.string.fill_all_fields));
                    dialog.setOkDismiss();
                    dialog.show();
                    return;
                }

                String cardNumber = cardEditText.getText().toString().replace("-", "");
                // Dashes from the formatter are removed first, so only exactly 16 digits pass. Any
                // other length, or a non-digit, falls through to the 16-character error at the
                // end.
                if (PersianTextUtils.isDigitsOnly(cardNumber) && cardNumber.length() == 16) {

                    if (password.getText().length() < 5) {
                        CustomDialog dialog = new CustomDialog(CardRelativeAccount.this,
                                getString(R.string.error), getString(R.string.fill_pin2));
                        dialog.setOkDismiss();
                        dialog.show();
                        return;
                    }

                    // The first six digits must pass AppConfig.isKeyValid before any report is
                    // started.
                    if (!AppConfig.isKeyValid(cardNumber.substring(0, 6))) {
                        CustomDialog dialog = new CustomDialog(CardRelativeAccount.this,
                                getString(R.string.error), getString(R.string.card_does_not_belong_to_this_bank));
                        dialog.setOkDismiss();
                        dialog.show();
                        return;
                    }

                    ReportLauncher r = new ReportLauncher(CardRelativeAccount.this);

                    // The report parameters are the "cal" tag, the dash-free card number and the
                    // PIN text, in that order.
                    String[] reportParams = {"cal", cardNumber, password.getText().toString()};
                    r.setUseBanner(true);
                    r.createReport(reportParams, CardRelativeAccount.this, true);
                    // Returning here keeps the length error below from also being shown after a
                    // report has started.
                    return;
                }

                CustomDialog dialog = new CustomDialog(CardRelativeAccount.this,
                        getString(R.string.error), getString(R.string.card_number_must_be_16_chars));
                dialog.setOkDismiss();
                dialog.show();


            }
        });

        cardEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent e) {

        // While the help overlay is shown, back only removes it and skips super.onKeyDown, so the
        // screen stays open.
        if (keyCode == KeyEvent.KEYCODE_BACK && helpShown) {
            rootLayout.removeView(helpView);
            helpShown = false;
            return false;
        }

        return super.onKeyDown(keyCode, e);

    }
}
