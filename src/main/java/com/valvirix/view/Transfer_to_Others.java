package com.valvirix.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.com.isc.adapter.StyledTextAdapter;
import com.com.isc.data.ReportLauncher;
import com.com.isc.model.TransactionInfo;
import com.com.isc.repository.AccountRepository;
import com.com.isc.util.AccountUtils;
import com.com.isc.util.ActionBar;
import com.valvirix.bts.R;

import java.util.ArrayList;

/**
 * First step of a transfer to another customer's account: the source account, the destination
 * account and the amount go out under getTransactionCode() ("tn1"). The answer opens
 * TransferToOthersConfirmation, where the PIN or token is given. Subclasses change only the
 * code (TransferToOthersPinlessStep1 sends "pl1").
 */
public class Transfer_to_Others extends BaseActivity {

	private Spinner source;
	private AutoCompleteTextView destination;
	private EditText amount;
	private RelativeLayout rootLayout;

	/**
	 * The service code the first step is sent under.
	 */
	public String getTransactionCode() {
		return "tn1";
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The account transfer form, without its password and settle id fields: both are asked
		// for on the confirmation step.
		rootLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.activity_transfer_to_account, null);
		setContentView(rootLayout);
		findViewById(R.id.editText1).setVisibility(View.GONE);
		findViewById(R.id.settleIdentity).setVisibility(View.GONE);
		findViewById(R.id.settleIdentityLabel).setVisibility(View.GONE);

		// Stored accounts are shown by their type code, as on the other transfer screens.
		ArrayList<TransactionInfo> accounts = AccountRepository.loadAccounts(this);
		String[] items = new String[accounts.size()];
		for (int i = 0; i < items.length; i++)
			items[i] = accounts.get(i).getTypeCode();

		source = (Spinner) findViewById(R.id.spinner2);
		StyledTextAdapter sourceAdapter = new StyledTextAdapter(this, R.layout.spinner_item, items);
		sourceAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
		source.setAdapter(sourceAdapter);

		destination = (AutoCompleteTextView) findViewById(R.id.autocompleteitem);
		destination.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, items));
		destination.setThreshold(1);
		amount = (EditText) findViewById(R.id.editText);

		setupActionBar();

		Button send = (Button) findViewById(R.id.btnSend);
		send.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (validate()) {
					String sourceAccount = AccountRepository.getAccountName(Transfer_to_Others.this,
							source.getSelectedItem().toString());
					ReportLauncher launcher = new ReportLauncher(Transfer_to_Others.this);
					launcher.setUseBanner(true);
					// Field order: request code, source account name, destination, amount.
					launcher.createReport(new String[] { getTransactionCode(), sourceAccount,
							destination.getText().toString(), amount.getText().toString().replace(",", "") },
							Transfer_to_Others.this, true);
				}
			}
		});
	}

	/**
	 * Shows the first failing check and returns false, or returns true when all pass.
	 */
	private boolean validate() {
		String dest = destination.getText().toString();
		String amountText = amount.getText().toString().replace(",", "");
		int message;
		if (source.getSelectedItem() == null)
			message = R.string.noaccount;
		else if (dest.length() == 0 && amountText.length() == 0)
			message = R.string.fill_all_fields;
		else if (dest.length() < 13)
			message = R.string.dest_account_number_must_be_13_chars;
		else if (!AccountUtils.isValidAccountNumber(dest, true))
			message = R.string.invalidAccountNumber;
		else if (amountText.length() == 0)
			message = R.string.insert_amount;
		else if (amountText.startsWith("0"))
			message = R.string.enteredAmountCantBeZero;
		else if (dest.equals(source.getSelectedItem().toString()))
			message = R.string.desnumber_account;
		else
			return true;
		ErrorDialog error = new ErrorDialog(this, getString(R.string.error), getString(message));
		error.setOkDismiss();
		error.show();
		return false;
	}

	private void setupActionBar() {
		ActionBar actionBar = (ActionBar) findViewById(R.id.actionBar);
		actionBar.setMenuData(new String[] { getString(R.string.inbox) }, new int[] { R.drawable.message2 }, rootLayout);
		actionBar.setIntents(new Intent[] { new Intent(this, Inbox_Activity.class) });
		actionBar.setContext(this);
		actionBar.setActivity(this);
		actionBar.setBackState(true);
		actionBar.setHeaderText(getString(R.string.transfer_to_others));
		// This screen has no help page.
		((ImageView) findViewById(R.id.help_icon)).setVisibility(View.GONE);
	}
}
