package com.com.isc.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.com.isc.menu.AppConfig;
import com.com.isc.util.AppPreferences;
import com.com.isc.util.KdmDatabaseHelper;
import com.valvirix.bts.R;
import com.valvirix.view.AppChangePassword;
import com.valvirix.view.AppCreatePassword;
import com.valvirix.view.CustomDialog;
import com.valvirix.view.Main_Activity;
import com.valvirix.view.PayeeAccounts;
import com.valvirix.view.PayeeCards;
import com.valvirix.view.PayeeGhabz;
import com.valvirix.view.PayeeShaba;
import com.valvirix.view.PayeeTashilat;
import com.valvirix.view.SettingActivity;
import com.valvirix.view.ThemeChanger;
import com.valvirix.view.appearance.FontHelper;
import com.valvirix.view.appearance.FontSize;
import com.valvirix.view.appearance.ThemeHelper;

/**
 * Rows of the settings screen: language, connection (SMS centre), reset, clearing the inbox,
 * theme, the application password, and, once a password exists, removing saved payees. A tap on a
 * row opens its screen or asks in a CustomDialog first. The rows depend on whether a login
 * password is stored when the adapter is made.
 */
public class ProductAdapterB extends StyledTextAdapter {

	private static final int LANGUAGE = 0, SMS_CENTER = 1, RESET = 2, CLEAR_INBOX = 3, THEME = 4,
			PASSWORD = 5, REMOVE_PAYEES = 6;

	private final Activity activity;
	private final boolean hasLogins;

	public ProductAdapterB(Activity activity) {
		this(activity, hasLogins(activity));
	}

	private ProductAdapterB(Activity activity, boolean hasLogins) {
		super(activity, android.R.layout.simple_list_item_1, titles(activity, hasLogins));
		this.activity = activity;
		this.hasLogins = hasLogins;
	}

	private static boolean hasLogins(Activity activity) {
		KdmDatabaseHelper helper = new KdmDatabaseHelper(activity);
		boolean result = helper.hasLogins();
		helper.close();
		return result;
	}

	private static String[] titles(Activity a, boolean hasLogins) {
		if (hasLogins)
			return new String[]{a.getString(R.string.language), a.getString(R.string.smsCenter),
					a.getString(R.string.resetSetting), a.getString(R.string.clearInbox), a.getString(R.string.theme),
					a.getString(R.string.changepassword2), a.getString(R.string.remove_payees)};
		return new String[]{a.getString(R.string.language), a.getString(R.string.smsCenter),
				a.getString(R.string.resetSetting), a.getString(R.string.clearInbox), a.getString(R.string.theme),
				a.getString(R.string.password)};
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		TextView row = (TextView) super.getView(position, convertView, parent);
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				open(position);
			}
		});
		return row;
	}

	private void open(int position) {
		switch (position) {
			case LANGUAGE:
				chooseLanguage();
				break;
			case SMS_CENTER:
				activity.startActivity(new Intent(activity, SettingActivity.class));
				break;
			case RESET:
				confirm(R.string.resetSetting, new Runnable() {
					public void run() {
						// The appearance defaults that a fresh start applies.
						ThemeHelper.setTheme(activity, AppConfig.getThemeColor());
						FontHelper.setFontSize(activity, FontSize.Medium);
						activity.recreate();
					}
				});
				break;
			case CLEAR_INBOX:
				confirm(R.string.clearInbox, new Runnable() {
					public void run() {
						KdmDatabaseHelper helper = new KdmDatabaseHelper(activity);
						helper.clearInbox();
						helper.close();
					}
				});
				break;
			case THEME:
				// ThemeChanger reads the settings in effect before its preview from these extras.
				activity.startActivity(new Intent(activity, ThemeChanger.class)
						.putExtra("OLD_THEME_CODE", ThemeHelper.getTheme(activity).getName())
						.putExtra("OLD_FONT_SIZE_CODE", FontHelper.getFontSize(activity).getKey()));
				break;
			case PASSWORD:
				activity.startActivity(new Intent(activity, hasLogins ? AppChangePassword.class : AppCreatePassword.class));
				break;
			case REMOVE_PAYEES:
				// one screen per kind of saved payee, as their titles say
				final Class<?>[] screens = {PayeeAccounts.class, PayeeCards.class, PayeeShaba.class, PayeeGhabz.class,
						PayeeTashilat.class};
				new android.app.AlertDialog.Builder(activity).setTitle(R.string.remove_payees).setItems(new String[]{
						activity.getString(R.string.remove_payee_accounts), activity.getString(R.string.remove_payee_cards),
						activity.getString(R.string.remove_payee_shaba), activity.getString(R.string.remove_payee_ghabz),
						activity.getString(R.string.remove_payee_tashilat)}, new android.content.DialogInterface.OnClickListener() {
					public void onClick(android.content.DialogInterface dialog, int which) {
						activity.startActivity(new Intent(activity, screens[which]));
					}
				}).show();
				break;
		}
	}

	/**
	 * The chosen language is stored and, as ThemeChanger does, the main screen is rebuilt in it.
	 */
	private void chooseLanguage() {
		final CustomDialog dialog = new CustomDialog(activity, activity.getString(R.string.language), "");
		dialog.setLanguageChooser(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setLanguage(dialog, "en");
			}
		}, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setLanguage(dialog, "fa");
			}
		});
		dialog.show();
	}

	private void setLanguage(CustomDialog dialog, String language) {
		AppPreferences.setLanguage(activity, language);
		dialog.dismiss();
		activity.startActivity(new Intent(activity, Main_Activity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
	}

	/**
	 * Asks with OK and Cancel; OK runs action and closes the dialog.
	 */
	private void confirm(int titleId, final Runnable action) {
		final CustomDialog dialog = new CustomDialog(activity, activity.getString(titleId),
				activity.getString(R.string.settings_confirm_message));
		dialog.setOkButtonListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				action.run();
			}
		});
		dialog.show();
	}
}
