/*
 * Shows the cheque services menu: a list whose rows come from a ThirdListLoader, under an action
 * bar with an inbox button and a help icon. onCreate inflates the screen into a root FrameLayout,
 * configures the action bar, sets up the help overlay and attaches the adapter. onResume redraws
 * the list each time the screen becomes active again. helpShown links the overlay's tap listener
 * with onKeyDown, so back closes the overlay before it closes the screen.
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

import com.com.isc.adapter.ThirdListLoader;
import com.com.isc.util.ActionBar;
import com.valvirix.bts.R;

public class Cheque_Service_Main extends BaseActivity {

    private FrameLayout rootLayout;
    RelativeLayout contentView;
    private LinearLayout helpLayout;
    private boolean helpShown = false;
    private ListView listView;
    private ThirdListLoader serviceAdapter;

    private void setupActionBar() {

        ActionBar actionBar = (ActionBar) findViewById(R.id.actionBar);

        int[] ids = new int[]{
                R.drawable.message2
        };

        String[] contentDescriptions =
                new String[]{
                        getString(R.string.inbox)
                };

        actionBar.setMenuData(contentDescriptions, ids, contentView);

        Intent[] intents = new Intent[]{
                new Intent(this, Inbox_Activity.class)
        };
        actionBar.setIntents(intents);
        actionBar.setHeaderText(getString(R.string.chequeServices));
        actionBar.setContext(this);
        actionBar.setBackState(true);
        actionBar.setActivity(this);
    }

    private void setupHelpButton() {
        ImageView helpButton = (ImageView) findViewById(R.id.help_icon);
        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                helpShown = true;
                helpLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.help_cheque_services, rootLayout, false);
                rootLayout.addView(helpLayout, FrameLayout.LayoutParams.MATCH_PARENT);
                View content = helpLayout.findViewById(R.id.content);
                // Only the overlay's inner content view closes it on tap, not the whole overlay.
                // The back key also closes it through onKeyDown.
                content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        rootLayout.removeView(helpLayout);
                        helpShown = false;
                    }
                });
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootLayout = new FrameLayout(this);
        contentView = (RelativeLayout) getLayoutInflater().inflate(R.layout.activity_cheque_service_main, rootLayout, false);
        rootLayout.addView(contentView, FrameLayout.LayoutParams.MATCH_PARENT);
        setContentView(rootLayout);

        // These calls run before setupActionBar, which sets the same header, context, activity and
        // back state again and then adds the inbox menu and its intent.
        ActionBar actionBar = (ActionBar) findViewById(R.id.actionBar);
        actionBar.setHeaderText(getString(R.string.chequeServices));
        actionBar.setContext(Cheque_Service_Main.this);
        actionBar.setActivity(Cheque_Service_Main.this);
        actionBar.setBackState(true);

        setupActionBar();
        setupHelpButton();

        // listView is assigned here, before onResume first runs, because onResume uses it
        // unchecked.
        listView = (ListView) findViewById(R.id.list);

        serviceAdapter = new ThirdListLoader(Cheque_Service_Main.this);

        listView.setAdapter(serviceAdapter);

    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back with the overlay shown removes only the overlay and skips super, so the screen
        // stays open.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && helpShown) {
            rootLayout.removeView(helpLayout);
            helpShown = false;

            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        // invalidateViews rebuilds every visible row from the adapter, so the rows reflect current
        // data when the user returns to this screen.
        listView.invalidateViews();
    }
}
