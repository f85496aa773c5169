/*
 * Fills a grid menu with the items from a fresh MainMenu: buildTransferMenu is run first, then
 * getInstallmentItems supplies the array.
 */
package com.com.isc.adapter;

import android.content.Context;

import com.com.isc.menu.MainMenu;
import com.com.isc.data.MenuItem2;

public class FifthListLoader extends GridMenuAdapter {

	public FifthListLoader(Context context) {
		super(context);
	}

	@Override
	protected MenuItem2[] loadItems(Context context) {
		MainMenu mainMenu = new MainMenu();

		mainMenu.buildTransferMenu(context);

		MenuItem2[] items2 = mainMenu.getInstallmentItems();
		return items2;
	}
}
