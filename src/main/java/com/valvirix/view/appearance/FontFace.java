/*
 * Lists the font files bundled with the app, each paired with a key string. FontHelper builds an
 * asset path from a constant's file name to load its typeface.
 */
package com.valvirix.view.appearance;

public enum FontFace {

	TAHOMA("TAHOMA.TTF", "tahoma"),
	THAMEEN_REGULAR("thameen.ttf", "thameen_regular"),
	THAMEEN_BOLD("thameen-bold-nh.ttf", "thameen_bold"),
	ADOBE_REGULAR("AdobeArabic-Regular.ttf", "adobe_regular"),
	ADOBE_BOLD("AdobeArabic-Bold.ttf", "adobe_bold"),
	
	MAIN_FONT("yekan.ttf", "main_font"),
	MAIN_FONT_BOLD("nassim-bold-farsidigits.ttf", "main_font_bold"),
	
	MENU_TITLES_FONT("flow-nh.ttf", "menu_titles_font");

	/**
	 * Asset file name, looked up under the fonts/ asset folder by FontHelper.getMainTypeface.
	 */
	private String fileName;
	@SuppressWarnings("unused")
	private String fontKey;

	private FontFace(String fileName, String fontKey) {
		this.fileName = fileName;
		this.fontKey = fontKey;
	}
	
	public String getFileName() {
		return fileName;
	}

}
