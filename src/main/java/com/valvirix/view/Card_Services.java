/*
 * Shows the card services menu as a list filled by SecondListLoader, under the shared action bar,
 * with a help overlay that can be stacked over it. onCreate creates the list view and adapter, and
 * onResume redraws the list each time. helpShown links the help icon listener with onKeyDown, so
 * Back first closes the overlay.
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

import com.com.isc.adapter.SecondListLoader;
import com.com.isc.util.ActionBar;
import com.valvirix.bts.R;

public class Card_Services extends BaseActivity{
    private RelativeLayout rootView;
    private ListView listView;
    private SecondListLoader adapter;
    /**
     * Content view holding rootView, with helpView appended above it while help is showing.
     */
    private FrameLayout container;
    private LinearLayout helpView;
    private boolean helpShown = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        container = new FrameLayout(this);
        rootView = (RelativeLayout) getLayoutInflater().inflate(R.layout.activity_card_services, container, false);
        container.addView(rootView, -1);
        setContentView(container);
        setupActionBar();
        setupHelpIcon();
        listView = (ListView) findViewById(R.id.list);
        adapter = new SecondListLoader(this);
        listView.setAdapter(adapter);
    }

    private void setupActionBar() {
        ActionBar actionBar = (ActionBar) findViewById(R.id.actionBar);
        int resIds[] = { R.drawable.message2 };
        String menu[] = { getString(R.string.inbox) };
        actionBar.setMenuData(menu, resIds, rootView);

        Intent intent1 = new Intent(this, Inbox_Activity.class);
        Intent intent[] = { intent1 };
        actionBar.setIntents(intent);

        actionBar.setHeaderText(getString(R.string.cardServices));
        actionBar.setContext(Card_Services.this);
        actionBar.setBackState(true);
        actionBar.setActivity(Card_Services.this);
    }

    private void setupHelpIcon() {
        ImageView help = (ImageView) findViewById(R.id.help_icon);
        help.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                helpShown = true;
                helpView = (LinearLayout) getLayoutInflater().inflate(
                        R.layout.help_card_services, container, false);
                container.addView(helpView, -1);

                // Only the overlay's content child closes it; taps elsewhere on the overlay are
                // not handled by this listener.
                helpView.findViewById(R.id.content).setOnClickListener(new View.OnClickListener() {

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
        // Key code 4 is KeyEvent.KEYCODE_BACK; while help is showing, it removes the overlay and
        // skips the superclass, so that press does not leave the screen.
        if (keyCode == 4 && helpShown) {
            container.removeView(helpView);
            helpShown = false;
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forces the list rows to be redrawn when returning to this screen, so they reflect what
        // the adapter reports now.
        listView.invalidateViews();
    }
}
