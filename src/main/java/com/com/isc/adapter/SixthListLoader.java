/*
 * Gives GridMenuAdapter the service tiles: each call to loadItems builds a MainMenu, runs
 * initServiceTiles and returns getMainMenuButtons.
 */
package com.com.isc.adapter;

import android.content.Context;

import com.com.isc.menu.MainMenu;
import com.com.isc.data.MenuItem2;

public class SixthListLoader extends GridMenuAdapter {

	public SixthListLoader(Context context) {
		super(context);
	}

	@Override
	protected MenuItem2[] loadItems(Context context) {
		MainMenu mainMenu = new MainMenu();

		mainMenu.initServiceTiles(context);

		MenuItem2[] items = mainMenu.getMainMenuButtons();

		return items;
	}
}
