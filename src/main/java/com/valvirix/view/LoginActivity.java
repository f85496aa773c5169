/*
 * Gates the app behind a locally stored password and, on success, prepares the encryption state
 * for the session. onCreate marks the user logged out, applies the stored theme, font size and
 * language, and wraps the login layout in a frame so a help overlay can sit on top. The login
 * button listener calls verifyPassword, which compares a SHA-512 hash of the typed text with the
 * logins table. A match resets the failure counter, sets the cipher key, saves a new timeout, may
 * re-encrypt stored notices, and opens the next screen. A mismatch raises the failure counter, and
 * the third failure blocks the user.
 */
package com.valvirix.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.com.isc.core.WizardState;
import com.com.isc.core.communication.ResponseProcessor;
import com.com.isc.data.Notice;
import com.com.isc.menu.AppConfig;
import com.com.isc.util.ActionBar;
import com.com.isc.util.AppPreferences;
import com.com.isc.util.CommonUtils;
import com.com.isc.util.KdmDatabaseHelper;
import com.com.isc.util.PersianTextUtils;
import com.crypto.KeyedStringCipher;
import com.crypto.StringCipher;
import com.valvirix.bts.R;
import com.valvirix.view.appearance.FontHelper;
import com.valvirix.view.appearance.ThemeHelper;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import widget.TextView;

public class LoginActivity extends Activity {
	EditText passwordField;
	TextView errorText;
	/**
	 * Reassigned by verifyPassword and by the login listener, and each assignment creates a new
	 * helper.
	 */
	KdmDatabaseHelper dbHelper;
	ImageView logoImage;

	/**
	 * rootLayout holds the login content and, while helpShown is true, helpView on top of it;
	 * onBackPressed reads helpShown.
	 */
	private FrameLayout rootLayout;
	private LinearLayout helpView;
	private boolean helpShown = false;

	@Override
	public void onBackPressed() {
		// Back first closes an open help overlay. Otherwise it moves the task to the background
		// instead of finishing, so the login screen is still there on return.
		if (helpShown) {
			rootLayout.removeView(helpView);
			helpShown = false;
			return;
		}
		moveTaskToBack(true);
	}
	Context context = this;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The theme and font style are applied before super.onCreate and before inflation, so the
		// inflated views use them.
		setTheme(ThemeHelper.getTheme(this).getThemeResId());
		getTheme().applyStyle(FontHelper.getFontSize(this).getStyleResId(), true);
		super.onCreate(savedInstanceState);
		// Marking the user logged out each time this screen is created forces a new password check
		// on every entry.
		AppPreferences.setLoggedOut(this);

		// The stored language is applied to the application's resources, so later getString calls
		// return text in that language.
		String lang = AppPreferences.getLanguage(LoginActivity.this);
		Locale locale = new Locale(lang);
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		getApplicationContext().getResources()
		        .updateConfiguration(config,
		                getApplicationContext()
		                        .getResources()
		                        .getDisplayMetrics());
		rootLayout = new FrameLayout(LoginActivity.this);
		LinearLayout contentView = (LinearLayout) getLayoutInflater().inflate(R.layout.enter_page, rootLayout, false);
		// addView with index -1 appends the child, so the content comes first and a help view
		// added later is drawn over it.
		rootLayout.addView(contentView, -1);
		setContentView(rootLayout);
		setupActionBar();
		setupHelpIcon();
		Bundle bundle = getIntent().getExtras();
		// A missing extras bundle counts as false, so the IMSI-change message appears only when
		// the caller passes "sim" as true.
		boolean sim = bundle != null && bundle.getBoolean("sim");

		TextView errorView = (TextView) findViewById(R.id.error_textview2AlarmGPRS);
		if (sim) {
			errorView.setText(getString(R.string.imsi_change));
			errorView.setVisibility(View.VISIBLE);

		} else
			errorView.setVisibility(View.GONE);

		passwordField = (EditText) findViewById(R.id.password);
		errorText = (TextView) findViewById(R.id.error_textview2);
		logoImage = (ImageView) findViewById(R.id.registerLogo);
		logoImage.setImageResource(R.drawable.logo);
		logoImage.setVisibility(View.VISIBLE);
		Button button = (Button) findViewById(R.id.btn);

