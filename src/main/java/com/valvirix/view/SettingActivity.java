/*
 * Lets the user choose SMS or GPRS as the connection type and applies the choice. onCreate wraps
 * the setting layout in a FrameLayout and sets up the action bar and a help overlay tracked by
 * helpShown, which onBackPressed checks. It then preselects a radio button from the stored
 * connection type, where 1 means SMS and any other value means GPRS. Pressing the send button
 * reads the checked button and switches to SMS, switches to GPRS, or, when GPRS is chosen with no
 * stored mobile number, offers a report flow instead. Every path ends by showing one CustomDialog.
 */
package com.valvirix.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.com.isc.data.ReportLauncher;
import com.com.isc.util.ActionBar;
import com.com.isc.util.AppPreferences;
import com.com.isc.util.KdmDatabaseHelper;
import com.valvirix.bts.R;

public class SettingActivity extends BaseActivity {
    private ActionBar actionBar;
    private boolean helpShown = false;
    private FrameLayout container;
    private LinearLayout helpView;
    private RadioGroup radioGroup;
    private RadioButton smsButton;
    private RadioButton gprsButton;

    private void initActionBar() {
        actionBar = (ActionBar) findViewById(R.id.view);
        actionBar.setHeaderText(getApplicationContext().getString(R.string.connectionType));
        actionBar.setContext(this);
        actionBar.setActivity(this);
        actionBar.setBackState(true);
        actionBar.setOptionState(false);
    }

    private void initHelpButton() {
        ImageView helpButton = (ImageView) findViewById(R.id.help_icon);
        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                helpShown = true;
                helpView = (LinearLayout) getLayoutInflater()
                        .inflate(R.layout.help_connection_type, container, false);
                container.addView(helpView, ViewGroup.LayoutParams.MATCH_PARENT);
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
    public void onBackPressed() {
        if (helpShown) {
            container.removeView(helpView);
            helpShown = false;
        } else
            super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        container = new FrameLayout(this);

        LayoutInflater inflater = getLayoutInflater();


        RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.setting, container, false);
        container.addView(layout, ViewGroup.LayoutParams.MATCH_PARENT);

        setContentView(container);
        initActionBar();
        initHelpButton();
        radioGroup = (RadioGroup) findViewById(R.id.radio_group1);
        smsButton = (RadioButton) findViewById(R.id.sms);

        gprsButton = (RadioButton) findViewById(R.id.gprs);
        // Any stored type other than 1 selects GPRS; for example, a stored 2 and a stored 0 both
        // show the GPRS button checked.
        boolean sms = true;
        Button send = (Button) findViewById(R.id.btnSend);
        if (AppPreferences.getConnectionType(this) == 1) {
            sms = true;
        } else {
            sms = false;
        }
        // Clearing first means that, after the branch below, exactly one button in the group is
        // checked.
        radioGroup.clearCheck();
        if (sms) {
            smsButton.setChecked(true);
        } else {
            gprsButton.setChecked(true);
        }
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View verticalContainer) {
                CustomDialog dialog;
                // Only an explicit GPRS selection takes this branch. Any other id, including -1
                // when nothing is checked, falls through to the SMS path below.
                if (radioGroup.getCheckedRadioButtonId() == R.id.gprs) {
                    // An empty stored mobile number means GPRS is not switched on yet. The
                    // connection type stays unchanged, and the dialog's OK button starts the
                    // ReportLauncher flow instead.
                    if ("".equalsIgnoreCase(AppPreferences.getMobile(getBaseContext()))) {
                        String message1 = getString(R.string.connection_type_changed_gprs);
                        String message = String.format(message1, getString(R.string.gprs));
                        dialog = new CustomDialog(SettingActivity.this,
                                getString(R.string.connectionType), message);
                        dialog.setOkButtonListener(new View.OnClickListener() {
                                      @Override
                                      public void onClick(View view) {
                                          // The launcher is built only when the user confirms with
                                          // OK, using this activity as both its context and the
                                          // activity argument.
                                          ReportLauncher launcher = new ReportLauncher(SettingActivity.this);
                                          String[] permissions = {"int"};
                                          launcher.setUseBanner(true);
                                          launcher.createReport(permissions, SettingActivity.this, true);
                                      }
                                  }
                        );
                    } else {
                        // The type is written through both the base context and the activity, and
                        // both writes store 2, the GPRS value.
                        AppPreferences.setConnectionType(getBaseContext(), 2);
                        AppPreferences.setConnectionType(SettingActivity.this, 2);
                        String message1 = getString(R.string.connection_type_changed_to);
                        String message = String.format(message1, getString(R.string.gprs));
                        dialog = new CustomDialog(SettingActivity.this,
                                getString(R.string.connectionType), message);
                        dialog.setOkDismiss();
                    }
                } else {
                    // Choosing SMS clears the stored mobile number and the database's GPRS key
                    // before storing type 1. A later switch back to GPRS therefore goes through
                    // the empty-number path above.
                    AppPreferences.setMobile(getBaseContext(), "");
                    KdmDatabaseHelper helper = new KdmDatabaseHelper(SettingActivity.this);
                    helper.clearGprsKey();
                    AppPreferences.setConnectionType(getBaseContext(), 1);
                    AppPreferences.setConnectionType(SettingActivity.this, 1);
                    String message1 = getString(R.string.connection_type_changed_to);
                    String message = String.format(
                            message1, getString(R.string.sms));
                    dialog = new CustomDialog(SettingActivity.this,
                            getString(R.string.connectionType), message);
                    dialog.setOkDismiss();
                }
                // Every branch above assigns dialog, so it is set before it is shown.
                dialog.show();
            }
        });
    }
}
