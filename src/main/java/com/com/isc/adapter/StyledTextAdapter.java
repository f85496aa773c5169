/*
 * Supplies ArrayAdapter rows as TextViews that switch to the app's main typeface when custom fonts
 * are enabled and the stored language is "fa". Both constructors only record the context. getView
 * routes through getStyledView, so every row gets the same styling.
 */
package com.com.isc.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.com.isc.menu.AppConfig;
import com.com.isc.util.AppPreferences;
import com.com.isc.util.PersianTextUtils;
import com.valvirix.view.appearance.FontHelper;

import java.util.List;

public class StyledTextAdapter extends ArrayAdapter<String> {

	private Context context;

	public StyledTextAdapter(Context context, int textViewResourceId,
			List<String> objects) {
		super(context, textViewResourceId, objects);

		this.context = context;
	}

	public StyledTextAdapter(Context context, int textViewResourceId,
			String[] objects) {
		super(context, textViewResourceId, objects);

		this.context = context;
	}

	/**
	 * Reuses ArrayAdapter's row, which must be a TextView for the cast. The typeface is applied on
	 * each call, so a reused row is styled again.
	 */
	public TextView getStyledView(int position, View convertView,
			ViewGroup parent) {

		TextView textView = (TextView) super.getView(position, convertView,
				parent);

		if (AppConfig.isCustomFontEnabled() && AppPreferences.getLanguage(context).equalsIgnoreCase("fa")) {

			textView.setTypeface(FontHelper.getMainTypeface(context));

		}

		return textView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		return getStyledView(position, convertView, parent);
	}

	@Override
	public String toString() {

		// Passes the inherited string through persianDigitsToLatin, so any Persian digits in it
		// come back as Latin digits.
		String defaultText = super.toString();

		return PersianTextUtils.persianDigitsToLatin(defaultText);
	}
}
