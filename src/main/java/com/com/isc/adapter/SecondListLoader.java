/*
 * Supplies the grid with card menu items: it builds a fresh MainMenu, calls addCardMenuItems, then
 * returns getCardMenuItems.
 */
package com.com.isc.adapter;

import android.content.Context;

import com.com.isc.menu.MainMenu;
import com.com.isc.data.MenuItem2;

public class SecondListLoader extends GridMenuAdapter {

	public SecondListLoader(Context context) {
		super(context);
	}

	@Override
	protected MenuItem2[] loadItems(Context context) {
		MainMenu mainMenu = new MainMenu();

		mainMenu.addCardMenuItems(context);

		MenuItem2[] items2 = mainMenu.getCardMenuItems();
		return items2;
	}
}
