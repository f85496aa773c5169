/*
 * Lets the user type or pick an account number, checks it, and shows the IBAN that
 * AccountUtils.buildIban builds from it and the configured bank code, grouped by
 * PersianTextUtils.insertDashEvery4. onCreate wraps the inflated screen in a FrameLayout so a help
 * overlay can be stacked on top. helpShown and helpView track that overlay and are shared by the
 * help icon, the overlay's own click handler and onKeyDown. The name button appears only after a
 * successful calculation and launches a ReportLauncher report for the account text.
 */
package com.valvirix.view;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.com.isc.data.ReportLauncher;
import com.com.isc.menu.AppConfig;
import com.com.isc.model.TransactionInfo;
import com.com.isc.util.AccountUtils;
import com.com.isc.util.ActionBar;
import com.com.isc.util.KdmDatabaseHelper;
import com.com.isc.util.PersianTextUtils;
import com.valvirix.bts.R;

import java.util.ArrayList;

public class CalculateSheba extends BaseActivity {

	private ActionBar actionBar;
	private FrameLayout rootLayout;
	/**
	 * True while the help overlay is attached to rootLayout. onKeyDown reads it to decide whether
	 * back only closes the overlay.
	 */
	private boolean helpShown = false;
	private LinearLayout helpView;
	private TextView shebaResult;
	private TextView shebaName;
	private AutoCompleteTextView accountInput;


	/**
	 * Returns true only when the input passes both checks. On the first failure it shows an error
	 * dialog and returns false, so callers just skip their work. The length check runs first, so a
	 * 10-character entry gets the specific 13-character message rather than the generic
	 * invalid-number one.
	 */
	private boolean validateAccountNumber(){

		if (accountInput.getText().length()<13){
			CustomDialog dialog = new CustomDialog(this, getString(R.string.error), getString(R.string.account_number_must_be_13_chars));
			dialog.setOkDismiss();
			dialog.show();
			return false;
		}

		if(!AccountUtils.isValidAccountNumber(accountInput.getText().toString(), true)){
			CustomDialog dialog = new CustomDialog(this, getString(R.string.error), getString(R.string.invalidAccountNumber));
			dialog.setOkDismiss();
			dialog.show();
			return false;
		}

		return true;
	}

	private void setupActionBar() {
		actionBar = (ActionBar) findViewById(R.id.view);
		actionBar.setHeaderText(this.getApplicationContext().getString(R.string.calculate_sheba));
		actionBar.setContext(this);
		actionBar.setActivity(this);
		actionBar.setBackState(true);
		actionBar.setOptionState(false);
	}

	private void setupHelpIcon() {
		ImageView helpIcon = (ImageView) findViewById(R.id.help_icon);
		helpIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				helpShown = true;
				helpView = (LinearLayout) getLayoutInflater()
						.inflate(R.layout.help_calculate_sheba, rootLayout, false);
				// Index -1 appends the overlay as the last child of the FrameLayout, so it is
				// drawn over the main layout until a tap on it removes it.
				rootLayout.addView(helpView, -1);
				helpView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						rootLayout.removeView(helpView);
						helpShown = false;
					}
				});
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		rootLayout = new FrameLayout(this);
		RelativeLayout mainLayout = (RelativeLayout) getLayoutInflater()
				.inflate(R.layout.activity_calculate_sheba, rootLayout, false);
		rootLayout.addView(mainLayout, -1);
		setContentView(rootLayout);

		setupActionBar();
		setupHelpIcon();
		Button OKBtn = (Button) findViewById(R.id.OKBtn);
		shebaResult = (TextView) findViewById(R.id.shebaTextView);
		shebaName = (TextView) findViewById(R.id.shebaNameText);
		TextView acn = (TextView) findViewById(R.id.account_numberLabel);
		acn.setText(acn.getText() + " " + AppConfig.getBankName(this));
		// Suggestions are the getTypeCode value of each stored bank account. With no stored
		// accounts the array is empty and no suggestions appear.
		ArrayList<TransactionInfo> datas = new KdmDatabaseHelper(getApplicationContext()).getBankAccounts();
		String accounts[] = new String[datas.size()];
		int i = 0;
		for (TransactionInfo transactionInfo : datas) {
			accounts[i++] = transactionInfo.getTypeCode();
		}
		accountInput = (AutoCompleteTextView) findViewById(R.id.autocompleteitem);
		// Set data to the auto complete edit text
		ArrayAdapter<String> adp = new ArrayAdapter<String>(this,
				android.R.layout.simple_dropdown_item_1line, accounts);
		accountInput.setAdapter(adp);
		// Starting filtering from first char
		accountInput.setThreshold(1);

		final Button nameBtn = (Button) findViewById(R.id.nameBtn);
		View.OnClickListener okListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				if(validateAccountNumber()){
					String accountNumber=accountInput.getText().toString();
					String shebaNumber;
					try {
						shebaNumber = PersianTextUtils.insertDashEvery4( AccountUtils.buildIban(accountNumber, AccountUtils.getBankCode()));

						String shebaText=getString(R.string.shebaIdentity) +":"+'\n'+'\r'+shebaNumber;
						shebaResult.setText(shebaText);
						shebaResult.setVisibility(View.VISIBLE);
						// The name button is revealed only after a successful calculation and only
						// when one of these AppConfig checks is true. Nothing in this screen hides
						// it again.
						if (AppConfig.isSaderat()||AppConfig.isMeli())
						{
							nameBtn.setVisibility(View.VISIBLE);
						}
					} catch (Exception ex) {
						shebaResult.setText(getString(R.string.error));
						shebaResult.setVisibility(View.VISIBLE);
					}

				}

			}
		};

		OKBtn.setOnClickListener(okListener);

		if (nameBtn != null) {
			View.OnClickListener nameListener = new View.OnClickListener() {
				public void onClick(View v) {

					// Requests a report tagged "acn" for the current input, which may have been
					// edited since the last calculation.
					ReportLauncher r=new ReportLauncher(CalculateSheba.this);
					r.createReport(new String[]{"acn",accountInput.getText().toString()},CalculateSheba.this,true);

					shebaName.setVisibility(View.VISIBLE);
					shebaName.setText(R.string.status);
				}

			};
			nameBtn.setOnClickListener(nameListener);
		}



	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent e) {

		// While the help overlay is shown, back only removes it and does not call super.onKeyDown,
		// so the screen stays open. Otherwise the key goes to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK && helpShown){
			rootLayout.removeView(helpView);
			helpShown = false;
			return false;
		}

		return super.onKeyDown(keyCode, e);

	}

}
