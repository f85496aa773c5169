/*
 * Lets the user pick one of their bank accounts, enter a password and send a request built as
 * {"tmp", password, account} through ReportLauncher. onCreate wraps the account balance layout in
 * a FrameLayout so a help overlay can be stacked above it. The help icon adds that overlay, and
 * tapping it or pressing back removes it, with helpShown shared between those paths. The spinner
 * shows each account's type code, which is turned into an account name only when send is pressed.
 */
package com.valvirix.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.com.isc.adapter.StyledTextAdapter;
import com.com.isc.data.ReportLauncher;
import com.com.isc.model.TransactionInfo;
import com.com.isc.repository.AccountRepository;
import com.com.isc.util.ActionBar;
import com.com.isc.util.KdmDatabaseHelper;
import com.valvirix.bts.R;

import java.util.ArrayList;

public class TransferToMobilePermission extends BaseActivity {

	/**
	 * Passed to the action bar's menu, so it must be inflated before setupActionBar runs, as
	 * onCreate does.
	 */
	private RelativeLayout contentView;
	private LinearLayout helpView;
	private FrameLayout container;

	private void setupActionBar() {
		actionBar = (ActionBar) findViewById(R.id.actionBar);
		// One menu entry, Inbox, matched by position to the single Intent set just below.
		actionBar.setMenuData(new String[] { getString(R.string.inbox) },
				new int[] { R.drawable.message2 }, contentView);
		actionBar.setIntents(new Intent[] { new Intent(this,
				Inbox_Activity.class) });
		actionBar.setHeaderText(getString(R.string.transferToMobilePermission));
		actionBar.setContext(this);
		actionBar.setActivity(this);
		actionBar.setBackState(true);
	}

	private void setupHelpButton() {
		ImageView helpButton = (ImageView) findViewById(R.id.help_icon);
		helpButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				helpShown = true;
				helpView = (LinearLayout) getLayoutInflater().inflate(
						R.layout.help_transfer_to_mobile_permission, container,
						false);
				// Index -1 appends the overlay after contentView, so the FrameLayout draws it on
				// top.
				container.addView(helpView, -1);

				helpView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						container.removeView(helpView);
						helpShown = false;
					}
				});
			}
		});
	}

	/**
	 * True only while the help overlay is attached to container.
	 */
	private boolean helpShown = false;

	
	@Override
	public void onBackPressed() {
		// While help is open, back only closes the overlay, so a second back is needed to leave
		// the screen.
		if (helpShown) {
			container.removeView(helpView);
			helpShown = false;
		}
		else {
			super.onBackPressed();
		}
	}

	private KdmDatabaseHelper accountDb = null;
	private Spinner accountSpinner = null;
	private ActionBar actionBar;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		container = new FrameLayout(this);
		contentView = (RelativeLayout) getLayoutInflater().inflate(
				R.layout.activity_account_balance, container, false);
		container.addView(contentView, -1);
		setContentView(container);

		// Both setups use findViewById, so they must follow setContentView.
		setupActionBar();
		setupHelpButton();

		((TextView) findViewById(R.id.transferToMobilePermissionDesc))
				.setVisibility(View.VISIBLE);

		accountDb = new KdmDatabaseHelper(getApplicationContext());
		ArrayList<TransactionInfo> accountList = accountDb.getBankAccounts();
		// Sized to the account list and filled in its order, so spinner position n is account n;
		// with no accounts the spinner is empty and getSelectedItem returns null, which the check
		// at send time catches.
		String[] accounts = new String[accountList.size()];
		int i = 0;
		for (TransactionInfo account : accountList) {
			accounts[i++] = account.getTypeCode();
		}

		accountSpinner = (Spinner) findViewById(R.id.spinnerAcountList);
		StyledTextAdapter dataAdapter = new StyledTextAdapter(this,
				R.layout.spinner_item, accounts);
		dataAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);

		accountSpinner.setAdapter(dataAdapter);

		final TextView passwordView = (TextView) findViewById(R.id.editTextPassword);
		Button sendButton = (Button) findViewById(R.id.btnSend);
		sendButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Rejects passwords under 4 characters: "123" has length 3, so an error dialog is
				// shown and no request is built.
				if (passwordView.getText().length() < 4) {
					CustomDialog customDialog = new CustomDialog(
							TransferToMobilePermission.this,
							getString(R.string.error),
							getString(R.string.passlenghtfa));
					customDialog.setOkDismiss();
					customDialog.show();
					return;
				}
				String password = passwordView.getText().toString();
				Object selectedAccount = accountSpinner.getSelectedItem();
				if (selectedAccount == null) {
					ErrorDialog errorDialog = new ErrorDialog(TransferToMobilePermission.this, getString(R.string.error), getString(R.string.noaccount));
					errorDialog.setOkDismiss();
					errorDialog.show();
					return;
				}
				// The spinner label, a type code, is mapped to an account name, which becomes the
				// third request field.
				String destinationAccountNo = AccountRepository.getAccountName(
						TransferToMobilePermission.this, selectedAccount.toString());

				ReportLauncher reportLauncher = new ReportLauncher(
						TransferToMobilePermission.this);
				String[] requestParams;
				// Field order matters: service code, then password, then destination account.
				requestParams = new String[] { "tmp", password,
						destinationAccountNo };
				reportLauncher.setUseBanner(true);
				reportLauncher.createReport(requestParams,
						TransferToMobilePermission.this, true);
			}
		});
	}
}
