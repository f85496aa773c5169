/*
 * Fills in three overrides of BaseHelpActivity: the service list gets a FifthListLoader adapter,
 * while the header text and help layout come from string and layout resources.
 */
package com.valvirix.view;

import android.widget.ListView;

import com.com.isc.adapter.FifthListLoader;
import com.valvirix.bts.R;

public class MoneyTransferServicesActivity extends BaseHelpActivity {

	@Override
	public void initContent() {
		ListView listView = (ListView) findViewById(R.id.main_service_list);
		FifthListLoader listAdapter = new FifthListLoader(this);
		listView.setAdapter(listAdapter);
	}

	@Override
	public String getHeaderText() {
		return getString(R.string.money_transfer_services);
	}

	@Override
	public int getHelpLayoutId() {
		return R.layout.help_money_transfer_services;
	}

}
