/*
 * Supplies the header text and help layout through BaseHelpActivity's hooks and, in initContent,
 * attaches a ThirdPartyListLoader as the adapter of the main service list.
 */
package com.valvirix.view;

import android.widget.ListView;

import com.com.isc.adapter.ThirdPartyListLoader;
import com.valvirix.bts.R;

public class InstallmentPaymentServicesActivity extends BaseHelpActivity {

    @Override
    public String getHeaderText() {
        return getString(R.string.installment_payment_services);
    }

    @Override
    public int getHelpLayoutId() {
        return R.layout.help_installment_payment_services;
    }

    @Override
    public void initContent() {

        ListView listview	= (ListView)	findViewById(R.id.main_service_list);
        listview.setAdapter(new ThirdPartyListLoader(this));

    }
}
