/*
 * Shows the main settings list. onCreate applies the saved language as the default Locale and
 * builds the screen inside a FrameLayout container. It then configures the action bar and help
 * overlay, attaches a ProductAdapterB to the list, and seeds the transfer-type repository when it
 * holds no types. onResume reloads the header text and redraws the list rows. onKeyDown uses the
 * shared helpShown flag to close an open help overlay on Back.
 */
package com.valvirix.view;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.com.isc.adapter.ProductAdapterB;
import com.com.isc.data.TransactionInfo;
import com.com.isc.repository.TransferTypeRepository;
import com.com.isc.util.ActionBar;
import com.com.isc.util.AppPreferences;
import com.com.isc.util.KdmDatabaseHelper;
import com.valvirix.bts.R;

import java.util.ArrayList;
import java.util.Locale;

public class Setting_Main extends BaseActivity {
    private ActionBar actionBar;
    private boolean helpShown = false;
    private FrameLayout container;
    private LinearLayout helpView;
    /**
     * Database helper held under the name preferences; onCreate asks it whether any login is
     * stored.
     */
    KdmDatabaseHelper preferences;
    private ListView listView;

    private void initHelpButton() {
        ImageView helpButton = (ImageView) findViewById(R.id.help_icon);
        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                helpShown = true;
                helpView = (LinearLayout) getLayoutInflater()
                        .inflate(R.layout.help_settings, container, false);
                container.addView(helpView, ViewGroup.LayoutParams.MATCH_PARENT);

                // Only the overlay's content view closes it on tap, not the whole inflated
                // overlay.
                View helpContentView = (View) helpView.findViewById(R.id.content);
                helpContentView.setOnClickListener(new View.OnClickListener() {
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
        preferences = new KdmDatabaseHelper(Setting_Main.this);

        boolean hasLogins = preferences.hasLogins();

        String str = AppPreferences.getLanguage(Setting_Main.this);

        Locale locale;
        // Locale.setDefault changes the process-wide default Locale used by locale-sensitive
        // formatting from this point on.
        locale = new Locale(str);
        Locale.setDefault(locale);

        container = new FrameLayout(this);

        RelativeLayout layout = (RelativeLayout) getLayoutInflater()
                .inflate(R.layout.activity_setting_main, container, false);

        container.addView(layout, ViewGroup.LayoutParams.MATCH_PARENT);

        setContentView(container);

        actionBar = (ActionBar) findViewById(R.id.actionBar);
        actionBar.setBackState(true);
        actionBar.setActivity(this);
        actionBar.setOptionState(false);

        initHelpButton();

        if (hasLogins) {
            String items[] = {getString(R.string.language), getString(R.string.smsCenter),
                    getString(R.string.resetSetting), getString(R.string.clearInbox), getString(R.string.theme)
                    , getString(R.string.changepassword2), getString(R.string.remove_payee_accounts)};
        } else {
            String items[] = {getString(R.string.language), getString(R.string.smsCenter),
                    getString(R.string.resetSetting), getString(R.string.clearInbox), getString(R.string.theme),
                    getString(R.string.password)};
        }

        listView = (ListView) findViewById(R.id.list);
        ProductAdapterB adapter = new ProductAdapterB(this);
        listView.setAdapter(adapter);


        ArrayList<TransactionInfo> list = TransferTypeRepository.loadTypes(this);
        // A null and an empty result both count as having no types. Seeding therefore runs
        // whenever the repository comes back empty, such as on first launch.
        if (list == null || list.size() == 0) {
            TransferTypeRepository.seedTypes(this);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back with an open overlay only removes the overlay. Skipping super.onKeyDown keeps that
        // press from finishing the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && helpShown) {
            container.removeView(helpView);
            helpShown = false;
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The header is set on every resume, not once in onCreate, so it is reloaded from
        // resources each time the screen returns.
        actionBar.setHeaderText(getBaseContext().getString(R.string.settings));
        listView.invalidateViews();
    }
}
