/*
 * Lets the user submit a loan facility number and a four-character password against a stored bank
 * account picked from a spinner. onCreate wraps the inflated layout in a FrameLayout, so a help
 * overlay can be stacked on top and later removed by a tap or the Back key. A payee dialog can
 * fill the facility field from saved payees of type TASHILAT. The submit button checks the number
 * in stages and, when every check passes, hands a four-entry request array to ReportLauncher.
 */
package com.valvirix.view;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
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
import com.com.isc.data.TransactionRequest.TransactionType;
import com.com.isc.model.TransactionInfo;
import com.com.isc.repository.AccountRepository;
import com.com.isc.repository.PayeeRepository;
import com.com.isc.util.AccountUtils;
import com.com.isc.util.ActionBar;
import com.com.isc.util.KdmDatabaseHelper;
import com.com.isc.util.PersianTextUtils;
import com.valvirix.bts.R;

import java.util.ArrayList;

public class ReceiveLoan extends BaseActivity {
	private LinearLayout helpLayout;
	private ActionBar actionBar;
	private FrameLayout contentFrame;
	/**
	 * True while the help overlay is attached to contentFrame; onKeyDown reads it to decide
	 * whether Back removes the overlay or goes to the superclass.
	 */
	private boolean helpShown = false;
	private boolean numberFormatted = false;
	private String lastNumber = "";
	private RelativeLayout rootLayout;
	/**
	 * Assigned in the payee button handler just before show, and read by each payee row's listener
	 * to close the dialog that row belongs to.
	 */
	private AlertDialog payeeDialog;

	/**
	 * The string, icon and intent arrays each hold one entry at the same index, for the inbox
	 * item.
	 */
	private void setupActionBar() {
		actionBar = (ActionBar) findViewById(R.id.actionBar);
		int[] ids = { R.drawable.message2 };
		String[] strings = { getString(R.string.inbox) };
		actionBar.setMenuData(strings, ids, rootLayout);
		Intent[] i = { new Intent(this, Inbox_Activity.class) };
		actionBar.setIntents(i);
		actionBar.setContext(this);
		actionBar.setActivity(this);
		actionBar.setBackState(true);
		actionBar.setHeaderText(getString(R.string.receive_loan));
	}