		button.setOnClickListener(loginClickListener);
	}

	private void setupActionBar() {
		actionBar = (ActionBar) findViewById(R.id.view);
		actionBar.setHeaderText(getApplicationContext().getString(R.string.login));
		actionBar.setContext(this);
		actionBar.setActivity(this);
		actionBar.setBackState(false);
		actionBar.initialize();
		actionBar.setOptionState(false);
	}

	private ActionBar actionBar;

	private void setupHelpIcon() {
		((ImageView) findViewById(R.id.help_icon)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The locale is set again before the help layout is inflated, so its texts follow
				// the stored language.
				final String lang = AppPreferences.getLanguage(LoginActivity.this);
				Locale locale = new Locale(lang);
				Locale.setDefault(locale);
				Configuration config = new Configuration();
				config.locale = locale;
				getResources().updateConfiguration(config, getResources().getDisplayMetrics());
				helpShown = true;
				helpView = (LinearLayout) getLayoutInflater().inflate(R.layout.help_register, rootLayout, false);
				rootLayout.addView(helpView, -1);
				helpView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						rootLayout.removeView(helpView);
						helpShown = false;
					}
				});
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		finish();
	}

	/**
	 * Hashes the password with SHA-512, turns the digest into a string with
	 * PersianTextUtils.bytesToString, and looks up a logins row whose USER_PASS equals it. Returns
	 * true when at least one row matches, and false when hashing throws. The password bytes come
	 * from the platform default charset, so the stored hashes must have been made the same way.
	 */
	public boolean verifyPassword(String password, Context context) {
		String hash;
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-512");
			md.update(password.getBytes());
			byte[] bytes = md.digest();
			hash = PersianTextUtils.bytesToString(bytes);
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}

		dbHelper = new KdmDatabaseHelper(context);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		String[] projection = {"USER_PASS"};
		String selection = "USER_PASS" + "=?";

		// The hash is bound as a query argument, not joined into the SQL text.
		String[] selectionArgs = {hash};
		Cursor cursor = null;
		try {
			cursor = db.query("logins", projection, selection, selectionArgs, null, null, null);
			startManagingCursor(cursor);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Zero matching rows means a wrong password; the database is closed on both outcomes.
		if (cursor.getCount() <= 0) {
			db.close();
			return false;
		}
		db.close();
		return true;

	}

	View.OnClickListener loginClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			String lang = AppPreferences.getLanguage(LoginActivity.this);
			Locale locale = new Locale(lang);
			Locale.setDefault(locale);
			Configuration config = new Configuration();
			config.locale = locale;
			LoginActivity.this.getResources().updateConfiguration(config, LoginActivity.this.getResources().getDisplayMetrics());
			// An empty field only shows an error dialog, so it never reaches the database or the
			// failure counter.
			if (LoginActivity.this.passwordField.getText().length() == 0) {

				ErrorDialog errorDialog = new ErrorDialog(LoginActivity.this,
						LoginActivity.this.getString(R.string.error), LoginActivity.this.getString(R.string.insertpassfa));
				errorDialog.setOkDismiss();
				errorDialog.show();

				return;
			}
			String password = LoginActivity.this.passwordField.getText().toString();

			if (LoginActivity.this.verifyPassword(password, LoginActivity.this)) {
				KdmDatabaseHelper tmpKdmDatabaseHelper = new KdmDatabaseHelper(context);
				// Success resets the failure counter, so earlier wrong attempts no longer count
				// toward the block of three.
				tmpKdmDatabaseHelper.resetInvalidLoginCount();
				tmpKdmDatabaseHelper.close();

				dbHelper = new KdmDatabaseHelper(context);
				// Old timeout records are cleared here, before a new one is saved further down.
				boolean hasLatestRefs = dbHelper.hasTimeout();
				if (hasLatestRefs)
					dbHelper.clearTimeouts();
				dbHelper.close();

				AppPreferences.setLoggedIn(LoginActivity.this);
				// The password is kept in WizardState, and its SHA-256 digest (32 bytes) becomes
				// the KeyedStringCipher key that decrypt uses below.
				WizardState.setWizardPayload(password);
				// The encryption key is the SHA-256 digest of the password
				MessageDigest messageDigest = null;
				try {
					messageDigest = MessageDigest.getInstance("SHA-256");
				} catch (NoSuchAlgorithmException e) {
					e.printStackTrace();
				}
				messageDigest.update(WizardState.getWizardPayload().getBytes());
				KeyedStringCipher.setEncryptKey(messageDigest.digest());

				long currentTime = Calendar.getInstance().getTimeInMillis();

				KdmDatabaseHelper tmpKdmDb = new KdmDatabaseHelper(context);
				tmpKdmDb.saveTimeout(currentTime);

				// When accounts or payees exist, each group is reinserted only if it is not
				// flagged invalid.
				if (tmpKdmDb.hasBankAccounts() || tmpKdmDb.hasPayees()) {
					if (!tmpKdmDb.isBankAccountInvalid())
					
						tmpKdmDb.reinsertBankAccounts();
					if (!tmpKdmDb.isPayeeInvalid())
						tmpKdmDb.reinsertPayees();
				}

				// Only the first notice's message goes to ResponseProcessor. When that returns
				// false, all notices are re-encrypted with the stored key and saved again.
				List<Notice> notices = tmpKdmDb.getAllBranches();
				if (notices.size() != 0) {
					ResponseProcessor responseProcessor = new ResponseProcessor(context, false);
					if (!responseProcessor.process(notices.get(0).getMessage(), true)) {
						tmpKdmDb.close();
						String key;
						try {
							key = KdmDatabaseHelper.getInstance(context).getEncryptionKey();
							if (key == null || key.equals("")) {
								// When no key is stored, a new one is generated and re-read, and
								// "key_accepted" is set back to an empty string.
								PauseActivity.generateAndStoreKey(context);
								key = (KdmDatabaseHelper.getInstance(context)).getEncryptionKey();
								SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
								SharedPreferences.Editor updater = sharedPreferences.edit();
								updater.putString("key_accepted", "");
								updater.commit();
							}
							String wizPayload = "";
							if (key == null || "".equals(key))
								wizPayload = "";
							else
								wizPayload = KeyedStringCipher.decrypt(key);
							// A payload shorter than 32 characters is unusable, so a new key is generated
							if (wizPayload.length() < 32) {
								PauseActivity.generateAndStoreKey(context);
								key = (KdmDatabaseHelper.getInstance(context)).getEncryptionKey();
								SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
								SharedPreferences.Editor updater = sharedPreferences.edit();
								updater.putString("key_accepted", "");
								updater.commit();
								wizPayload = KeyedStringCipher.decrypt(key);
							}

							// The inbox is cleared only once the key is known. The notices are then
							// encrypted with it and saved again.
							KdmDatabaseHelper dbHelper = new KdmDatabaseHelper(context);
							dbHelper.clearInbox();
							String[] columns = null;
							for (Notice item : notices) {
								StringCipher sc = new StringCipher();
								// Each message is encrypted with wizPayload as Latin-1 bytes, then
								// saved as a row of title, message and code.
								item.setMessage(sc.encryptWithKey(item.getMessage(), PersianTextUtils.toLatin1Bytes(wizPayload)));
								columns = new String[]{item.getTitle(), item.getMessage(), item.getCode()};
								dbHelper.saveInbox(columns);
							}
							dbHelper.close();
						} catch (Exception e1) {
						}

					}
				}

				tmpKdmDb.close();
				String nfcDataFromLogin = AppPreferences.popNfcData(LoginActivity.this);

				// NFC data is used only in demo builds. It is split on "/" into type, number and
				// amount, and a sixth part becomes mobileNO only when there are exactly six parts:
				// "t/n/a/x/y/m" gives "m", while five parts give "".
				if (AppConfig.isDemoBuild && nfcDataFromLogin != null) {
					Intent i = new Intent(LoginActivity.this,
							AcceptRequestMoneyTransferActivity.class);
					String[] ray = nfcDataFromLogin.split("/");
					i.putExtra("type", ray[0]);
					i.putExtra("number", ray[1]);
					i.putExtra("amount", ray[2]);
					i.putExtra("mobileNO", ray.length == 6 ? ray[5] : "");
					i.putExtra("dialogBody", "");
					i.putExtra("nfcDataFromLogin", "true");
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					LoginActivity.this.context.startActivity(i);
				} else {

					// A password that needs changing leads to AppChangePassword; otherwise
					// Main_Activity opens with the two flags it reads in onCreate.
					if (PersianTextUtils.needsPasswordChange(password)) {
						Intent i = new Intent(LoginActivity.this, AppChangePassword.class);
						LoginActivity.this.startActivity(i);

					} else {
						Intent mainintent = new Intent(LoginActivity.this, Main_Activity.class);
						mainintent.putExtra("checkInternetAvailability", true);
						mainintent.putExtra("checkUpdate", true);
						mainintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						LoginActivity.this.startActivity(mainintent);
					}
					LoginActivity.this.setResult(Activity.RESULT_OK);
				}
				// The activity finishes on every successful path, so Back from the next screen
				// does not return here.
				LoginActivity.this.finish();

				return;
			}

			// Record the failed login; after three failures the user is blocked
			KdmDatabaseHelper tmpKdmDb = new KdmDatabaseHelper(context);

			// The counter is raised before it is read, so the third wrong password reads 3 and
			// triggers the block.
			tmpKdmDb.incrementInvalidLoginCount();
			int numberOfAuthFailures = tmpKdmDb.getInvalidLoginCount();
			if (numberOfAuthFailures >= 3) {
				tmpKdmDb.close();
				if (v != null) {
					// The soft keyboard is hidden before the too-many-failures message is shown.
					final InputMethodManager imm = (InputMethodManager) getSystemService(
							INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}

				CommonUtils.showTooManyLoginFailed(context);

				return;
			}
			tmpKdmDb.close();
			ErrorDialog errorDialog = new ErrorDialog(LoginActivity.this,
					LoginActivity.this.getString(R.string.error), LoginActivity.this.getString(R.string.login_failed));
			errorDialog.setOkDismiss();
			errorDialog.show();

		}
	};
}
