/*
 * Specializes the card bill payment screen from Card_Bill_Payment for special payments by
 * overriding three of its protected methods: the service type, the help overlay and the action
 * bar. The help overlay reuses the bill payment help layout with its text replaced, and the action
 * bar is attached to the inherited step1Layout.
 */
package com.valvirix.view;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.com.isc.util.ActionBar;
import com.valvirix.bts.R;

public class CardSpecialPaymentActivity extends Card_Bill_Payment {

    @Override
    protected void initServiceType() {
        serviceType = "sp1";
    }

    @Override
    protected void setupHelpIcon() {
        ImageView iv = (ImageView) findViewById(R.id.help_icon);

        iv.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                helpShown = true;
                helpView = (LinearLayout) getLayoutInflater().inflate(R.layout.help_bill_payment, rootLayout, false);

                // The shared bill payment help layout is reused, so its text view is rewritten
                // with the special payment help text before the overlay is added.
                TextView helpText = (TextView) helpView.findViewById(R.id.helpTextOfBillPayment);
                helpText.setText(getString(R.string.specialPaymentHelpText));

                rootLayout.addView(helpView, ViewGroup.LayoutParams.MATCH_PARENT);

                // Tapping the overlay removes it and clears the inherited helpShown flag.
                helpView.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        rootLayout.removeView(helpView);
                        helpShown = false;
                    }
                });
            }
        });
    }

    @Override
    protected void setupActionBar() {
        ActionBar actionBar = (ActionBar) findViewById(R.id.actionBar);

        int[] headerIconsRes = {R.drawable.message2};
        actionBar.setMenuData(new String[]{getString(R.string.inbox)}, headerIconsRes, step1Layout);
        actionBar.setIntents(new Intent[]{new Intent(this, Inbox_Activity.class)});

        actionBar.setHeaderText(getString(R.string.special_payment));
        actionBar.setContext(this);
        actionBar.setActivity(this);
        actionBar.setBackState(true);
    }

}
