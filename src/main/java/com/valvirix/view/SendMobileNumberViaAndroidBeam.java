/*
 * Shows a screen that lets the device push the user's mobile number to a nearby device over
 * Android Beam. onCreate wraps the main layout in a FrameLayout container and sets up the action
 * bar and the help overlay. It then registers this activity as the NDEF push callback, so the
 * platform calls createNdefMessage when a beam starts. The help click handlers and onBackPressed
 * share the helpShown flag, which records whether the overlay is on screen so that Back closes it
 * before leaving.
 */
package com.valvirix.view;

import android.annotation.TargetApi;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.NfcEvent;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.com.isc.util.ActionBar;
import com.com.isc.util.AppPreferences;
import com.valvirix.bts.R;

/**
 * NdefRecord.createMime, used in createNdefMessage, needs API level 16, which is the level this
 * annotation names.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class SendMobileNumberViaAndroidBeam extends BaseActivity implements NfcAdapter.CreateNdefMessageCallback {

    private ActionBar actionBar;
    NfcAdapter nfcAdapter;
    private boolean helpShown = false;
    private FrameLayout container;
    private LinearLayout helpView;

    private void initActionBar() {
        actionBar = (ActionBar) findViewById(R.id.view);
        actionBar.setHeaderText(getApplicationContext().getString(R.string.sendMobileNumberViaAndroidBeam));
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
                // Each tap inflates a fresh overlay and stacks it on top of the main layout inside
                // the container; tapping the overlay removes it again.
                helpShown = true;
                helpView = (LinearLayout) getLayoutInflater()
                        .inflate(R.layout.help_nfc, container, false);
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
    public NdefMessage createNdefMessage(NfcEvent event) {
        // The number saved in preferences comes first. Only when it is empty is the SIM's line-1
        // number from TelephonyManager used instead. If that is null too, no message is returned
        // and nothing is pushed.
        String text = AppPreferences.getMobile(this);
        if (text.isEmpty())
            text = ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).getLine1Number();
        if (text == null)
            return null;
        // One MIME record typed "application/com.valvirix.view". A receiving app must filter on that
        // exact type to get it. getBytes uses the platform default charset.
        NdefMessage msg = new NdefMessage(
                new NdefRecord[]{NdefRecord.createMime("application/com.valvirix.view", text.getBytes())});
        return msg;
    }

    @Override
    public void onBackPressed() {
        // Back first dismisses an open help overlay. Only when none is shown does it go to the
        // default handling that finishes the activity.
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

        LinearLayout accountSummaryLayout = (LinearLayout) getLayoutInflater()
                .inflate(R.layout.send_mobile_number_nfc,
                        container, false);
        container.addView(accountSummaryLayout, ViewGroup.LayoutParams.MATCH_PARENT);

        setContentView(container);

        ImageView logoImageView = (ImageView) findViewById(R.id.logo);
        logoImageView.setImageResource(R.drawable.logo);
        logoImageView.setVisibility(View.VISIBLE);

        initActionBar();
        initHelpButton();

        // The adapter calls createNdefMessage at beam time, so the number is read when a beam
        // starts, not here.
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        nfcAdapter.setNdefPushMessageCallback(this, this);
    }
}
