package com.valvirix.view;

import android.widget.ListView;

import com.com.isc.adapter.ServiceTileAdapter;
import com.valvirix.bts.R;

public class ReceivingInformationServicesActivity extends BaseHelpActivity {
	@Override
	public String getHeaderText() {
		return getString(R.string.receiving_information_services);
	}

	@Override
	public int getHelpLayoutId() {
		return R.layout.help_receiving_information_services;
	}

	@Override
	public void initContent() {
		// The list content comes entirely from ServiceTileAdapter. The header and help layout come
		// from the BaseHelpActivity hooks.
		ListView main_list = (ListView) findViewById(R.id.main_service_list);
		ServiceTileAdapter adapter = new ServiceTileAdapter(this);
		main_list.setAdapter(adapter);
	}
}
