/*
 * Loads and saves the theme code through AppPreferences. When nothing is stored, or a null or
 * unnamed theme is passed, it uses AppConfig's default theme name.
 */
package com.valvirix.view.appearance;

import android.content.Context;

import com.com.isc.menu.AppConfig;
import com.com.isc.util.AppPreferences;

public class ThemeHelper {

	public static Theme getTheme(Context context) {
		String code = AppPreferences.getThemeCode(context);
		// The default name must be one of Theme's three names, or fromName throws.
		return Theme.fromName(code != null ? code : AppConfig.getThemeColorName());
	}
	
	public static void setTheme(Context context, Theme theme) {
		AppPreferences.setThemeCode(context, (theme != null && theme.getName() != null && !theme.getName().equalsIgnoreCase("")) ? theme.getName() : AppConfig.getThemeColorName());
	}
	
}
