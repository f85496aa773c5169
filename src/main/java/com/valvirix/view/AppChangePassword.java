/*
 * Changes the app login password. The old password is hashed with SHA-512 and must match a row in
 * the logins table, and the new password must match its repeat and pass the length and pattern
 * rules. On success the new hash is saved and the new password is put in WizardState. When an
 * encryption key exists, the stored SMS and GPRS keys, payees and bank accounts are also decrypted
 * and written back under a cipher key derived from the new password with SHA-256. A success dialog
 * then leads to Main_Activity.
 */
package com.valvirix.view;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.com.isc.core.WizardState;
import com.com.isc.data.TransactionRequest;
import com.com.isc.model.TransactionInfo;
import com.com.isc.util.ActionBar;
import com.com.isc.util.KdmDatabaseHelper;
import com.com.isc.util.PersianTextUtils;
import com.crypto.KeyedStringCipher;
import com.valvirix.bts.R;

import java.security.MessageDigest;
import java.util.ArrayList;

import widget.Button;
import widget.TextView;

public class AppChangePassword extends BaseActivity
{
	private ActionBar actionBar;
	KdmDatabaseHelper database;
	private FrameLayout rootFrame;
	private boolean helpShown = false;
	private LinearLayout helpLayout;
	private EditText oldPasswordInput;
	private EditText newPasswordInput;
	private EditText repeatPasswordInput;
	/**
	 * Reassigned to a new helper on every checkOldPassword call; the database field is the helper
	 * used for all writes.
	 */
	private KdmDatabaseHelper sessionDatabase;
	TextView errorTextView;
	Context context = this;

	private void setupActionBar()
	{
		actionBar = (ActionBar) findViewById(R.id.view);
		actionBar.setHeaderText(getString(R.string.changepassword2));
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
				helpShown = true;
				helpLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.help_change_password, rootFrame, false);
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

	/**
	 * Each check runs only if the earlier ones passed, so at most one error dialog appears per
	 * click. For example, a correct old password with a 6-character new one gets the length error
	 * before any pattern check.
	 */
	OnClickListener changePasswordClickListener = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			errorTextView.setVisibility(View.GONE);
			String newPassword = newPasswordInput.getText().toString();
			String repeatedPassword = repeatPasswordInput.getText().toString();
			String oldPassword = oldPasswordInput.getText().toString();
			CustomDialog notifDialog = null;
			if (!checkOldPassword(oldPassword, AppChangePassword.this))
			{
				notifDialog = new CustomDialog(AppChangePassword.this, getString(R.string.error), getString(R.string.invalid__old_password));
			}
			else if (!newPassword.equals(repeatedPassword))
			{
				notifDialog = new CustomDialog(AppChangePassword.this, getString(R.string.error), getString(R.string.new_passwords_mismatch));
			}
			else if (newPassword.length() < 8)
			{
				notifDialog = new CustomDialog(AppChangePassword.this, getString(R.string.error), getString(R.string.password_length_min_is_8_characters));
			}
			else if (PersianTextUtils.isWeakPassword(newPassword))
			{
				notifDialog = new CustomDialog(AppChangePassword.this, getString(R.string.error), getString(R.string.password_should_be_combination_of_letters_and_numbers));
			}
			else if (PersianTextUtils.hasAscendingSequence(newPassword))
			{
				notifDialog = new CustomDialog(AppChangePassword.this, getString(R.string.error), getString(R.string.password_is_incremental));
			}
			else if (PersianTextUtils.hasDescendingSequence(newPassword))
			{
				notifDialog = new CustomDialog(AppChangePassword.this, getString(R.string.error), getString(R.string.password_is_decremental));
			}
			else if (PersianTextUtils.hasConsecutiveRepeats(newPassword))
			{
				notifDialog = new CustomDialog(AppChangePassword.this, getString(R.string.error), getString(R.string.password_is_fixed));
			}
			else
			{
				try
				{
					// The digest is formatted with PersianTextUtils.bytesToString exactly as in
					// checkOldPassword, so the saved value matches what the next check looks up.
					MessageDigest messageDigest = MessageDigest.getInstance("SHA-512");
					messageDigest.update(newPassword.getBytes());
					byte[] digest = messageDigest.digest();
					String hashedPassword = PersianTextUtils.bytesToString(digest);
					saveHashedPassword(hashedPassword);

					// The payload is read back below to derive the new cipher key.
					WizardState.setWizardPayload(newPassword);
					String encryptionKey = KdmDatabaseHelper.getInstance(context).getEncryptionKey();
					// Without a stored encryption key nothing is re-encrypted; only the new login
					// hash has been saved.
					if (encryptionKey != null)
					{
						// Re-encrypt the stored keys and records under the new password
						ArrayList<TransactionRequest> payeeList = database.getAllPayees();
						ArrayList<TransactionInfo> bankAccounts = database.getBankAccounts();

						String decryptedSmsPrefix = null, decryptedGprsPrefix = null;

						String gprsKeyPrefix = database.getGprsKey();
						try
						{
							// Both decryptions must run before setEncryptKey below, while
							// KeyedStringCipher still holds its previous key. A failed decryption
							// leaves its value null, and that value is then not rewritten.
							decryptedSmsPrefix = KeyedStringCipher.decrypt(encryptionKey);
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
						try
						{
							if (gprsKeyPrefix != null && !gprsKeyPrefix.trim().equals(""))
								decryptedGprsPrefix = KeyedStringCipher.decrypt(gprsKeyPrefix);
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}

						// The new cipher key is the 32-byte SHA-256 digest of the new password's
						// bytes.
						MessageDigest md = MessageDigest.getInstance("SHA-256");
						md.update(WizardState.getWizardPayload().getBytes());
						KeyedStringCipher.setEncryptKey(md.digest());
						if (decryptedSmsPrefix != null)
						{
							try
							{
								KdmDatabaseHelper.getInstance(context).saveEncryptionKey(KeyedStringCipher.encrypt(decryptedSmsPrefix));
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}
						}

						if (decryptedGprsPrefix != null)
						{
							try
							{
								database.saveGprsKey(KeyedStringCipher.encrypt(decryptedGprsPrefix));
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}
						}

						// Clearing and then saving every payee and account again makes the save
						// methods write each record anew after the key switch.
						database.clearPayees();
						database.clearBankAccounts();
						for (TransactionRequest payee : payeeList)
						{
							database.savePayee(payee);
						}
						for (TransactionInfo account : bankAccounts)
						{
							database.saveBankAccount(account);
						}
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
					notifDialog = new CustomDialog(AppChangePassword.this, getString(R.string.error), getString(R.string.error));
				}
				// A null dialog means no step failed. The success dialog's OK opens Main_Activity,
				// and the return skips the error display below.
				if (notifDialog == null)
				{
					CustomDialog cd = new CustomDialog(AppChangePassword.this, getString(R.string.changepassword2), getString(R.string.password_is_changed));
					cd.setOkStartIntent(AppChangePassword.this, new Intent(AppChangePassword.this, Main_Activity.class));
					cd.show();
					return;
				}
			}
			notifDialog.setOkDismiss();
			notifDialog.show();
		}
	};

