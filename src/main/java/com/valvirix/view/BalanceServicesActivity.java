package com.valvirix.view;

import android.widget.ListView;

import com.com.isc.adapter.MainMenuAdapter;
import com.valvirix.bts.R;

/**
 * Lists the balance services through MainMenuAdapter. Header text and help layout are supplied to
 * BaseHelpActivity through the overrides below.
 */
public class BalanceServicesActivity extends BaseHelpActivity {

	@Override
	public void initContent() {
		ListView serviceList = (ListView) findViewById(R.id.main_service_list);
		serviceList.setAdapter(new MainMenuAdapter(this));
	}

	@Override
	public String getHeaderText() {
		return getString(R.string.balance_services);
	}

	@Override
	public int getHelpLayoutId() {
		return R.layout.help_balance_services;
	}

}
