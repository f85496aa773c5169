/*
 * Shows a list of transfer limits passed in the launching Intent, with a help overlay and an
 * action bar. The action bar has a single menu entry that opens Inbox_Activity. onCreate installs
 * a FrameLayout root holding the inflated layout before the setup methods look up views in it. The
 * help overlay is added on top of the same container, and helpShown lets onBackPressed close it
 * before the activity is left.
 */
package com.valvirix.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.com.isc.adapter.TransferLimitAdapter;
import com.com.isc.util.ActionBar;
import com.valvirix.bts.R;

import java.util.List;

public class TransferLimitActivity extends BaseActivity {

    private boolean helpShown = false;

    private FrameLayout container;

    private LinearLayout helpView;
    private RelativeLayout contentLayout;

    /**
     * The "TRANSFER_LIMIT_DATA" extra is read as a raw List and handed unchanged to
     * TransferLimitAdapter, which decides how its elements are shown.
     */
    private void populateLimitList() {
        Intent intent = getIntent();
        List limits = (List) intent.getSerializableExtra("TRANSFER_LIMIT_DATA");

        ListView listView = (ListView) findViewById(R.id.transfer_limit_list);
        TransferLimitAdapter adapter = new TransferLimitAdapter(this, limits);
        listView.setAdapter(adapter);
    }

    private void setupActionBar() {
        ActionBar actionbar = (ActionBar) findViewById(R.id.actionBar);

        // labels, icons and intents are parallel arrays, so index 0 in each describes the same
        // inbox entry.
        String[] labels = {getString(R.string.inbox)};
        int[] icons = {R.drawable.message2};

        // contentLayout is passed here, so onCreate must assign it before calling this method.
        actionbar.setMenuData(labels, icons, contentLayout);

        Intent[] intents = {new Intent(this, Inbox_Activity.class)};
        actionbar.setIntents(intents);
        actionbar.setHeaderText(getString(R.string.transfer_limits));
        actionbar.setContext(this);
        actionbar.setActivity(this);

        actionbar.setBackState(true);
    }

    private void setupHelpIcon() {
        ImageView helpIcon = (ImageView) findViewById(R.id.help_icon);
        helpIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                helpShown = true;

                helpView = (LinearLayout) getLayoutInflater().inflate(R.layout.help_transfer_limit, container, false);
                container.addView(helpView, LayoutParams.MATCH_PARENT);

                helpView.setOnClickListener(new OnClickListener() {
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
        // While the overlay is shown, back only removes it and returns, so the activity is not
        // closed.
        if (helpShown) {
            container.removeView(helpView);
            helpShown = false;
            return;
        }

        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.container = new FrameLayout(this);
        // Stored in a field rather than a local because setupActionBar passes it to the action bar
        // menu.
        contentLayout = (RelativeLayout) this.getLayoutInflater()
                .inflate(R.layout.activity_transfer_limit, container, false);
        container.addView(contentLayout, LayoutParams.MATCH_PARENT);
        setContentView(container);

        setupActionBar();
        setupHelpIcon();

        populateLimitList();
    }

}
