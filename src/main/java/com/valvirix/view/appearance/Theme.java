/*
 * Three colour themes, each with the name persisted as the theme code, a label resource and a
 * style resource. fromName maps a stored name back to its constant.
 */
package com.valvirix.view.appearance;

import com.valvirix.bts.R;

public enum Theme {
	
	Violet("VioletTheme", R.string.violet_theme, R.style.VioletTheme),
	Blue("BlueTheme", R.string.blue_theme, R.style.BlueTheme),
	Cyan("CyanTheme", R.string.cyan_theme, R.style.CyanTheme);

	private String name;
	private int labelResId;
	private int styleResId;
	
	private Theme(String name, int labelResId, int styleResId) {
		this.name = name;
		this.labelResId = labelResId;
		this.styleResId = styleResId;
	}
	
	/**
	 * Match is exact and case-sensitive on the three names. Null or any other string throws
	 * IllegalStateException instead of falling back.
	 */
	public static Theme fromName(String name) {
		
		if ("VioletTheme".equals(name)) return Violet;
		if ("BlueTheme".equals(name)) return Blue;
		if ("CyanTheme".equals(name)) return Cyan;
		
		throw new IllegalStateException("code is not defined");
	}
	
	public String getName() {
		return name;
	}
	
	public int getLabelResId() {
		return labelResId;
	}
	
	public int getThemeResId() {
		return styleResId;
	}
}