	private void setupHelpIcon() {
		((ImageView) findViewById(R.id.help_icon)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View arg0) {
				// Each tap inflates a fresh overlay and adds it after rootLayout, so it draws on
				// top; tapping the overlay removes it and clears helpShown.
				helpShown = true;
				helpLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.help_loan_info, contentFrame,
						false);
				contentFrame.addView(helpLayout, ActionBar.LayoutParams.MATCH_PARENT);
				helpLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(final View arg0) {
						contentFrame.removeView(helpLayout);
						helpShown = false;
					}
				});
			}
		});
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// This FrameLayout is the common parent of the screen layout and of the help overlay added
		// later.
		contentFrame = new FrameLayout(this);
		rootLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.activity_receive_loan, contentFrame,
				false);
		contentFrame.addView(rootLayout, ActionBar.LayoutParams.MATCH_PARENT);
		setContentView(contentFrame);

		setupActionBar();
		setupHelpIcon();

		KdmDatabaseHelper _db = new KdmDatabaseHelper(getApplicationContext());
		// Spinner entries are the type codes of the stored bank accounts, in the order the
		// database returns them. With no accounts the spinner stays empty, and a submit that
		// passes the other checks reports noaccount.
		ArrayList<TransactionInfo> _bankAcc = new KdmDatabaseHelper(getApplicationContext()).getBankAccounts();
		final String[] names = new String[_bankAcc.size()];
		int idx = 0;
		for (TransactionInfo transactionInfo : _bankAcc) {
			names[idx] = transactionInfo.getTypeCode();
			idx++;
		}
		Spinner cmbType = (Spinner) findViewById(R.id.spinner2);
		StyledTextAdapter _adapter = new StyledTextAdapter(this, R.layout.spinner_item, names);
		_adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
		cmbType.setAdapter(_adapter);

		final EditText tashilatEditText = (EditText) findViewById(R.id.tashilatEditText);
		((Button) findViewById(R.id.selectPayee)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(ReceiveLoan.this);

				final LayoutInflater inflater = LayoutInflater.from(ReceiveLoan.this);

				final ScrollView scrollView = (ScrollView) inflater.inflate(R.layout.component_chooser_dialog,
						null);

				builder.setView(scrollView);

				// Only TASHILAT payees are listed. The ScrollView's first child is the
				// LinearLayout that every row is appended to.
				ArrayList<TransactionRequest> selectables = PayeeRepository.loadPayeesByType(
						getApplicationContext(), TransactionType.TASHILAT);
				// With no payees the dialog shows one message row whose listener does nothing, so
				// tapping it leaves the dialog open.
				if (selectables.size() == 0) {
					View view = inflater.inflate(R.layout.component_chooser_dialog_child_payees, null);
					((TextView) view.findViewById(R.id.text)).setText(R.string.no_tashilat_payee);
					((TextView) view.findViewById(R.id.text)).setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
						}
					});
					((LinearLayout) scrollView.getChildAt(0)).addView(view);
				}

				else {
					// The first row is a title with a no-op listener. Each following row shows
					// reference and destination, and a tap copies only the reference into the
					// facility field.
					View view = inflater.inflate(R.layout.component_chooser_dialog_child_payees, null);
					((TextView) view.findViewById(R.id.text)).setText(R.string.choose_payee);
					((TextView) view.findViewById(R.id.text)).setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
						}
					});
					((LinearLayout) scrollView.getChildAt(0)).addView(view);
					for (int i = 0; i < selectables.size(); i++) {
						view = inflater.inflate(R.layout.component_chooser_dialog_child, null);
						TextView textView = (TextView) view.findViewById(R.id.text);
						final String reference = ((TransactionRequest) selectables.get(i)).getReference();
						((TextView) view.findViewById(R.id.text)).setText(selectables.get(i).getReference()
								+ " " + ((TransactionRequest) selectables.get(i)).getDestination());
						textView.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {

								tashilatEditText.setText(reference);
								// payeeDialog is already set here, because rows can only be tapped
								// after create and show below.
								payeeDialog.dismiss();
							}
						});
						((LinearLayout) scrollView.getChildAt(0)).addView(view);
					}

				}

				payeeDialog = builder.create();
				payeeDialog.show();

			}
		});

		final EditText tashilatPass = (EditText) findViewById(R.id.editPassword);
		Button receiveLoan = (Button) findViewById(R.id.button);
		receiveLoan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (tashilatEditText.getText().length() == 0 && tashilatPass.getText().length() == 0) {
					ErrorDialog errorDialog = new ErrorDialog(ReceiveLoan.this, getString(R.string.error),
							getString(R.string.fill_all_fields));
					errorDialog.setOkDismiss();
					errorDialog.show();
				} else {
					// Dashes are removed and the text goes through parseSeparatedValue. A value
					// made only of the digits isArabicDigitsOnly accepts is then converted with
					// arabicDigitsToLatin before the digit and length checks.
					String facilityNumber = PersianTextUtils.parseSeparatedValue(tashilatEditText.getText()
							.toString().replace("-", ""));

					if (PersianTextUtils.isArabicDigitsOnly(facilityNumber))
						facilityNumber = PersianTextUtils.arabicDigitsToLatin(facilityNumber);

					// Checks run in order and the first failure shows its dialog: 13 digits, a
					// leading 6, a password of exactly four characters, then isValidAccountNumber
					// with false. For example, 6123456789012 with password 1234 reaches the
					// account check, while 7123456789012 stops at the leading-6 message.
					if ((PersianTextUtils.isDigitsOnly(facilityNumber) && facilityNumber.length() == 13)) {
						if (!facilityNumber.startsWith("6")) {
							ErrorDialog errorDialog = new ErrorDialog(ReceiveLoan.this,
									getString(R.string.error),
									getString(R.string.facility_number_must_be_start_with_6));
							errorDialog.setOkDismiss();
							errorDialog.show();
						} else if (tashilatPass.getText().length() != 4) {
							ErrorDialog errorDialog = new ErrorDialog(ReceiveLoan.this,
									getString(R.string.error), getString(R.string.passlenghtfa));
							errorDialog.setOkDismiss();
							errorDialog.show();
						} else if (!AccountUtils.isValidAccountNumber(facilityNumber.toString(), false)) {
							ErrorDialog errorDialog = new ErrorDialog(ReceiveLoan.this,
									getString(R.string.error), getString(R.string.invalidLoanNo));
							errorDialog.setOkDismiss();
							errorDialog.show();
						}

						else {
							// getSelectedItem is null when the spinner holds no accounts, so no
							// source account can be chosen.
							Object selectedType = cmbType.getSelectedItem();
							if (selectedType == null) {
								ErrorDialog errorDialog = new ErrorDialog(ReceiveLoan.this,
										getString(R.string.error), getString(R.string.noaccount));
								errorDialog.setOkDismiss();
								errorDialog.show();
								return;
							}
							ReportLauncher launcher = new ReportLauncher(ReceiveLoan.this);

							String accountNo = selectedType.toString();
							// The spinner shows type codes; AccountRepository.getAccountName maps
							// the chosen code to the value sent as the third request entry.
							String destAccountNo = AccountRepository.getAccountName(ReceiveLoan.this, accountNo);

							// Entry order is code, facility number, mapped account, then password;
							// createReport gets this array with this activity as context.
							String[] data = { "loi", facilityNumber.toString(), destAccountNo,
									tashilatPass.getText().toString() };
							launcher.setUseBanner(true);
							launcher.createReport(data, ReceiveLoan.this, true);

						}
					} else {
						ErrorDialog errorDialog = new ErrorDialog(ReceiveLoan.this,
								getString(R.string.error),
								getString(R.string.facility_number_must_be_13_chars));
						errorDialog.setOkDismiss();
						errorDialog.show();
					}

				}

			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning without calling super stops Back from leaving the activity while help is
		// shown; the press only removes the overlay.
		if (keyCode == KeyEvent.KEYCODE_BACK && helpShown == true) {
			contentFrame.removeView(helpLayout);
			helpShown = false;
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
