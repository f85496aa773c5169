/*
 * Bill services screen on BaseHelpActivity: supplies its header string and help layout, and fills
 * main_service_list with a FirstListLoader adapter.
 */
package com.valvirix.view;

import android.widget.ListView;

import com.com.isc.adapter.FirstListLoader;
import com.valvirix.bts.R;

public class BillServicesActivity extends BaseHelpActivity {
    @Override
    public String getHeaderText() {
        return getString(R.string.bill_services);
    }

    @Override
    public int getHelpLayoutId() {
        return R.layout.help_bill_services;
    }

    @Override
    public void initContent() {
        ListView listView = (ListView) findViewById(R.id.main_service_list);
        FirstListLoader firstListLoader = new FirstListLoader(this);
        listView.setAdapter(firstListLoader);
    }

}
