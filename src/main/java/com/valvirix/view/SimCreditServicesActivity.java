package com.valvirix.view;

import android.widget.ListView;

import com.com.isc.adapter.SimCreditMenuAdapter;
import com.valvirix.bts.R;

/**
 * 
 * Sim credit services help activity
 * 
 *
 */
public class SimCreditServicesActivity extends BaseHelpActivity {

	@Override
	public int getHelpLayoutId() {
		return R.layout.help_sim_credit_services;
	}

	@Override
	public String getHeaderText() {
		return getString(R.string.sim_credit_services);

	}

	/**
	 * Fills the service list from SimCreditMenuAdapter. main_service_list is the list in the
	 * activity_main_services layout that BaseHelpActivity shows.
	 */
	@Override
	public void initContent() {
		final ListView serviceList = (ListView) findViewById(R.id.main_service_list);
		serviceList.setAdapter(new SimCreditMenuAdapter(this));
	}

}
