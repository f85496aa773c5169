/*
 * Collects a date as separate year, month and day fields, checks it, and passes it as a
 * two-element "scd" message to a ReportLauncher. Text watchers react as the user types. A year
 * above 1490 or equal to zero, a month above 12, a day above 31, or "00" in the month or day field
 * raises a non-cancelable dialog whose OK empties that field. A complete year or month within the
 * watcher's limit moves focus to the next field, and a delete key in an empty month or day field
 * moves focus back. On send, validateDate checks the fields in turn and shows one error dialog if
 * any fails; otherwise month and day are padded to two digits and appended to the year. A help
 * overlay, tracked by helpShown, can be laid over the main layout, and the back key removes it
 * first.
 */
package com.valvirix.view;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.com.isc.model.TransactionInfo;
import com.com.isc.util.ActionBar;
import com.com.isc.util.BankMessages;
import com.com.isc.util.KdmDatabaseHelper;
import com.com.isc.util.PopupDialog;
import com.valvirix.bts.R;

import java.util.ArrayList;
import java.util.regex.Pattern;

import widget.EditText;
import widget.TextView;

public class BuyCreditsByDate extends BaseActivity {

    /* Native objects */
    private ActionBar actionBar;
    /**
     * Root of the content view. It holds mainLayout and, while open, the help overlay, which is
     * added after mainLayout so it draws on top.
     */
    private FrameLayout rootLayout;
    private RelativeLayout mainLayout;
    private LinearLayout helpView;
    /**
     * True only while helpView is attached to rootLayout.
     */
    private boolean helpShown = false;

    /* Private objects */
    EditText yearInput;
    EditText monthInput;
    EditText dayInput;
    private boolean waitingForResult = true;
    private ProgressDialog progressDialog;
    /**
     * The activity itself, kept so that anonymous listeners, where this is the listener, can build
     * dialogs.
     */
    final Context context = this;
    static final Pattern datePattern = Pattern.compile("[0-9]{4}[/][0-9]{2}[/][0-9]{2}");

