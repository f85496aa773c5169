/*
 * Reports a card as missing: collects a card number and PIN, validates them, and passes them to
 * ReportLauncher with the request code "lca". The form sits in a FrameLayout so a help overlay can
 * be stacked above it. When AppConfig.hasPinTypeSelection is true, a radio group chooses between
 * first and second PIN. That choice relabels the password field and sets the length rule applied
 * at send time; otherwise the radios are hidden. A watcher regroups the card field with dashes,
 * keeping state in formatting and lastCardText, and a payee chooser can fill the same field.
 */
package com.valvirix.view;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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

public class Card_Missing_Report extends BaseActivity {
    private RelativeLayout rootView;
    /**
     * Outermost content view: rootView is added first, and helpView is appended above it while
     * help is showing.
     */
    private FrameLayout container;
    private LinearLayout helpView;
    private Button sendButton;
    private EditText cardEditText;
    /**
     * Dialog from the latest tap on the payee button; the row listeners dismiss it through this
     * field.
     */
    private AlertDialog payeeDialog;
    /**
     * Set and cleared by the help overlay listeners as helpView is attached and removed.
     */
    private boolean helpShown = false;
    /**
     * Set after the watcher writes a full 16-digit grouping, so later additions are not regrouped
     * until a deletion clears it.
     */
    private boolean formatting = false;
    /**
     * Card text from the previous watcher call; a shorter current text marks a deletion.
     */
    private String lastCardText = "";
    private TextView pinTypeText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        container = new FrameLayout(this);
        rootView = (RelativeLayout) getLayoutInflater().inflate(R.layout.activity_card_block, container, false);
        container.addView(rootView, -1);
        setContentView(container);
        sendButton = (Button) findViewById(R.id.buttonSend);
        setupActionBar();
        setupHelpIcon();
        pinTypeText = (TextView) findViewById(R.id.textViewCardPinType);
        // Without PIN type selection, the caption and the radio group are both set to GONE, so
        // they take no space, and send applies only the 5-character minimum.
        if (!AppConfig.hasPinTypeSelection()) {
            pinTypeText.setVisibility(View.GONE);
            RadioGroup radios = (RadioGroup) findViewById(R.id.radios);
            radios.setVisibility(View.GONE);
        } else {
            RadioGroup radios = (RadioGroup) findViewById(R.id.radios);
            // Relabels both the caption and the hint of the password field for the chosen PIN; the
            // isChecked test limits this to the button that became checked, and any other id
            // leaves the labels as they are.
            radios.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    RadioButton btn = (RadioButton) group.findViewById(checkedId);
                    if (checkedId == R.id.first_pin && btn.isChecked()) {
                        TextView tv = (TextView) findViewById(R.id.textView2);
                        tv.setText(R.string.firstPass);
                        ((EditText) findViewById(R.id.editText_Password)).setHint(R.string.firstPass);
                    } else if (checkedId == R.id.second_pin && btn.isChecked()) {
                        TextView tv = (TextView) findViewById(R.id.textView2);
                        tv.setText(R.string.secondPass);
                        ((EditText) findViewById(R.id.editText_Password)).setHint(R.string.secondPass);
                    }

                }
            });
        }
        cardEditText = (EditText) findViewById(R.id.cardEditText);
        // Regroups the card number after each change: whenever the dash-free text has a multiple
        // of four characters, the field is rewritten with a dash after each group and the cursor
        // moved to the end. Example: the fourth digit of "1234" makes it "1234-".
        cardEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(cardEditText.getText().length() == 0)
                    return ;

                String temp = cardEditText.getText().toString();

                boolean deleting = false;

                // A deletion leaving fewer than 16 characters skips regrouping so the user can
                // erase freely; every deletion also clears formatting so the next addition may
                // regroup.
                if(temp.length() < lastCardText.length()) {

                    deleting = (temp.length() >= 16) ? false : true;

                    formatting = false;
                }

                lastCardText  = temp ;

                // The setText below re-enters this method with text ending in the dash it just
                // added; returning on a trailing dash stops that nested call from regrouping.
                String lastChar = temp.substring(temp.length() - 1);
                if(lastChar.equals("-"))
                    return ;

                if(formatting || deleting)
                    return ;

                String sourceText = temp.replace("-", "");

                StringBuffer formatedText = new StringBuffer();

                int length = 0 ;

                // Insert a dash after every group of four digits
                if (sourceText.length() % 4 == 0) {

                    // i advances inside the substring call, so one character is appended per pass;
                    // after each fourth a dash follows, only when PersianTextUtils.isDigitsOnly
                    // accepts that character.
                    for (int i = 0; i < sourceText.length(); ) {

                        length++;
                        formatedText.append(sourceText.substring(i, ++i));

                        if (length % 4 == 0 && PersianTextUtils.isDigitsOnly(sourceText.substring(i - 1, i)))
                            formatedText.append("-");
                    }

                    // Sixteen characters give "1234-5678-9012-3456-"; setting formatting stops
                    // characters typed after that from being regrouped.
                    if(length == 16)
                        formatting = true;
                    else
                        formatting = false;

                    // setText resets the cursor, so the next line puts it after the new dash and
                    // typing continues at the end.
                    cardEditText.setText(formatedText.toString());
                    cardEditText.setSelection(cardEditText.getText().length());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {


            }

            @Override
            public void afterTextChanged(Editable s) {



            }
        });

        Button selectPayee = (Button) findViewById(R.id.selectPayee);
        // Builds a new chooser on each tap from the saved CARD payees; the layout's first child
        // must be a LinearLayout because every row is added to it through a cast.
        selectPayee.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                AlertDialog.Builder builder = new AlertDialog.Builder(Card_Missing_Report.this);
                LayoutInflater inflater = LayoutInflater.from(Card_Missing_Report.this);
                ScrollView cv = (ScrollView) inflater.inflate(R.layout.component_chooser_dialog, null);
                builder.setView(cv);

                ArrayList<TransactionRequest> payees = PayeeRepository.loadPayeesByType(
                        getApplicationContext(), TransactionRequest.TransactionType.CARD);
                // With no saved card payees only a message row is shown, and its empty listener
                // makes tapping it do nothing.
                if (payees.size() == 0) {

                    View componentChooserDialogChild = inflater.inflate(R.layout.component_chooser_dialog_child_payees, null);
                    TextView txt = (TextView) componentChooserDialogChild.findViewById(R.id.text);
                    txt.setText(R.string.no_card_payee);
                    txt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                    LinearLayout l = (LinearLayout) cv.getChildAt(0);
                    l.addView(componentChooserDialogChild);

                } else {


                    View componentChooserDialogChild = inflater.inflate(R.layout.component_chooser_dialog_child_payees, null);
                    TextView txt = (TextView) componentChooserDialogChild.findViewById(R.id.text);
                    txt.setText(R.string.choose_payee);
                    txt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                    LinearLayout l = (LinearLayout) cv.getChildAt(0);
                    l.addView(componentChooserDialogChild);

                    for (int i = 0; i < payees.size(); i++) {

                        View child = inflater.inflate(R.layout.component_chooser_dialog_child, null);
                        TextView text = (TextView) child.findViewById(R.id.text);
                        final String ref = payees.get(i).getReference();

                        text.setText(payees.get(i).getReference() + " " + payees.get(i).getDestination());
                        text.setOnClickListener(new View.OnClickListener() {


                            @Override
                            public void onClick(View arg0) {
                                // setText runs through the card watcher above, so the chosen
                                // reference is handled like typed input; payeeDialog already
                                // refers to this dialog since it is stored before show.
                                cardEditText.setText(ref);
                                payeeDialog.dismiss();
                            }
                        });

                        ((LinearLayout) cv.getChildAt(0)).addView(child);

                    }

                }
                payeeDialog = builder.create();
                payeeDialog.show();
            }
        });


        // Request code placed first in the report data; the send listener below captures this
        // local.
        String type = "lca";
        final EditText password = (EditText) findViewById(R.id.editText_Password);
        // Each check that fails shows an error dialog and returns before ReportLauncher is
        // created, in this order: both fields empty, card not 16 digits after removing dashes, PIN
        // length by type, then the six-digit prefix.
        sendButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // Fires only when both fields are empty; an empty card with a PIN typed falls
                // through to the 16-digit check instead.
                if ((cardEditText.getText().length()) == 0 && (password.getText().length() == 0)) {
                    CustomDialog customDialog = new CustomDialog(Card_Missing_Report.this,
                            getString(R.string.error), getString(R.string.fill_all_fields));
                    customDialog.setOkDismiss();
                    customDialog.show();
                    return;
                }

                String cardNumber = cardEditText.getText().toString().replace("-", "");

                if (!(PersianTextUtils.isDigitsOnly(cardNumber)) || (cardNumber.length() != 16)) {
                    CustomDialog customDialog = new CustomDialog(Card_Missing_Report.this,
                            getString(R.string.error), getString(R.string.card_number_must_be_16_chars));
                    customDialog.setOkDismiss();
                    customDialog.show();
                    return;

                } else {

                    // The PIN rule depends on configuration: without type selection, at least 5
                    // characters; with it, exactly 4 for the first PIN and at least 5 otherwise.
                    // Example: "1234" passes with the first PIN checked but fails with the second.
                    if (!AppConfig.hasPinTypeSelection()) {
                        if (!(password.getText().length() >= 5)) {
                            CustomDialog customDialog = new CustomDialog(
                                    Card_Missing_Report.this, getString(R.string.error),
                                    getString(R.string.fill_pin2));
                            customDialog.setOkDismiss();
                            customDialog.show();
                            return;
                        }
                    } else {
                        RadioGroup r = (RadioGroup) findViewById(R.id.radios);
                        RadioButton first = (RadioButton) r.findViewById(R.id.first_pin);
                        // Anything but the first PIN being checked, including no radio checked at
                        // all, takes the 5-character branch.
                        if (first.isChecked()) {
                            if (!(password.getText().length() == 4)) {
                                CustomDialog customDialog = new CustomDialog(
                                        Card_Missing_Report.this, getString(R.string.error),
                                        getString(R.string.fill_pin1));
                                customDialog.setOkDismiss();
                                customDialog.show();
                                return;
                            }
                        } else {
                            if (!(password.getText().length() >= 5)) {
                                CustomDialog customDialog = new CustomDialog(
                                        Card_Missing_Report.this, getString(R.string.error),
                                        getString(R.string.fill_pin2));
                                customDialog.setOkDismiss();
                                customDialog.show();
                                return;
                            }
                        }
                    }


                    // The first six digits go to AppConfig.isKeyValid; the 16-digit check above
                    // guarantees they exist.
                    boolean isKeyValid = AppConfig.isKeyValid(cardNumber.substring(0, 6));
                    if (!isKeyValid) {
                        CustomDialog customDialog = new CustomDialog(Card_Missing_Report.this,
                                getString(R.string.error), getString(R.string.card_does_not_belong_to_this_bank));
                        customDialog.setOkDismiss();
                        customDialog.show();
                        return;
                    }
                    String[] data = { type, cardNumber, password.getText().toString() };
                    ReportLauncher launcher = new ReportLauncher(Card_Missing_Report.this);
                    launcher.setUseBanner(true);
                    launcher.createReport(data, Card_Missing_Report.this, true);

                }
            }
        });

    }

    /**
     * Gives the action bar one inbox entry whose icon, label and Intent arrays line up by index,
     * then enables back navigation and sets this screen's title.
     */
    private void setupActionBar() {
        ActionBar actionBar = (ActionBar) findViewById(R.id.actionBar);
        int resIds[] = { R.drawable.message2 };
        String menu[] = { getString(R.string.inbox) };
        actionBar.setMenuData(menu, resIds, rootView);

        Intent intent1 = new Intent(this, Inbox_Activity.class);
        Intent intent[] = { intent1 };
        actionBar.setIntents(intent);

        actionBar.setContext(Card_Missing_Report.this);
        actionBar.setActivity(Card_Missing_Report.this);
        actionBar.setBackState(true);
        actionBar.setHeaderText(getString(R.string.cardMissingReport));
    }

    private void setupHelpIcon() {
        ImageView help = (ImageView) findViewById(R.id.help_icon);
        // Tapping the icon stacks help_card_balance over the form inside container; tapping the
        // overlay removes it and clears helpShown.
        help.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                helpShown = true;
                helpView = (LinearLayout) getLayoutInflater().inflate(
                        R.layout.help_card_balance, container, false);
                container.addView(helpView, -1);
                // findViewById on the activity reaches firstPinDesc only because helpView was just
                // added to container, the content view; with PIN type selection on, that view then
                // shows the first-PIN description.
                if (AppConfig.hasPinTypeSelection()) {
                    TextView desc = (TextView) findViewById(R.id.firstPinDesc);
                    desc.setText(R.string.pin_1_description);
                }

                helpView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        container.removeView(helpView);
                        helpShown = false;
                    }
                });

            }
        });
    }
}
