/*
 * Sets the first app password. The new password must equal its repeat and pass the length and
 * pattern rules. After that its SHA-512 hash is saved, the user is marked logged in, the password
 * is put in WizardState and PauseActivity.generateAndStoreKey runs. Main_Activity is then started
 * with checkInternetAvailability set, and this screen finishes. The saved language is applied to
 * the resources before the layout, the help overlay and the error messages load, so all of them
 * use that language.
 */
package com.valvirix.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.com.isc.core.WizardState;
import com.com.isc.util.ActionBar;
import com.com.isc.util.AppPreferences;
import com.com.isc.util.KdmDatabaseHelper;
import com.com.isc.util.PersianTextUtils;
import com.valvirix.bts.R;

import java.security.MessageDigest;
import java.util.Locale;

public class AppCreatePassword extends BaseActivity
{
	private ActionBar actionBar;
	EditText newPasswordInput;
	EditText repeatPasswordInput;
	KdmDatabaseHelper database;
	TextView errorTextView;
	Context context = this;
	private FrameLayout rootFrame;
	private boolean helpShown = false;
	private LinearLayout helpLayout;

	private void setupActionBar()
	{
		actionBar = (ActionBar) findViewById(R.id.view);
		actionBar.setHeaderText(getApplicationContext().getString(R.string.create_new_password));
		actionBar.setContext(this);
		actionBar.setActivity(this);
		actionBar.setBackState(true);
		actionBar.setOptionState(false);
	}

	private void setupHelpIcon()
	{
		ImageView helpIcon = (ImageView) findViewById(R.id.help_icon);
		helpIcon.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Reapplies the saved language before inflating the help layout, so its text
				// resolves in that locale.
				String language = AppPreferences.getLanguage(AppCreatePassword.this);
				Locale locale = new Locale(language);
				Locale.setDefault(locale);
				Configuration config = new Configuration();
				config.locale = locale;
				getResources().updateConfiguration(config, getResources().getDisplayMetrics());
				helpShown = true;
				helpLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.help_create_password, rootFrame, false);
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
		});
	}

	OnClickListener submitClickListener = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// The locale is set again here because the getString calls below take the error text
			// from the current configuration.
			String language = AppPreferences.getLanguage(AppCreatePassword.this);
			Locale locale = new Locale(language);
			Locale.setDefault(locale);
			Configuration config = new Configuration();
			config.locale = locale;
			getResources().updateConfiguration(config, getResources().getDisplayMetrics());
			errorTextView.setVisibility(View.GONE);

			String newPassword = newPasswordInput.getText().toString();
			String repeatedPassword = repeatPasswordInput.getText().toString();
			CustomDialog notifdialog;
			// Rules are checked in order and only the first failure is reported; e.g. "abc" typed
			// twice fails on length before any pattern rule.
			if (!newPassword.equals(repeatedPassword))
			{
				notifdialog = new CustomDialog(AppCreatePassword.this, getString(R.string.error), getString(R.string.new_passwords_mismatch));
			}
			else if (newPassword.length() < 8)
			{
				notifdialog = new CustomDialog(AppCreatePassword.this, getString(R.string.error), getString(R.string.password_length_min_is_8_characters));
			}
			else if (PersianTextUtils.isWeakPassword(newPassword))
			{
				notifdialog = new CustomDialog(AppCreatePassword.this, getString(R.string.error), getString(R.string.password_should_be_combination_of_letters_and_numbers));
			}
			else if (PersianTextUtils.hasAscendingSequence(newPassword))
			{
				notifdialog = new CustomDialog(AppCreatePassword.this, getString(R.string.error), getString(R.string.password_is_incremental));
			}
			else if (PersianTextUtils.hasDescendingSequence(newPassword))
			{
				notifdialog = new CustomDialog(AppCreatePassword.this, getString(R.string.error), getString(R.string.password_is_decremental));
			}
			else if (PersianTextUtils.hasConsecutiveRepeats(newPassword))
			{
				notifdialog = new CustomDialog(AppCreatePassword.this, getString(R.string.error), getString(R.string.password_is_fixed));
			}
			else
			{
				try
				{
					MessageDigest messageDigest = MessageDigest.getInstance("SHA-512");
					messageDigest.update(newPassword.getBytes());
					byte[] digest = messageDigest.digest();
					String hashedPassword = PersianTextUtils.bytesToString(digest);

					// The logged-in flag is set before the hash is saved, and generateAndStoreKey
					// is called only after the hash is saved and WizardState holds the new
					// password.
					AppPreferences.setLoggedIn(AppCreatePassword.this);
					saveHashedPassword(hashedPassword);
					WizardState.setWizardPayload(newPassword);
					PauseActivity.generateAndStoreKey(AppCreatePassword.this);
					Intent intnt = new Intent(AppCreatePassword.this, Main_Activity.class);
					// Main_Activity receives checkInternetAvailability = true, and finish removes
					// this screen so back does not return to it.
					intnt.putExtra("checkInternetAvailability", true);
					startActivity(intnt);
					finish();
					return;
				}
				catch (Exception e)
				{
					// A failure here is only printed: no dialog is shown and the screen stays
					// open.
					e.printStackTrace();
					return;
				}
			}
			// Reached only after a failed rule, because both the success path and the catch
			// return.
			notifdialog.setOkDismiss();
			notifdialog.show();
		}
	};

	public void saveHashedPassword(String hashedPwd)
	{
		database.saveLoginPassword(hashedPwd);
	}

	@Override
	public void onBackPressed()
	{
		// An open help overlay is closed first; only the next press leaves the screen.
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

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Applied before register_page is inflated so its strings load in the saved language.
		String language = AppPreferences.getLanguage(this);
		Locale locale = new Locale(language);
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		getResources().updateConfiguration(config, getResources().getDisplayMetrics());

		rootFrame = new FrameLayout(this);
		LinearLayout contentLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.register_page, rootFrame, false);
		rootFrame.addView(contentLayout, FrameLayout.LayoutParams.MATCH_PARENT);
		setContentView(rootFrame);

		setupActionBar();
		setupHelpIcon();

		// Created before the submit listener can fire, since saveHashedPassword writes through it.
		database = new KdmDatabaseHelper(this);
		newPasswordInput = (EditText) findViewById(R.id.new_password2);
		repeatPasswordInput = (EditText) findViewById(R.id.new_password_repeat2);
		errorTextView = (TextView) findViewById(R.id.error_textview2);

		final TextView passwordPolicy = (TextView) findViewById(R.id.password_policy);
		passwordPolicy.setVisibility(View.GONE);
		newPasswordInput.setOnFocusChangeListener(new OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				// The visibility flips on each focus change, so the policy shows while the
				// new-password field is focused.
				if (passwordPolicy.getVisibility() == View.VISIBLE)
				{
					passwordPolicy.setVisibility(View.GONE);
				}
				else
				{
					passwordPolicy.setVisibility(View.VISIBLE);
				}
			}
		});

		((Button) findViewById(R.id.btn)).setText(getString(R.string.create_new_password));
		((Button) findViewById(R.id.btn)).setOnClickListener(submitClickListener);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		finish();
	}
}
