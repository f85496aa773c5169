/*
 * Lets the user switch an SMS alarm preference on or off. onCreate wraps the activity_set_alarm
 * layout in a FrameLayout container. It sets up an action bar whose single menu entry opens
 * Inbox_Activity, and it adds a help overlay tracked by the helpShown flag, which onKeyDown checks
 * on Back. The checkbox starts from AppPreferences.hasAlarm. Every change writes the new value
 * back with setHasAlarm and shows a toast naming the new mode.
 */
package com.valvirix.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.com.isc.util.ActionBar;
import com.com.isc.util.AppPreferences;
import com.valvirix.bts.R;

public class SetAlarm extends BaseActivity {
    private ActionBar actionBar;
    private boolean helpShown = false;
    private FrameLayout container;
    private LinearLayout helpView;
    private RelativeLayout alarmLayout;
    /**
     * Outer activity reference for use inside the anonymous listeners, where this would refer to
     * the listener object.
     */
    final Context context = this;

    private void initActionBar() {
        actionBar = (ActionBar) findViewById(R.id.actionBar);
        // Icons, labels and intents are parallel arrays: entry 0 of each describes the one inbox
        // item, so all three must keep the same length and order.
        int[] icons = new int[]{R.drawable.message2};
        String[] labels = new String[]{getString(R.string.inbox)};
        actionBar.setMenuData(labels, icons, alarmLayout);
        Intent[] intents = new Intent[]{new Intent(this, Inbox_Activity.class)};
        actionBar.setIntents(intents);
        actionBar.setHeaderText(getString(R.string.SMS_Alarm));
        actionBar.setContext(this);
        actionBar.setActivity(this);
        actionBar.setBackState(true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // After the overlay is closed, super.onKeyDown is skipped, so that Back press never
        // reaches the default handling that finishes the activity. With no overlay, Back proceeds
        // as usual.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (helpShown) {
                container.removeView(helpView);
                helpShown = false;
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initHelpButton() {
        ImageView helpButton = (ImageView) findViewById(R.id.help_icon);
        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                helpShown = true;
                helpView = (LinearLayout) getLayoutInflater()
                        .inflate(R.layout.help_set_alarm, container, false);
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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        container = new FrameLayout(this);

        // alarmLayout is also passed to setMenuData in initActionBar, so it must be inflated
        // before initActionBar runs.
        alarmLayout = (RelativeLayout) getLayoutInflater()
                .inflate(R.layout.activity_set_alarm,
                        container, false);
        container.addView(alarmLayout, ViewGroup.LayoutParams.MATCH_PARENT);

        setContentView(container);

        initActionBar();
        initHelpButton();

        Button btnSend = (Button) findViewById(R.id.buttonSend);
        final CheckBox checkBoxAlarm = (CheckBox) findViewById(R.id.checkBoxAlarm);
        // The saved state is applied before the listener is attached, so restoring it writes
        // nothing and shows no toast.
        if (AppPreferences.hasAlarm(context)) {
            checkBoxAlarm.setChecked(true);
        }
        checkBoxAlarm.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The box's own state and isChecked agree here. A checked box stores alarm on and
                // shows the withAlarm toast; unchecked stores off and shows the silent toast.
                if (checkBoxAlarm.isChecked()) {
                    AppPreferences.setHasAlarm(context, true);
                    Toast.makeText(getApplicationContext(), getString(R.string.withAlarm), Toast.LENGTH_LONG).show();
                } else {
                    AppPreferences.setHasAlarm(context, false);
                    Toast.makeText(getApplicationContext(), getString(R.string.silent), Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
