/*
 * Collects a 13-character account number, a 4-character password and one of three service options,
 * plus an amount when the third option is picked. Option clicks set serviceType and show or hide
 * the amount row. The send button runs validateInputs and, on success, passes "srv", the type, the
 * account, the password and the optional amount to ReportLauncher.createReport. The screen content
 * and a tap-to-close help overlay share one FrameLayout, and back closes the overlay before it
 * leaves the screen.
 */
package com.valvirix.view;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.com.isc.data.ReportLauncher;
import com.com.isc.util.ActionBar;
import com.valvirix.bts.R;

public class AddOneWayService extends BaseActivity
{

	/**
	 * Set by option clicks to "trn", "spl" or "max" and null until one is clicked; validateInputs
	 * guards this through optionChosen.
	 */
	private String serviceType;
	private ActionBar actionBar;
	private RelativeLayout contentLayout;
	private FrameLayout rootFrame;
	private boolean helpShown = false;
	private LinearLayout helpLayout;
	private EditText accountNumberInput;
	private EditText passwordInput;
	private EditText priceInput;
	private String accountNumber;
	private String password;
	/**
	 * True while the amount row is hidden and the amount is left out of the request. Only the
	 * third option sets it false, and the check in each handler makes repeated clicks on the same
	 * kind of option do nothing.
	 */
	private boolean amountNotRequired = true;
	/**
	 * Becomes true on the first click of any option and is never reset, so validateInputs refuses
	 * to send until an option is chosen.
	 */
	private boolean optionChosen = false;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		rootFrame = new FrameLayout(this);
		// Inflated with rootFrame as parent only to get FrameLayout params; attachToRoot is false
		// because the view is added explicitly on the next line.
		contentLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.activity_add_one_way_service, rootFrame, false);
		// This is addView(View, int index). MATCH_PARENT is -1, which appends the child, so the
		// content sits under any help overlay added later.
		rootFrame.addView(contentLayout, FrameLayout.LayoutParams.MATCH_PARENT);
		setContentView(rootFrame);

		setupActionBar();
		setupHelpIcon();

		accountNumberInput = (EditText) findViewById(R.id.accountNumber);
		passwordInput = (EditText) findViewById(R.id.password);
		priceInput = (EditText) findViewById(R.id.price);
		final RadioButton option1 = (RadioButton) findViewById(R.id.option1);
		RadioButton option2 = (RadioButton) findViewById(R.id.option2);
		RadioButton option3 = (RadioButton) findViewById(R.id.option3);

		String bankName = "TexampleBank";

		// The second and third options are hidden for this bank's build
		if (bankName.equals("ExampleBank"))
		{
			option3.setVisibility(View.GONE);
			option2.setVisibility(View.GONE);
		}

		final LinearLayout priceLayout = (LinearLayout) findViewById(R.id.priceLayout);

		option1.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				optionChosen = true;
				serviceType = "trn";
				// Hiding the amount row makes the password the last field, so its keyboard action
				// becomes Done.
				if (!amountNotRequired)
				{
					priceLayout.setVisibility(View.GONE);
					passwordInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
					amountNotRequired = true;
				}
			}
		});

		option2.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				optionChosen = true;
				serviceType = "spl";
				if (!amountNotRequired)
				{
					priceLayout.setVisibility(View.GONE);
					passwordInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
					amountNotRequired = true;
				}
			}
		});

		option3.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				optionChosen = true;
				serviceType = "max";
				// Showing the amount row puts a field after the password, so its keyboard action
				// becomes Next to move on to the amount.
				if (amountNotRequired)
				{
					priceLayout.setVisibility(View.VISIBLE);
					passwordInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
					amountNotRequired = false;
				}

			}
		});

		Button sendButton = (Button) findViewById(R.id.btnSend);
		sendButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				if (validateInputs())
				{
					// Both branches read the fields at send time and differ only in whether the
					// amount is added as a fifth element, e.g. {"srv", "max", account, password,
					// "5000"}.
					if (amountNotRequired)
					{
						accountNumber = accountNumberInput.getText().toString();
						password = passwordInput.getText().toString();
						ReportLauncher transactionSender = new ReportLauncher(getApplicationContext());
						transactionSender.createReport(new String[]{"srv", serviceType, accountNumber, password}, AddOneWayService.this, true);
					}
					else
					{

						accountNumber = accountNumberInput.getText().toString();
						password = passwordInput.getText().toString();
						String price = priceInput.getText().toString();
						ReportLauncher transactionSender = new ReportLauncher(getApplicationContext());
						transactionSender.createReport(new String[]{"srv", serviceType, accountNumber, password, price}, AddOneWayService.this, true);
					}
				}
			}
		});
	}

	private void setupActionBar()
	{
		actionBar = (ActionBar) findViewById(R.id.actionBar);
		actionBar.setOptionState(false);
		actionBar.setHeaderText(getString(R.string.add_service));
		actionBar.setBackState(true);
		actionBar.setContext(this);
		actionBar.setActivity(this);
	}

	private void setupHelpIcon()
	{
		ImageView helpIcon = (ImageView) findViewById(R.id.help_icon);
		helpIcon.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				showOneWayServiceHelp();
			}
		});
	}

	/**
	 * Each call inflates a fresh overlay on top of the content; a tap anywhere on it removes it
	 * and clears helpShown.
	 */
	private void showOneWayServiceHelp()
	{
		helpShown = true;
		helpLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.help_one_way_services, rootFrame, false);
		rootFrame.addView(helpLayout, FrameLayout.LayoutParams.MATCH_PARENT);
		helpLayout.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				rootFrame.removeView(helpLayout);
				helpShown = false;
			}
		});
	}

	@Override
	public void onBackPressed()
	{
		// While the overlay is open, back only removes it; the next press leaves the activity.
		if (helpShown)
		{
			rootFrame.removeView(helpLayout);
			helpShown = false;
		}
		else
		{
			super.onBackPressed();
		}
	}

	/**
	 * Checks run in order, and the first failure picks the message shown in an OK-dismiss dialog.
	 * Returns true only if every check passes. The empty-fields check fires only when both fields
	 * are empty; with one field filled, the length checks below report instead.
	 */
	private boolean validateInputs()
	{
		CustomDialog notifDialog = null;
		if (!optionChosen)
		{
			notifDialog = new CustomDialog(AddOneWayService.this, getString(R.string.error), getString(R.string.choose_one_option));
		}
		else if (accountNumberInput.getText().length() == 0 && passwordInput.getText().length() == 0)
		{
			notifDialog = new CustomDialog(AddOneWayService.this, getString(R.string.error), getString(R.string.fill_all_fields));
		}
		else if (accountNumberInput.getText().length() != 13)
		{
			// Lengths are exact: a 12- or 14-character account number fails here, and the password
			// below must be exactly 4 characters.
			notifDialog = new CustomDialog(AddOneWayService.this, getString(R.string.error), getString(R.string.account_number_must_be_13_chars));
		}
		else if (passwordInput.getText().length() != 4)
		{
			notifDialog = new CustomDialog(AddOneWayService.this, getString(R.string.error), getString(R.string.passlenghtfa));
		}
		else if (!amountNotRequired)
		{
			// An amount is required only with the third option; empty text or the exact string "0"
			// is rejected.
			if (priceInput.getText().length() == 0 || priceInput.getText().toString().equals("0"))
				notifDialog = new CustomDialog(AddOneWayService.this, getString(R.string.error), getString(R.string.insert_amount));
			else return true;
		}
		else return true;
		// Every path that reaches this line has assigned notifDialog, because the passing paths
		// return true above.
		notifDialog.setOkDismiss();
		notifDialog.show();
		return false;
	}
}
