/*
 * Collects a card number and PIN, validates them, and passes them to ReportLauncher with the
 * request code "cts". onCreate wraps the inflated form in a FrameLayout so a help overlay can
 * later be stacked above it. It then wires three pieces: a text watcher that inserts dashes into
 * the card field, a payee chooser whose rows fill that field, and a send button whose checks run
 * in a fixed order. helpShown is shared by the help icon listeners and onKeyDown, so Back closes
 * the overlay first.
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

public class Card_Cash_Flow extends BaseActivity {
    private RelativeLayout rootView;
    /**
     * Outermost content view: rootView is its first child, and helpView is added after it, drawing
     * on top, while help is showing.
     */
    private FrameLayout container;
    private LinearLayout helpView;
    /**
     * Dialog from the most recent tap on the payee button; the row listeners read this field, not
     * a local, to dismiss it.
     */
    private AlertDialog payeeDialog;
    private EditText cardEditText;
    /**
     * True while helpView is attached to container; onKeyDown uses it to decide whether Back only
     * closes the overlay.
     */
    private boolean helpShown = false;
    /**
     * Set once the watcher has written a full 16-digit grouping, so later additions are not
     * regrouped until a deletion clears it.
     */
    private boolean formatting = false;
    /**
     * Card text seen by the previous watcher call; a shorter current text is how the watcher
     * detects a deletion.
     */
    private String lastCardText = "";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        container = new FrameLayout(this);
        rootView = (RelativeLayout) getLayoutInflater().inflate(R.layout.activity_card, container, false);
        container.addView(rootView, -1);
        setContentView(container);

        setupActionBar();
        setupHelpIcon();

        final EditText password = (EditText) findViewById(R.id.editText_Password);
        cardEditText = (EditText) findViewById(R.id.cardEditText);
        // Regroups the card number after each change. Whenever the dash-free text has a multiple
        // of four characters, it rewrites the field with a dash after each group and moves the
        // cursor to the end. Example: typing the fourth digit of "1234" gives "1234-", and
        // reaching "1234-5678" gives "1234-5678-".
        cardEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(cardEditText.getText().length() == 0)
                    return ;

                String temp = cardEditText.getText().toString();

                boolean deleting = false;

                // A deletion that leaves fewer than 16 characters suppresses regrouping, so dashes
                // and digits can be erased one by one; any deletion also clears formatting so the
                // next addition can regroup.
                if(temp.length() < lastCardText.length()) {

                    deleting = (temp.length() >= 16) ? false : true;

                    formatting = false;
                }

                lastCardText  = temp ;

                // The setText below re-enters this method with text ending in the dash just added;
                // returning on a trailing dash stops that nested call from regrouping again.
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

                    // i is advanced inside the substring call, so each pass appends exactly one
                    // character; after every fourth one a dash follows, but only if
                    // PersianTextUtils.isDigitsOnly accepts that character.
                    for (int i = 0; i < sourceText.length(); ) {

                        length++;
                        formatedText.append(sourceText.substring(i, ++i));

                        if (length % 4 == 0 && PersianTextUtils.isDigitsOnly(sourceText.substring(i - 1, i)))
                            formatedText.append("-");
                    }

                    // Sixteen characters give the final form "1234-5678-9012-3456-"; setting
                    // formatting here keeps characters typed after a full number from being
                    // regrouped.
                    if(length == 16)
                        formatting = true;
                    else
                        formatting = false;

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
        // Builds a new chooser on every tap from the saved payees of type CARD; the layout's first
        // child must be a LinearLayout, since each row is added to it through a cast.
        selectPayee.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                AlertDialog.Builder builder = new AlertDialog.Builder(Card_Cash_Flow.this);
                LayoutInflater inflater = LayoutInflater.from(Card_Cash_Flow.this);
                ScrollView cv = (ScrollView) inflater.inflate(R.layout.component_chooser_dialog, null);
                builder.setView(cv);

                ArrayList<TransactionRequest> payees = PayeeRepository.loadPayeesByType(
                        getApplicationContext(), TransactionRequest.TransactionType.CARD);
                // With no saved card payees the dialog holds only a message row, and its empty
                // click listener makes tapping it do nothing.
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
                                // setText passes through the card watcher above, so the chosen
                                // reference is handled like typed input; payeeDialog already holds
                                // this dialog because it is assigned before show.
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


        Button b1 = (Button) findViewById(R.id.buttonSend);
        // Each check that fails shows an error dialog and returns, in this order: both fields
        // empty, card not 16 digits, PIN under 5 characters, prefix rejected by
        // AppConfig.isKeyValid.
        b1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {

                // Fires only when both fields are empty; an empty card with a PIN typed falls
                // through and fails the 16-digit check instead.
                if ((cardEditText.getText().length()) == 0 && (password.getText().length() == 0)) {
                    CustomDialog customDialog = new CustomDialog(Card_Cash_Flow.this,
                            getString(R.string.error), getString(R.string.fill_all_fields));
                    customDialog.setOkDismiss();
                    customDialog.show();
                    return;
                }

                // Strips the watcher's dashes, so "1234-5678-9012-3456-" yields
                // "1234567890123456".
                String cardNumber = cardEditText.getText().toString().replace("-", "");

                if (!(PersianTextUtils.isDigitsOnly(cardNumber)) || (cardNumber.length() != 16)) {
                    CustomDialog customDialog = new CustomDialog(Card_Cash_Flow.this,
                            getString(R.string.error), getString(R.string.card_number_must_be_16_chars));
                    customDialog.setOkDismiss();
                    customDialog.show();
                    return;

                } else {

                    if (!(password.getText().length() >= 5)) {
                        CustomDialog customDialog = new CustomDialog(Card_Cash_Flow.this,
                                getString(R.string.error), getString(R.string.fill_pin2));
                        customDialog.setOkDismiss();
                        customDialog.show();
                        return;
                    }

                    boolean isSH = AppConfig.isKeyValid(cardNumber.substring(0, 6));
                    if (!isSH) {
                        CustomDialog customDialog = new CustomDialog(Card_Cash_Flow.this,
                                getString(R.string.error), getString(R.string.card_does_not_belong_to_this_bank));
                        customDialog.setOkDismiss();
                        customDialog.show();
                        return;
                    }
                    String type = "cts";
                    String[] data = {type, cardNumber, password.getText().toString()};
                    ReportLauncher launcher = new ReportLauncher(Card_Cash_Flow.this);
                    launcher.setUseBanner(true);
                    launcher.createReport(data, Card_Cash_Flow.this, true);

                }
            }
        });

    }

    /**
     * Gives the action bar one menu entry, the inbox, whose icon, label and Intent arrays line up
     * by index, then enables back navigation and sets this screen's title.
     */
    private void setupActionBar() {
        ActionBar actionBar = (ActionBar) findViewById(R.id.actionBar);
        int resIds[] = { R.drawable.message2 };
        String menu[] = { getString(R.string.inbox) };
        actionBar.setMenuData(menu, resIds, rootView);

        Intent intent1 = new Intent(this, Inbox_Activity.class);
        Intent intent[] = { intent1 };
        actionBar.setIntents(intent);

        actionBar.setContext(Card_Cash_Flow.this);
        actionBar.setActivity(Card_Cash_Flow.this);
        actionBar.setBackState(true);
        actionBar.setHeaderText(getString(R.string.card_Cash_Flow));
    }

    /**
     * Tapping the icon stacks the help_card_balance layout over the form inside container; tapping
     * the overlay itself removes it and clears helpShown.
     */
    private void setupHelpIcon() {
        ImageView help = (ImageView) findViewById(R.id.help_icon);
        help.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                helpShown = true;
                helpView = (LinearLayout) getLayoutInflater().inflate(
                        R.layout.help_card_balance, container, false);
                container.addView(helpView, -1);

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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key code 4 is KeyEvent.KEYCODE_BACK; while help is showing, this press only removes the
        // overlay, and skipping the superclass keeps the activity's default Back handling from
        // running.
        if (keyCode == 4 && helpShown) {
            container.removeView(helpView);
            helpShown = false;
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