    private BroadcastReceiver resultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!waitingForResult) {
                return;
            }
            waitingForResult = false;
            progressDialog.dismiss();
            String newMessage = intent.getStringExtra("message");
            String msg = newMessage.replaceAll("^\"|\"$", "");
            String splittedStr[] = newMessage.split("~");
            if (splittedStr != null) {
                msg = splittedStr[0];
            }
            try {
                if (msg.charAt(3) == '0') {
                    PopupDialog customDialog = new PopupDialog(BuyCreditsByDate.this);
                    String myMessage[] = new String[1];
                    myMessage[0] = getApplicationContext().getString(R.string.scd_a);

                    customDialog.showMessages(getApplicationContext().getString(R.string.buyCreditByDate), myMessage);
                    customDialog.show();

                } else {
                    msg = msg.substring(msg.indexOf("1") + 1, msg.length());
                    msg = BankMessages.getMessage(msg);
                    Toast.makeText(getApplicationContext(), msg, 2000).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    };

    /**
     * Checks year, then month, then day, and returns true only when all are in range; otherwise it
     * shows one error dialog and returns false. The ranges are: a year of at least 4 characters
     * between 1350 and 1490, a month from 1 to 12, and a day from 1 to 31. The day is not matched
     * to the month, so 1400/12/31 passes.
     */
    private boolean validateDate() {
        CustomDialog alertDialog;

        if (this.yearInput.getText().length() == 0 && this.monthInput.getText().length() == 0 && this.yearInput.getText().length() == 0) {
            alertDialog = new CustomDialog(BuyCreditsByDate.this, getString(R.string.error), getString(R.string.enterDate));
        } else {

            // Length is checked before parsing, so a short year fails without reaching
            // Integer.valueOf. "999" fails on length and "1500" fails on range, and both show
            // invalid_year.
            if (this.yearInput.getText().length() >= 4 && Integer.valueOf(this.yearInput.getText().toString()) >= 1350 && Integer.valueOf(this.yearInput.getText().toString()) <= 1490) {
                if (this.monthInput.getText().length() >= 1 && Integer.valueOf(this.monthInput.getText().toString()) >= 1 && Integer.valueOf(this.monthInput.getText().toString()) <= 12) {
                    if (this.dayInput.getText().length() >= 1 && Integer.valueOf(this.dayInput.getText().toString()) >= 1 && Integer.valueOf(this.dayInput.getText().toString()) <= 31) {
                        return true;
                    } else {
                        alertDialog = new CustomDialog(BuyCreditsByDate.this, getString(R.string.error), getString(R.string.invalid_day));
                    }
                } else {
                    alertDialog = new CustomDialog(BuyCreditsByDate.this, getString(R.string.error), getString(R.string.invalid_month));
                }
            } else {
                alertDialog = new CustomDialog(BuyCreditsByDate.this, getString(R.string.error), getString(R.string.invalid_year));
            }
        }
        // Every path that does not return true has assigned alertDialog above, so one dialog is
        // shown here.
        alertDialog.setOkDismiss();
        alertDialog.show();
        return false;
    }

    /**
     * Sets up the application header.
     */
    private void setupActionBar() {
        actionBar = (ActionBar) findViewById(R.id.actionBar);
        // menu, txt and actionIntents are parallel one-entry arrays: index 0 holds the inbox icon,
        // its label and the Intent for Inbox_Activity.
        int[] menu = new int[]{R.drawable.message2,};
        String[] txt = new String[]{getString(R.string.inbox)};
        actionBar.setMenuData(txt, menu, mainLayout);
        Intent[] actionIntents = new Intent[1];
        actionIntents[0] = new Intent(this, Inbox_Activity.class);
        actionBar.setIntents(actionIntents);
        actionBar.setHeaderText(getString(R.string.buyCreditByDate));
        actionBar.setContext(this);
        actionBar.setActivity(this);
        actionBar.setBackState(true);
    }

    /**
     * Sets up the help functionality.
     */
    private void setupHelpButton() {
        ImageView help = (ImageView) findViewById(R.id.help_icon);
        help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                helpShown = true;
                helpView = (LinearLayout) getLayoutInflater().inflate(R.layout.help_buy_charge_by_date, rootLayout, false);
                // Each tap inflates a fresh overlay. MATCH_PARENT is -1, which addView(View, int)
                // takes as the child index, so the overlay is appended and drawn above mainLayout.
                rootLayout.addView(helpView, FrameLayout.LayoutParams.MATCH_PARENT);
                helpView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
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

        // Setup the root view.
        rootLayout = new FrameLayout(this);

        // Setup the main layout.
        LayoutInflater inflater = this.getLayoutInflater();
        mainLayout = (RelativeLayout) inflater.inflate(R.layout.activity_buy_credits_by_date, rootLayout, false);
        rootLayout.addView(mainLayout, FrameLayout.LayoutParams.MATCH_PARENT);
        // Must run before setupActionBar and the findViewById calls below, because they look up
        // views inside this hierarchy.
        setContentView(rootLayout);
        // Setup the application content.
        setupActionBar();
        setupHelpButton();


        Button sendBtn = (Button) findViewById(R.id.buttonSend);
        yearInput = (EditText) findViewById(R.id.edtDate1);
        monthInput = (EditText) findViewById(R.id.edtDate2);
        dayInput = (EditText) findViewById(R.id.edtDate3);

        yearInput.setHint(this.getString(R.string.year));
        monthInput.setHint(this.getString(R.string.month));
        dayInput.setHint(this.getString(R.string.day));

        // Live year check. Values above 1490, or zero, raise a non-cancelable dialog whose OK
        // clears the field. Clearing fires the watcher again with "", whose NumberFormatException
        // is ignored, as with any non-numeric text.
        yearInput.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                try {
                    int x = Integer.parseInt(s.toString());
                    // "1491" and "0000" trigger the dialog, while "149" and "1400" do not. A
                    // leading "0" typed alone already parses to 0 and triggers it.
                    if (x > 1490 || x == 0) {
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                        LayoutInflater li = (LayoutInflater) BuyCreditsByDate.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View view = li.inflate(R.layout.custom_dialog, null);
                        alertDialogBuilder.setView(view);
                        TextView title = (TextView) view.findViewById(R.id.title);
                        TextView message = (TextView) view.findViewById(R.id.message);
                        widget.Button OK = (widget.Button) view.findViewById(R.id.OKBtn);
                        title.setText(getString(R.string.general_data_error));
                        message.setText(getString(R.string.invalid_year));
                        // Not cancelable, so neither back nor an outside touch closes it. Only its
                        // OK button closes it, and that button also empties the field.
                        alertDialogBuilder.setCancelable(false);
                        alertDialogBuilder.setPositiveButton(getText(R.string.ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                yearInput.setText("");
                                dialog.dismiss();

                            }
                        });
                        AlertDialog alertDialog = alertDialogBuilder.create();
                        alertDialog.show();
                    }
                } catch (java.lang.NumberFormatException nfe) {
                }

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    int x = Integer.parseInt(s.toString().toString());
                    // Focus moves to the month once exactly four characters are typed and the
                    // value is nonzero and at most 1392. "1390" advances, while "1400" stays even
                    // though validateDate accepts it.
                    if (x <= 1392 && yearInput.getText().toString().length() == 4 && !(x == 0)) {
                        monthInput.requestFocus();
                    }

                } catch (java.lang.NumberFormatException nfe) {
                }
            }
        });
        monthInput.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Delete in an already empty month field sends focus back to the year. Returning
                // false lets the key reach the field as usual.
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    if (monthInput.getText().toString().length() == 0) {
                        yearInput.requestFocus();
                    }
                }
                return false;
            }
        });

        monthInput.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                try {
                    int y = Integer.parseInt(s.toString());
                    String z = monthInput.getText().toString();
                    // y comes from the new text, and "00" is matched as text because it parses to
                    // 0 and would pass the y > 12 test. "13" raises the dialog, while a lone "0"
                    // is allowed as the start of "01".
                    if (y > 12 || z.equals("00")) {

                        // Builds the same custom_dialog-based alert as the year field, with the
                        // invalid_month message.
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                        LayoutInflater li = (LayoutInflater) BuyCreditsByDate.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View view = li.inflate(R.layout.custom_dialog, null);
                        alertDialogBuilder.setView(view);
                        TextView title = (TextView) view.findViewById(R.id.title);
                        TextView message = (TextView) view.findViewById(R.id.message);
                        widget.Button OK = (widget.Button) view.findViewById(R.id.OKBtn);
                        title.setText(getString(R.string.general_data_error));
                        message.setText(getString(R.string.invalid_month));
                        alertDialogBuilder.setCancelable(false);
                        alertDialogBuilder.setPositiveButton(getText(R.string.ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                monthInput.setText("");
                                dialog.dismiss();
                            }
                        });
                        AlertDialog alertDialog = alertDialogBuilder.create();
                        alertDialog.show();

                    }
                } catch (java.lang.NumberFormatException nfe) {
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

                String z = monthInput.getText().toString();
                try {
                    int y = Integer.parseInt(s.toString().toString());
                    // Advances to the day only on a complete two-character month that is at most
                    // 12 and not "00". "1" stays, "01" and "12" advance, and "13" stays and gets
                    // the dialog from afterTextChanged.
                    if (y <= 12 && z.length() == 2 && !(z.equals("00"))) {
                        dayInput.requestFocus();

                    }

                } catch (java.lang.NumberFormatException nfe) {
                }
            }
        });

        dayInput.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    // Delete in an empty day field returns focus to the month, mirroring the
                    // month-to-year step.
                    if (dayInput.getText().toString().length() == 0) {
                        monthInput.requestFocus();
                    }
                }
                return false;
            }
        });

        dayInput.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                try {
                    int y = Integer.parseInt(s.toString());
                    String z = dayInput.getText().toString();
                    // Same rule as the month, with a bound of 31: "32" or "00" raises the dialog,
                    // which clears the field on OK.
                    if (y > 31 || z.equals("00")) {

                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                        LayoutInflater li = (LayoutInflater) BuyCreditsByDate.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View view = li.inflate(R.layout.custom_dialog, null);
                        alertDialogBuilder.setView(view);
                        TextView title = (TextView) view.findViewById(R.id.title);
                        TextView message = (TextView) view.findViewById(R.id.message);
                        widget.Button OK = (widget.Button) view.findViewById(R.id.OKBtn);
                        title.setText(getString(R.string.general_data_error));
                        message.setText(getString(R.string.invalid_day));
                        alertDialogBuilder.setCancelable(false);
                        alertDialogBuilder.setPositiveButton(getText(R.string.ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dayInput.setText("");
                                dialog.dismiss();
                            }
                        });
                        AlertDialog alertDialog = alertDialogBuilder.create();
                        alertDialog.show();

                    }
                } catch (java.lang.NumberFormatException nfe) {
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Day is the last field, so nothing moves focus onward.
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });

        KdmDatabaseHelper accountStore = new KdmDatabaseHelper(getApplicationContext());
        ArrayList<TransactionInfo> itList = accountStore.getBankAccounts();

        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fields are read only after validateDate passes, so each parses as a number
                // within its range.
                if (validateDate()) {
                    String year = yearInput.getText().toString();
                    String month = monthInput.getText().toString();
                    String day = dayInput.getText().toString();
                    // Month and day always take two characters each: year "1399", month "7" and
                    // day "5" give "13990705". The year is appended as typed.
                    if (month.length() == 1) {
                        month = "0" + month;
                    }

                    if (day.length() == 1) {
                        day = "0" + day;
                    }
                    String dateString = year + month + day;
                    com.com.isc.data.ReportLauncher reportLauncher = new com.com.isc.data.ReportLauncher(BuyCreditsByDate.this);
                    // Message layout: index 0 the "scd" tag, 1 the joined year-month-day string.
                    String message[] = new String[2];
                    message[0] = "scd";
                    message[1] = dateString;
                    reportLauncher.setUseBanner(true);
                    reportLauncher.createReport(message, BuyCreditsByDate.this, true);

                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            // With the overlay open, back only removes it and returns without calling super, so
            // the default back handling never starts.
            if (this.helpShown) {
                rootLayout.removeView(helpView);
                helpShown = false;
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
