/*
 * Lets the user choose SMS (stored as connection type 1) or GPRS (type 2) in AppPreferences.
 * Choosing SMS, or GPRS when a mobile number is already stored, finishes the step at once.
 * Choosing GPRS without a number shows a dialog whose OK sends an "int" report request while a
 * waiting layout replaces the form. In that case the step finishes only when a broadcast with
 * WizardState.EXTRA_COMMUNICATION_TYPE arrives. The receiver is registered in onCreateView and
 * unregistered in onDestroyView, so those two calls must stay paired.
 */
package com.valvirix.view.wizard.registration;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.com.isc.core.WizardState;
import com.com.isc.data.ReportLauncher;
import com.com.isc.util.AppPreferences;
import com.com.isc.util.KdmDatabaseHelper;
import com.valvirix.bts.R;
import com.valvirix.view.CustomDialog;

import org.priratra.wizardroid.WizardStep;

import widget.Button;

public class ConnectionTypeStep extends WizardStep {

    /**
     * Set from the inflated view before any click can happen. It is used for receiver registration
     * and for the database helper.
     */
    Context 		context;
	private Button 			actionButton;
    private RadioGroup 		connectionGroup;
    private RadioButton		smsButton;
    private RadioButton		gprsButton;
    private ScrollView 		scrollView;
    private RelativeLayout	waitingLayout;
    /**
     * True while waiting for the broadcast. In that state the action button returns to the form
     * instead of submitting.
     */
    private boolean 		pending;
    private BroadcastReceiver connectionReceiver;
    
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.activity_startup_wizard_step2, container, false);
        connectionGroup = (RadioGroup)root.findViewById(R.id.radio_group1);
        smsButton = (RadioButton)root.findViewById(R.id.sms);
        gprsButton = (RadioButton)root.findViewById(R.id.gprs);
        actionButton = (Button)root.findViewById(R.id.btn);
        scrollView = (ScrollView)root.findViewById(R.id.m_scroll);
        waitingLayout = (RelativeLayout)root.findViewById(R.id.waiting_for_response);
        
        actionButton.setText(R.string.button_connection_type);
        
        // A stored type of 1 preselects SMS, and any other value preselects GPRS.
        boolean smsType = (AppPreferences.getConnectionType(root.getContext()) == 1);
        connectionGroup.clearCheck();
		smsButton.setChecked(smsType);
		gprsButton.setChecked(!smsType);
		pending = false;

		actionButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!pending) {
					if(connectionGroup.getCheckedRadioButtonId() == R.id.gprs) {
						// Only an empty stored number leads to the request path. The formatted
						// message inserts the GPRS label.
						if("".equalsIgnoreCase(AppPreferences.getMobile(v.getContext()))) {
							String gprs = ConnectionTypeStep.this.getString(R.string.gprs);
							String msg = String.format(ConnectionTypeStep.this.getString(R.string.connection_type_changed_gprs), gprs);
							final CustomDialog msgDialog = new CustomDialog(v.getContext(), ConnectionTypeStep.this.getString(R.string.connectionType), msg);
			            	msgDialog.setOkButtonListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									ReportLauncher rl = new ReportLauncher(v.getContext());
									String[] r2s = {"int"};
									rl.setUseBanner(true);
									// The request is sent only when the user confirms the dialog.
									// By then the waiting layout is already visible, because it is
									// shown right after the dialog opens.
									rl.showReport(r2s, null, true, waitingLayout);
									msgDialog.dismiss();
								}
							});
			            	msgDialog.show();
			            	scrollView.setVisibility(View.GONE);
			            	waitingLayout.setVisibility(View.VISIBLE);
			            	actionButton.setText(R.string.button_repeat_action_text);
			            	// Returns without calling done(), so the broadcast receiver advances
			            	// the wizard when the reply arrives.
			            	pending = true;
			            	return;
						}
						AppPreferences.setConnectionType(v.getContext(), 2);
					} else {
						// clear mobile
						AppPreferences.setMobile(v.getContext(), "");
						// Switching to SMS clears the stored mobile number and the GPRS key.
						// Choosing GPRS again later will therefore go through the request path
						// again.
						new KdmDatabaseHelper(context).clearGprsKey();
						AppPreferences.setConnectionType(v.getContext(), 1);
					}
					done();
				} else {
					// A second press while waiting restores the form so the user can choose again.
					// A broadcast arriving later still calls done().
					scrollView.setVisibility(View.VISIBLE);
	            	waitingLayout.setVisibility(View.GONE);
	            	actionButton.setText(R.string.button_connection_type);
	            	pending = false;
				}
			}
		});
		
		context = root.getContext();
		
		IntentFilter intentToReceiveFilter = new IntentFilter();
		intentToReceiveFilter.addAction(WizardState.EXTRA_COMMUNICATION_TYPE);
		connectionReceiver = new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context context, Intent intent) {
				// Any broadcast with this action advances the step; the intent's contents are not
				// inspected.
				done();
			}
			 
		};
		this.context.registerReceiver(connectionReceiver, intentToReceiveFilter);
        
		return root;
    }

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Matches the registration in onCreateView. Each view creation registers a fresh receiver.
		this.context.unregisterReceiver(connectionReceiver);
	};

}
