/*
 * Collects a password and a report value and hands them to ReportLauncher as a three-part request,
 * after a length check on each. onCreate wraps the content in a FrameLayout so the help icon can
 * stack an overlay on top, and onKeyDown shares the helpShown flag with that overlay so back
 * closes it first.
 */
package com.valvirix.view;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.com.isc.data.ReportLauncher;
import com.com.isc.util.ActionBar;
import com.valvirix.bts.R;

public class Notification_Move_to_Sim extends BaseActivity {

	private FrameLayout rootFrame;
	private LinearLayout helpView;
	/**
	 * Set while the help overlay is attached; onKeyDown checks it before normal back handling.
	 */
	private boolean helpShown = false;

	private void setupActionBar() {
		ActionBar actionBar = (ActionBar) findViewById(R.id.view);
		actionBar.setHeaderText(getApplicationContext().getString(R.string.transferService));
		actionBar.setContext(this);
		actionBar.setActivity(this);
		actionBar.setBackState(true);
		// setOptionState(false) is set here, unlike the list screen, which fills in menu data.
		actionBar.setOptionState(false);
	}

	private void setupHelpIcon() {
		ImageView icon_help = (ImageView) findViewById(R.id.help_icon);
		icon_help.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				helpShown = true;
				helpView = (LinearLayout) getLayoutInflater().inflate(R.layout.help_account_balance,
						rootFrame, false);
				// Index -1 adds the overlay as the last child, so it covers the form until it is
				// tapped.
				rootFrame.addView(helpView, -1);
				helpView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						rootFrame.removeView(helpView);
						helpShown = false;
					}
				});
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rootFrame = new FrameLayout(this);

		RelativeLayout r = (RelativeLayout) getLayoutInflater().inflate(
				R.layout.activity_notification_move_to_current_sim, rootFrame, false);
		rootFrame.addView(r, -1);
		setContentView(rootFrame);

		setupActionBar();
		setupHelpIcon();
		Button btnSend = (Button) findViewById(R.id.btnSend);

		final EditText et = (EditText) findViewById(R.id.editTextPassword);
		// The view with id spinnerAcountList is cast to EditText and supplies the report value.
		final EditText etReport = (EditText) findViewById(R.id.spinnerAcountList);

		btnSend.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String password = et.getText().toString();
				String report = etReport.getText().toString();
				// Both lengths are checked before sending: a password of 4 or more characters and
				// a report value of at least 13. For example, a 12-character report value shows
				// the toast instead of calling ReportLauncher.
				if (password.length() >= 4 && report.length() >= 13) {
					ReportLauncher r = new ReportLauncher(
							Notification_Move_to_Sim.this);
					// The request is an array with the literal "srp", then the report value, then
					// the password, in that order.
					r.createReport(new String[] { "srp", report,
							password }, Notification_Move_to_Sim.this, true);
				} else {
					Toast.makeText(getApplicationContext(),
							"Please correct your input", Toast.LENGTH_LONG)
							.show();
				}

			}
		});
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// When the overlay is open, back only removes it and returns without calling super, so
			// the activity stays open.
			if (helpShown == true) {
				rootFrame.removeView(helpView);
				helpShown = false;
				return false;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

}
