package com.valvirix.view;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.com.isc.data.ReportLauncher;

/**
 * Asks the bank to send this mobile's one-way services information again: the "sif" request
 * that the "update services information" row of the notifications menu sends. The answer is
 * shown like any other answer to a request.
 */
public class UpdateServicesInformation extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(new FrameLayout(this));
		new ReportLauncher(this).createReport(new String[] { "sif" }, this, true);
	}
}
