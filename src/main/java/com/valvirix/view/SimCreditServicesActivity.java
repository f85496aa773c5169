package com.valvirix.view;

import android.widget.ListView;

import com.com.isc.adapter.ProductAdapterC;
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
	 * Fills the service list from ProductAdapterC. main_service_list must exist in the layout from
	 * getHelpLayoutId.
	 */
	@Override
	public void initContent() {
		final ListView serviceList = (ListView) findViewById(R.id.main_service_list);
		serviceList.setAdapter(new ProductAdapterC(this));
	}

}
