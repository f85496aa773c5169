/*
 * Collects a Sayad ID, checks that it is present and at least 16 characters long, and hands it to
 * ReportLauncher as an inquiry request. onCreate builds the layout, sets up the action bar with a
 * single Inbox menu entry, hides the help icon and wires the send button to validateInput followed
 * by the report launch.
 */
package com.valvirix.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.com.isc.data.ReportLauncher;
import com.com.isc.util.ActionBar;
import com.valvirix.bts.R;

public class SayadInquiryActivity extends BaseActivity {

	private ActionBar actionBar;
	private FrameLayout container;
	private RelativeLayout contentLayout;
	private EditText sayadIdInput;

	/**
	 * Shows a dismissible error dialog and returns false on the first failed check; true means the
	 * ID has 16 or more characters.
	 */
	private boolean validateInput() {
		ErrorDialog errorDialog = null;
		// Empty input gets the fill-all-fields message instead of the length message.
		if (sayadIdInput.getText().length() == 0) {
			errorDialog = new ErrorDialog(this, getString(R.string.error), getString(R.string.fill_all_fields));
			errorDialog.setOkDismiss();
			errorDialog.show();
			return false;
		}
		if (sayadIdInput.getText().toString().length() < 16) {
			errorDialog = new ErrorDialog(this, getString(R.string.error), getString(R.string.sayad_id_lenght_error_message));
			errorDialog.setOkDismiss();
			errorDialog.show();
			return false;
		}
		return true;
	}

	private void setupActionBar() {
		actionBar = (ActionBar) findViewById(R.id.actionBar);
		int[] menuImageIds = new int[] { R.drawable.message2 };
		String[] menuTexts = new String[] { getString(R.string.inbox) };
		// One menu entry; its text, icon and intent arrays are matched by index, so entry 0 opens
		// Inbox_Activity.
		actionBar.setMenuData(menuTexts, menuImageIds, contentLayout);
		Intent[] menuIntents = new Intent[] { new Intent(this, Inbox_Activity.class) };
		actionBar.setIntents(menuIntents);
		actionBar.setHeaderText(getString(R.string.SayadInquiry));
		actionBar.setContext(this);
		actionBar.setActivity(this);
		actionBar.setBackState(true);
	}

	private void hideHelpIcon() {
		ImageView helpImageView = (ImageView) findViewById(R.id.help_icon);
		helpImageView.setVisibility(View.GONE);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		container = new FrameLayout(this);
		contentLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.activity_sayad_inquiry, container, false);
		container.addView(contentLayout, -1);
		setContentView(container);

		setupActionBar();
		// This screen has no help overlay, so the shared help icon is hidden.
		hideHelpIcon();

		Button sendButton = (Button) findViewById(R.id.sayad_button_send);
		sayadIdInput = (EditText) findViewById(R.id.sayad_id);
		sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (validateInput()) {
					ReportLauncher reportLauncher = new ReportLauncher(SayadInquiryActivity.this);
					// The request is two strings: the fixed code isi followed by the entered ID.
					String[] params = new String[2];
					params[0] = "isi";
					params[1] = SayadInquiryActivity.this.sayadIdInput.getText().toString();
					reportLauncher.setUseBanner(true);
					// The report is shown with a banner, using this activity as its context.
					reportLauncher.createReport(params, SayadInquiryActivity.this, true);
				}
			}
		});
	}
}
