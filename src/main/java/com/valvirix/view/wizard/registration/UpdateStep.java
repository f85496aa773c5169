/*
 * Offers an update that sends an "lif" report request and shows a waiting layout, plus a Next
 * button that skips the update. The step finishes either when Next is pressed or when a broadcast
 * with WizardState.ACTION_UPDATE_ACCOUNTS arrives. The receiver is registered in onCreateView and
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
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.com.isc.core.WizardState;
import com.com.isc.data.ReportLauncher;
import com.valvirix.bts.R;

import org.priratra.wizardroid.WizardStep;

public class UpdateStep extends WizardStep {

    Context 		context;
	private android.widget.Button 			updateButton;
	private android.widget.Button			nextButton;
	private ScrollView		scrollView;
	private RelativeLayout	waitingLayout;
	/**
	 * True while the waiting layout is shown. In that state the update button returns to the form
	 * instead of requesting again.
	 */
	private boolean 		updating;
	private BroadcastReceiver updateReceiver;
	
	
    /**
     * Relies on context, which onCreateView sets before any click can call this method.
     */
    private void requestUpdate() {
        ReportLauncher rl = new ReportLauncher(context);
        String[] r2s = {"lif"};
        rl.showReport(r2s, null, true, waitingLayout);
    }

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.activity_startup_wizard_step3, container, false);
		
		scrollView = (ScrollView)root.findViewById(R.id.m_scroll);
		waitingLayout = (RelativeLayout)root.findViewById(R.id.waiting_for_response);
		updating = false;
    	
		nextButton = (android.widget.Button)root.findViewById(R.id.btnNext);
		nextButton.setText(R.string.wizard_next_step);
		
		updateButton = (android.widget.Button)root.findViewById(R.id.btn);
		updateButton.setText(R.string.wizard_update_title);
		
		nextButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Lets the user move on without waiting for the update reply.
				done();
			}
		});
		
		updateButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!updating) {
					requestUpdate();
					scrollView.setVisibility(View.GONE);
					waitingLayout.setVisibility(View.VISIBLE);
					updateButton.setText(R.string.button_repeat_action_text);
					updating = true;
				} else {
					// Returning to the form leaves the receiver registered, so a later broadcast
					// still advances the step.
					scrollView.setVisibility(View.VISIBLE);
	            	waitingLayout.setVisibility(View.GONE);
	            	updateButton.setText(R.string.wizard_update_title);
	            	updating = false;
				}
			}
		});
		
		context = root.getContext();

		IntentFilter intentToReceiveFilter = new IntentFilter();
		intentToReceiveFilter.addAction(WizardState.ACTION_UPDATE_ACCOUNTS);
		updateReceiver = new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context context, Intent intent) {
				// Any broadcast with this action advances the step; the intent's contents are not
				// inspected.
				done();
			}
			 
		};
		this.context.registerReceiver(updateReceiver, intentToReceiveFilter);
        
		return root;
    }

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Matches the registration in onCreateView. Each view creation registers a fresh receiver.
		this.context.unregisterReceiver(updateReceiver);
	};
}
