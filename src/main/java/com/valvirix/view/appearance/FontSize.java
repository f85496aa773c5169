/*
 * Defines four font sizes, each with the key stored in preferences, a label string resource and a
 * style resource. fromKey turns a stored key back into a constant.
 */
package com.valvirix.view.appearance;

import com.valvirix.bts.R;

public enum FontSize {
	
	Small("Small", R.string.small, R.style.FontSize_Small),
	Medium("Medium", R.string.medium, R.style.FontSize_Medium),
	Large("Large", R.string.large, R.style.FontSize_Large),
	Xlarge("Xlarge", R.string.xlarge, R.style.FontSize_Xlarge);

	private String key;
	private int labelResId;
	private int styleResId;
	
	private FontSize(String key, int labelResId, int styleResId) {
		this.key = key;
		this.labelResId = labelResId;
		this.styleResId = styleResId;
	}
	
	/**
	 * Matching ignores case, so "LARGE" gives Large, and an unrecognised key such as "huge" gives
	 * Medium. The key must not be null, because equalsIgnoreCase is called on it.
	 */
	public static FontSize fromKey(String key) {
		if (key.equalsIgnoreCase(Small.getKey())) return Small;
		else if (key.equalsIgnoreCase(Medium.getKey())) return Medium;
		else if (key.equalsIgnoreCase(Large.getKey())) return Large;
		else if (key.equalsIgnoreCase(Xlarge.getKey())) return Xlarge;
		return FontSize.Medium;
	}
	
	public int getStyleResId() {
		return styleResId;
	}
	public String getKey() {
		return key;
	}
	public int getLabelResId() {
		return labelResId;
	}
}