	/**
	 * Returns true when at least one logins row holds the SHA-512 hash of thisPass, and false if
	 * hashing fails.
	 */
	public boolean checkOldPassword(String thisPass, Context context)
	{
		String hashedPwd = null;
		try
		{
			MessageDigest messageDigest = MessageDigest.getInstance("SHA-512");
			messageDigest.update(thisPass.getBytes());
			byte[] digest = messageDigest.digest();
			hashedPwd = PersianTextUtils.bytesToString(digest);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
		this.sessionDatabase = new KdmDatabaseHelper(context);
		SQLiteDatabase db = sessionDatabase.getReadableDatabase();

		String[] columns =
		{ "USER_PASS" };
		String selection = "USER_PASS=?";
		String[] selectionArgs =
		{ hashedPwd };
		Cursor cursor = null;
		try
		{
			cursor = db.query("logins", columns, selection, selectionArgs, null, null, null);
			// startManagingCursor ties the cursor's lifetime to this activity.
			this.startManagingCursor(cursor);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		int count = cursor.getCount();
		// Zero matching rows means the old password is wrong; the database is closed on both
		// paths.
		if (count <= 0)
		{
			db.close();
			return false;
		}
		db.close();
		return true;
	}

	public void saveHashedPassword(String hashedPwd)
	{
		database.saveLoginPassword(hashedPwd);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		rootFrame = new FrameLayout(this);
		RelativeLayout contentLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.activity_app_change_password, rootFrame, false);
		rootFrame.addView(contentLayout, FrameLayout.LayoutParams.MATCH_PARENT);
		setContentView(rootFrame);

		setupActionBar();
		setupHelpIcon();

		// Must be set before any click, because the change-password listener reads and writes
		// through it.
		database = new KdmDatabaseHelper(this);
		newPasswordInput = (EditText) findViewById(R.id.new_password2);
		repeatPasswordInput = (EditText) findViewById(R.id.new_password_repeat2);

		oldPasswordInput = (EditText) findViewById(R.id.lastPass);
		errorTextView = (TextView) findViewById(R.id.error_textview2);

		final TextView passwordPolicy = (TextView) findViewById(R.id.password_policy);
		passwordPolicy.setVisibility(View.GONE);
		newPasswordInput.setOnFocusChangeListener(new OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				// The visibility flips on every focus change. Starting from GONE, the policy text
				// shows while the new-password field has focus and hides when the field loses it.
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
		((Button) findViewById(R.id.btn)).setOnClickListener(changePasswordClickListener);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		finish();
	}
}
