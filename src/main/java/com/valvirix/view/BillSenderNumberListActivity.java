/*
 * Shows stored bill sender entries in a ListView backed by BillSenderListAdapter, with a plus icon
 * that opens the detail screen to add one and a long-press context menu to delete one. The context
 * menu methods look up the long-pressed row's ServiceInfo by position, showing its code and title
 * as the menu header and passing it to deleteBillSender. onResume and the delete path both ask the
 * adapter to redraw. The same FrameLayout and helpShown arrangement as the detail screen lets back
 * dismiss the help overlay before leaving.
 */
package com.valvirix.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.com.isc.adapter.BillSenderListAdapter;
import com.com.isc.data.ServiceInfo;
import com.com.isc.util.ActionBar;
import com.com.isc.util.KdmDatabaseHelper;
import com.valvirix.bts.R;

public class BillSenderNumberListActivity extends BaseActivity {
    private ActionBar actionBar;
    private LinearLayout helpView;
    private FrameLayout contentFrame;
    private ListView listView;
    private KdmDatabaseHelper dataManager;
    private BillSenderListAdapter adapter;
    private boolean helpShown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataManager = new KdmDatabaseHelper(this);

        contentFrame = new FrameLayout(this);
        RelativeLayout mainLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.activity_bill_sender_number_list, contentFrame, false);
        contentFrame.addView(mainLayout, -1);
        setContentView(contentFrame);
        initActionBar();
        initHelpIcon();
        initPlusButton();
        initListView();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // onResume always follows onCreate, so adapter is set here; the list is redrawn each time
        // the screen comes back to the foreground, such as after the detail screen finishes.
        adapter.notifyDataSetChanged();
    }

    private void initActionBar() {
        actionBar = (ActionBar) findViewById(R.id.actionBar);
        actionBar.setBackState(true);
        actionBar.setActivity(this);
        actionBar.setOptionState(false);
        actionBar.setHeaderText(getString(R.string.bill_sender_numbers));
    }

    private void initHelpIcon() {
        ImageView helpIcon = (ImageView) findViewById(R.id.help_icon);
        helpIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                helpShown = true;
                helpView = (LinearLayout) getLayoutInflater().inflate(R.layout.help_bill_sender_number_list, contentFrame, false);
                contentFrame.addView(helpView, -1);
                helpView.findViewById(R.id.content).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        contentFrame.removeView(helpView);
                        helpShown = false;
                    }
                });
            }
        });
    }

    private void initPlusButton() {
        ImageView plusButtonIcon = (ImageView) findViewById(R.id.plus_icon);
        // Shown explicitly, so the icon appears on this screen whatever visibility the layout
        // gives it.
        plusButtonIcon.setVisibility(View.VISIBLE);

        plusButtonIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent billSenderDetailIntent = new Intent(BillSenderNumberListActivity.this, BillSenderNumberDetailActivity.class);
                startActivity(billSenderDetailIntent);
            }
        });
    }

    private void initListView() {
        listView = (ListView) findViewById(R.id.bill_sender_numbers);
        adapter = new BillSenderListAdapter(this);
        listView.setAdapter(adapter);
        // Registering the list makes a long press on a row call onCreateContextMenu with that
        // row's position.
        registerForContextMenu(listView);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.bill_sender_number_menu, menu);
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        ServiceInfo serviceInfo = (ServiceInfo) listView.getItemAtPosition(info.position);
        String name = serviceInfo.getCode();
        String number = serviceInfo.getTitle();
        // The header shows the entry's code and title on two lines, split by the platform line
        // separator.
        menu.setHeaderTitle(name + System.getProperty("line.separator") + number);
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        // The menu info carries the position of the long-pressed row, so this finds the same entry
        // the menu header was built from.
        ServiceInfo serviceInfo = (ServiceInfo) listView.getItemAtPosition(info.position);

        // Only the delete item is handled here; any other item falls through to the default
        // handling.
        switch (item.getItemId()) {
            case R.id.menu_delete_bill_sender_number:
                deleteBillSenderNumber(serviceInfo);
                return true;
        }

        return super.onContextItemSelected(item);
    }

    private void deleteBillSenderNumber(ServiceInfo serviceInfo) {
        dataManager.deleteBillSender(serviceInfo);
        // Redraws right after deleting so the removed row disappears without leaving the screen.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        if (helpShown) {
            contentFrame.removeView(helpView);
            helpShown = false;
        } else {
            super.onBackPressed();
        }
    }
}
