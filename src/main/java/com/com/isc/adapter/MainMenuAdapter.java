/*
 * Fills a GridMenuAdapter with the main menu by building a new MainMenu, populating it from the
 * context and returning its items.
 */
package com.com.isc.adapter;

import android.content.Context;

import com.com.isc.menu.MainMenu;
import com.com.isc.data.MenuItem2;

public class MainMenuAdapter extends GridMenuAdapter {

	public MainMenuAdapter(Context context) {
		super(context);
	}

	@Override
	protected MenuItem2[] loadItems(Context context) {
		MainMenu menu = new MainMenu();
		menu.populate(context);
		return menu.getMenu();
	}
}
