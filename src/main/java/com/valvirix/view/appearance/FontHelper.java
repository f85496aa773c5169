/*
 * Reads and writes the font size preference through AppPreferences, falling back to Medium when
 * nothing usable is stored or supplied, and loads the main typeface from assets.
 */
package com.valvirix.view.appearance;

import android.content.Context;
import android.graphics.Typeface;

import com.com.isc.util.AppPreferences;

public class FontHelper {

	public static FontSize getFontSize(Context context) {
		String code = AppPreferences.getFontSizeCode(context);
		// A missing stored code becomes Medium's key here, so fromKey never receives null.
		return FontSize.fromKey(code != null ? code : FontSize.Medium.getKey());
	}
	public static void setFontSize(Context context, FontSize fontSize) {
		// A null size, or one with an empty key, stores Medium instead.
		AppPreferences.setFontSizeCode(context, (fontSize != null && fontSize.getKey() != null && !fontSize.getKey().equalsIgnoreCase("") ? fontSize : FontSize.Medium).getKey());
	}
	
	public static Typeface getMainTypeface(Context context) {
		return Typeface.createFromAsset(context.getAssets(), "fonts/" + FontFace.MAIN_FONT.getFileName());
	}
}
