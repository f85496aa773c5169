/*
 * Builds a screen for paying a facility installment from one of the stored bank accounts. onCreate
 * wraps the form in a FrameLayout so a help overlay can be laid over it. It also fills the account
 * spinner from KdmDatabaseHelper and wires a payee chooser that writes a chosen reference into the
 * number box. The submit button checks the number and PIN in a fixed order and, once all checks
 * pass, hands a parameter array to ReportLauncher. helpShown and helpView are shared between the
 * help icon's listeners and onKeyDown, which uses them to close the overlay on back.
 */
package com.valvirix.view;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.com.isc.adapter.StyledTextAdapter;
import com.com.isc.data.ReportLauncher;
import com.com.isc.data.TransactionRequest;
import com.com.isc.model.TransactionInfo;
import com.com.isc.repository.AccountRepository;
import com.com.isc.repository.PayeeRepository;
import com.com.isc.util.AccountUtils;
import com.com.isc.util.ActionBar;
import com.com.isc.util.KdmDatabaseHelper;
import com.com.isc.util.PersianTextUtils;
import com.valvirix.bts.R;

import java.util.ArrayList;
import java.util.Iterator;

public class FacilityInstallmentInsideBank extends BaseActivity
{
	/**
	 * Kept as a field so each payee row's listener, built before the dialog exists, can dismiss
	 * it. It is assigned before show, so any row click finds it set.
	 */
	private AlertDialog	chooserDialog;
	/**
	 * True while the help overlay is attached to containerLayout. onKeyDown reads it to decide
	 * whether back only closes the overlay.
	 */
	private boolean		helpShown	= false;
	/**
	 * Current help overlay. It is replaced on each tap of the help icon and removed by its own
	 * click or by back.
	 */
	private LinearLayout helpView;
	/**
	 * Root view that holds mainLayout, with the help overlay stacked above it when shown.
	 */
	private FrameLayout containerLayout;

	private boolean helpOpened= false;
	private String lastText = "";
	/**
	 * Form inflated from the activity layout. It is also handed to the action bar with the menu
	 * data.
	 */
	private RelativeLayout mainLayout;


	private void setupActionBar()
	{
		ActionBar actionBarUniqu= (ActionBar) findViewById(R.id.view);
		ActionBar actionBar= (ActionBar) findViewById(R.id.actionBar);

		String[] actionName = { getString(R.string.inbox) };
		int[] actionIcon = {R.drawable.message2};

		// The name and icon arrays each hold one entry, matching the single intent given to
		// setIntents.
		actionBar.setMenuData(actionName, actionIcon, mainLayout);
		Intent[] intent = {new Intent(this, Inbox_Activity.class)};
		actionBar.setIntents(intent);		
		actionBar.setContext(this);
		actionBar.setActivity(this);
		actionBar.setBackState(true);
		actionBar.setHeaderText(getString(R.string.facility_installment_inside_bank));
	}

