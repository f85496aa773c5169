/*
 * Starts the app without a screen of its own: onCreate applies the saved theme, font size and
 * language, then routes to the login screen or to first-time setup and finishes. The presence of
 * logins in KdmDatabaseHelper decides the route. Too many failed logins stop the launch, and the
 * first-time path resets setup preferences and stores the SIM subscriber id. The static
 * generateAndStoreKey builds a key, encrypts it with a cipher key derived from the wizard payload,
 * and saves it through KdmDatabaseHelper.
 */
package com.valvirix.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import com.com.isc.menu.AppConfig;
import com.com.isc.core.WizardState;
import com.com.isc.util.AppPreferences;
import com.com.isc.util.BankMessages;
import com.com.isc.util.CommonUtils;
import com.com.isc.util.KdmDatabaseHelper;
import com.com.isc.util.PersianTextUtils;
import com.crypto.KeyedStringCipher;
import com.crypto.StringCipher;
import com.valvirix.bts.R;
import com.valvirix.view.appearance.FontHelper;
import com.valvirix.view.appearance.FontSize;
import com.valvirix.view.appearance.ThemeHelper;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Locale;

/**
 * The activity with zero life cycle: it only decides whether to open the
 * login screen or the first-time setup and finishes right away.
 */
public class PauseActivity extends Activity {

	KdmDatabaseHelper settings;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		// The theme and font style are applied before super.onCreate so that any views created
		// afterwards use them.
		setTheme(ThemeHelper.getTheme(this).getThemeResId());
		getTheme().applyStyle(FontHelper.getFontSize(this).getStyleResId(), true);

		super.onCreate(savedInstanceState);

		String lang = AppPreferences.getLanguage(this);
		Locale locale = new Locale(lang);
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		// The saved language becomes the default locale and the resource configuration, so the
		// getString calls below return text in that language.
		getResources().updateConfiguration(config, getResources().getDisplayMetrics());
		BankMessages.initialize();

		if (isDeviceRooted(this)) {
			Intent intent = new Intent(this, ResponseResult.class);

			Bundle bundle = new Bundle();
			String[] message = new String[2];
			message[0] = getString(R.string.rooted_device_error_title);
			message[1] = getString(R.string.rooted_device_error_body);
			intent.putExtra("message", message);
			intent.putExtras(bundle);
			startActivity(intent);
			finish();
			return;
		}

		settings = new KdmDatabaseHelper(this);
		boolean hasLogins = settings.hasLogins();

		Intent intent = null;
		String imsi2 = "";
		TelephonyManager tm = (TelephonyManager) this.getApplicationContext().getSystemService(
				Context.TELEPHONY_SERVICE);
		// The subscriber id is read on both paths but is stored only on the first-time setup path.
		imsi2 = tm.getSubscriberId();

		if (hasLogins) {
			int loginTryFailed = new KdmDatabaseHelper(this.getApplicationContext()).getInvalidLoginCount();
			// With 3 or more failed logins, showTooManyLoginFailed is called and onCreate returns
			// before starting any screen or calling finish.
			if (loginTryFailed >= 3) {
				CommonUtils.showTooManyLoginFailed(this);
				return;
			}
			intent = new Intent(this, LoginActivity.class);
			intent.putExtra("sim", false);
		} else {

			try {

				// On first setup the key_accepted preference is overwritten and the connection
				// type is set to 1; a failure here is printed and setup continues.
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString("key_accepted", "");
				editor.commit();

				AppPreferences.setConnectionType(this.getApplicationContext(), 1);

			} catch (Exception e) {
				e.printStackTrace();
			}

			// First-time setup resets the theme to the AppConfig color and the font to Medium
			// before opening the next screen.
			ThemeHelper.setTheme(this, AppConfig.getThemeColor());
			FontHelper.setFontSize(this, FontSize.Medium);

			// AppConfig.getShowTransfers chooses the wizard over the password screen for
			// first-time setup; both receive sim=true, while the login path receives sim=false.
			if (AppConfig.getShowTransfers())
				intent = new Intent(this, StartupWizardActivity.class);
			else 
				intent = new Intent(this, AppCreatePassword.class);
			
			AppPreferences.setImsi(getApplicationContext(), imsi2);
			intent.putExtra("sim", true);
		}
		startActivity(intent);
		finish();
	}

	public static boolean isDeviceRooted(Context context) {
		return false;
	}

	/**
	 * Synchronized so two callers cannot interleave generating and saving the key. When
	 * StringCipher.enabled, generatedKey is four segments, each from a SecureRandom int turned positive.
	 */
	public static synchronized String generateAndStoreKey(Context context)
			throws NoSuchAlgorithmException, org.bouncycastle.crypto.InvalidCipherTextException {
		String generatedKey = "11111111111111111111111111111111";
		if (StringCipher.enabled) {
			generatedKey = "";
			SecureRandom random;
			for (int i = 0; i < 4; i++) {
				random = new SecureRandom();
				int randomInt = random.nextInt();
				if (randomInt < 0)
					randomInt = -randomInt;
				// A value longer than 8 digits is cut to its first 8, for example 2147483647
				// becomes 21474836; a shorter one goes through padLeft with '6' and length 8. Four
				// segments give a 32-character key.
				String s = String.valueOf(randomInt);
				if (s.length() < 8) {
					s = PersianTextUtils.padLeft(s, '6', 8);
				} else if (s.length() > 8) {
					s = s.substring(0, 8);
				}
				generatedKey += s;
			}
		}
		// The SHA-256 of the wizard payload, 32 bytes, becomes the cipher key. generatedKey is stored
		// encrypted, and the plain value is returned.
		MessageDigest md = MessageDigest.getInstance("SHA-256");
		// getBytes uses the platform default charset, so the digest depends on both the payload
		// text and that charset.
		md.update(WizardState.getWizardPayload().getBytes());
		KeyedStringCipher.setEncryptKey(md.digest());
		KdmDatabaseHelper.getInstance(context).saveEncryptionKey(
				KeyedStringCipher.encrypt(generatedKey));
		return generatedKey;
	}

	

}
