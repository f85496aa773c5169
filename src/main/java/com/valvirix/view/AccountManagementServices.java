/*
 * Lists services in a ListView backed by BankDataLoader and offers the same stackable help overlay
 * as the other account screens. onCreate wraps the inflated content in a FrameLayout root and sets
 * it as the content view. Only then does it wire the action bar, help icon and list, because all
 * three look up views inside that content. helpVisible records whether the overlay is attached, so
 * the back key can close it first, and onResume redraws the list each time the screen returns.
 */
package com.valvirix.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.com.isc.util.ActionBar;
import com.valvirix.bts.R;

public class AccountManagementServices extends BaseActivity {

    private RelativeLayout contentLayout;
    private BankDataLoader servicesAdapter;
    private ListView listView;
    private FrameLayout rootLayout;
    private LinearLayout helpOverlay;
    private boolean helpVisible = false;

    private void setupActionBar() {
        ActionBar actionBar = findViewById(R.id.actionBar);

        int[] menuIcons = new int[]{R.drawable.message2};
        String[] menuItemsNormal = {getString(R.string.inbox)};

        // contentLayout is passed to the action bar, so onCreate must inflate it before calling
        // this.
        actionBar.setMenuData(menuItemsNormal, menuIcons, contentLayout);

        Intent[] intents = {new Intent(this, Inbox_Activity.class)};
        actionBar.setIntents(intents);
        actionBar.setHeaderText(getString(R.string.accountManagement));
        actionBar.setContext(this);
        actionBar.setBackState(true);
        actionBar.setActivity(this);
    }

    private void setupHelpButton() {
        ImageView helpIcon = findViewById(R.id.help_icon);
        helpIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                helpVisible = true;
                helpOverlay = (LinearLayout) getLayoutInflater()
                        .inflate(R.layout.help_account_main, rootLayout, false);
                // Appending at index -1 makes the overlay the FrameLayout's last child, drawing it
                // over contentLayout; each tap inflates a new one.
                rootLayout.addView(helpOverlay, -1);

                // Dismissal is wired to the overlay's R.id.content child rather than to the
                // overlay itself.
                helpOverlay.findViewById(R.id.content).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        rootLayout.removeView(helpOverlay);
                        helpVisible = false;
                    }
                });
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        rootLayout = new FrameLayout(this);

        contentLayout = (RelativeLayout) getLayoutInflater()
                .inflate(R.layout.activity_card_services, rootLayout, false);
        rootLayout.addView(contentLayout, -1);

        setContentView(rootLayout);

        setupActionBar();

        setupHelpButton();

        listView = findViewById(R.id.list);
        servicesAdapter = new BankDataLoader(this);
        listView.setAdapter(servicesAdapter);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // With the overlay open, back only removes it and returns before super.onKeyDown, so the
        // default back handling is skipped for that press.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (helpVisible) {
                rootLayout.removeView(helpOverlay);
                helpVisible = false;
                return false;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forces every visible row to be redrawn from servicesAdapter whenever the screen comes
        // back to the front.
        listView.invalidateViews();
    }

}