	private void setupHelpIcon()
	{
		final ImageView helpPopup = (ImageView) findViewById(R.id.help_icon);
		helpPopup.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v)
			{
				helpShown = true;
				// The overlay is inflated with containerLayout as parent only to get its layout
				// params. It is then added last, so it draws over the form.
				helpView = (LinearLayout) getLayoutInflater().inflate(
						R.layout.help_installment_inside_bank, containerLayout, false);
				containerLayout.addView(helpView, ViewGroup.LayoutParams.MATCH_PARENT);
				helpView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v)
					{
						// Tapping the overlay closes it and clears the flag, so back behaves
						// normally again.
						containerLayout.removeView(helpView);
						helpShown = false;
					}
				});
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// A plain FrameLayout wraps the inflated form, which lets the help overlay be added on top
		// later without changing the layout file.
		containerLayout = new FrameLayout(this);
		mainLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.activity_installment_facility_inside_bank, containerLayout, false);
		containerLayout.addView(mainLayout, ViewGroup.LayoutParams.MATCH_PARENT);
		setContentView(containerLayout);
		// The action bar and help icon are found with findViewById, so these calls must come after
		// setContentView.
		setupActionBar();

		setupHelpIcon();
		
		KdmDatabaseHelper kdmDatabaseHelper = new KdmDatabaseHelper(getApplicationContext());
		// Each stored account contributes its type code as one spinner label, in list order. An
		// empty list gives an empty spinner, and submit then stops at the no-account check once
		// the other checks pass.
		ArrayList<TransactionInfo> arrayList = kdmDatabaseHelper.getBankAccounts();

		String[] name = new String[arrayList.size()];

		int i = 0;
		Iterator<TransactionInfo> it = arrayList.iterator();
		while (it.hasNext())
		{
			TransactionInfo cv = (TransactionInfo) it.next();
			name[i++] = cv.getTypeCode();
		}

		final Spinner spinner = (Spinner) findViewById(R.id.spinner2);
		StyledTextAdapter spinneradapter = new StyledTextAdapter(this, R.layout.spinner_item, name);
		spinneradapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
		spinner.setAdapter(spinneradapter);

		Button selectPayee = (Button) findViewById(R.id.selectPayee);
		final EditText ibanField = (EditText) findViewById(R.id.ibanEditText);
		// The chooser is rebuilt on every tap, so payees saved since the last tap appear.
		selectPayee.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v)
			{

				AlertDialog.Builder builder = new AlertDialog.Builder(FacilityInstallmentInsideBank.this);

				LayoutInflater inflater = LayoutInflater.from(FacilityInstallmentInsideBank.this);
				final ScrollView responseView = (ScrollView) inflater.inflate(R.layout.component_chooser_dialog, null);

				builder.setView(responseView);

				// Only payees of type TASHILAT are offered here.
				final ArrayList<TransactionRequest> payees = PayeeRepository.loadPayeesByType(getApplicationContext(), TransactionRequest.TransactionType.TASHILAT);

				// With no payees, the dialog shows only a message row. Its listener does nothing,
				// so tapping it leaves the dialog open.
				if (payees.size() == 0)
				{
					View child = inflater.inflate(R.layout.component_chooser_dialog_child_payees, null);

					TextView textView = (TextView) child.findViewById(R.id.text);
					textView.setText(R.string.no_tashilat_payee);
					textView.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v)
						{
						}
					});
					((LinearLayout) responseView.getChildAt(0)).addView(child);
				}
				else
				{
					// The first row is a header with an empty listener. Below it, one row per
					// payee shows reference and destination, and tapping a row copies only the
					// reference into the number field.
					View child = inflater.inflate(R.layout.component_chooser_dialog_child_payees, null);

					TextView textView = (TextView) child.findViewById(R.id.text);
					textView.setText(R.string.choose_payee);
					textView.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v)
						{
						}
					});
					((LinearLayout) responseView.getChildAt(0)).addView(child);

					for (int i = 0; i < payees.size(); i++)
					{
						child = inflater.inflate(R.layout.component_chooser_dialog_child, null);

						textView = (TextView) child.findViewById(R.id.text);
						// Captured on each loop pass so every row's listener keeps its own payee's
						// reference.
						final String payeeReference = payees.get(i).getReference();

						textView.setText(payees.get(i).getReference() + " " + payees.get(i).getDestination());
						textView.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v)
							{
								ibanField.setText(payeeReference);
								chooserDialog.dismiss();
							}
						});
						((LinearLayout) responseView.getChildAt(0)).addView(child);
					}
				}

				chooserDialog = builder.create();
				chooserDialog.show();
			}
		});

		final EditText pinField = (EditText) findViewById(R.id.editPassword);

		Button button = (Button) findViewById(R.id.button);
		button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v)
			{

				// The combined message shows only when both fields are empty. If just one is
				// empty, the number or PIN length check below reports it instead.
				if (ibanField.getText().length() == 0 && pinField.getText().length() == 0)
				{
					ErrorDialog errorDialog = new ErrorDialog(FacilityInstallmentInsideBank.this, getString(R.string.error), getString(R.string.fill_all_fields));
					errorDialog.setOkDismiss();
					errorDialog.show();
				}
				else
				{
					// Dashes are dropped before checking, so "6123-456789012" counts as the 13
					// digits 6123456789012.
					String ibanField_ = ibanField.getText().toString().replace("-", "");

					// Checks run in order: 13 digits, a 4-character PIN,
					// AccountUtils.isValidAccountNumber, a leading 6, then a selected account.
					// Only the first failure is shown.
					if (!PersianTextUtils.isDigitsOnly(ibanField_) || ibanField_.length() != 13)
					{
						ErrorDialog errorDialog = new ErrorDialog(FacilityInstallmentInsideBank.this, getString(R.string.error), getString(R.string.facility_number_must_be_13_chars));
						errorDialog.setOkDismiss();
						errorDialog.show();
					}
					else
					{
						if (pinField.getText().length() != 4)
						{
							ErrorDialog errorDialog = new ErrorDialog(FacilityInstallmentInsideBank.this, getString(R.string.error), getString(R.string.passlenghtfa));
							errorDialog.setOkDismiss();
							errorDialog.show();
						}
						else
						{
							if(AccountUtils.isValidAccountNumber(ibanField_.toString(), false) == false)
							{
								ErrorDialog errorDialog = new ErrorDialog(FacilityInstallmentInsideBank.this, getString(R.string.error), getString(R.string.invalidLoanNo));
								errorDialog.setOkDismiss();
								errorDialog.show();
							}
							else if(ibanField_.startsWith("6") == false)
							{
								ErrorDialog errorDialog = new ErrorDialog(FacilityInstallmentInsideBank.this, getString(R.string.error), getString(R.string.facility_number_must_be_start_with_6));
								errorDialog.setOkDismiss();
								errorDialog.show();
							}
							else if (spinner.getSelectedItem() == null)
							{
								ErrorDialog errorDialog = new ErrorDialog(FacilityInstallmentInsideBank.this, getString(R.string.error), getString(R.string.noaccount));
								errorDialog.setOkDismiss();
								errorDialog.show();
							}
							else
							{
								ReportLauncher reportLauncher = new ReportLauncher(FacilityInstallmentInsideBank.this);
								String[] params;
								// The spinner label is the account's type code. AccountRepository
								// turns it back into the account name sent with the request.
								String bankName = spinner.getSelectedItem().toString();
								String accountName = AccountRepository.getAccountName(FacilityInstallmentInsideBank.this, bankName);
								// The parameters are, in order, the fixed code "il1", the
								// dash-free number, the account name and the PIN.
								params = new String[] { "il1", ibanField_.toString(), accountName, pinField.getText().toString() };
	
								reportLauncher.setUseBanner(true);
								reportLauncher.createReport(params, FacilityInstallmentInsideBank.this, true);
							}
						}
					}
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back first closes an open help overlay. super is not called in that case, so only the
		// overlay goes away and the activity stays on screen.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && helpShown)
		{
			containerLayout.removeView(helpView);
			helpShown = false;
			return false;
		}
		else
		{
			return super.onKeyDown(keyCode, event);
		}
	}
}
