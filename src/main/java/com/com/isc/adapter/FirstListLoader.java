/*
 * Gives GridMenuAdapter its items by building a new MainMenu, running addBillMenu and returning
 * getBillMenuItems.
 */
package com.com.isc.adapter;

import android.content.Context;

import com.com.isc.menu.MainMenu;
import com.com.isc.data.MenuItem2;

public class FirstListLoader extends GridMenuAdapter {

	public FirstListLoader(Context context) {
		super(context);
	}

	@Override
	protected MenuItem2[] loadItems(Context context) {
		MainMenu mainMenu = new MainMenu();

		mainMenu.addBillMenu(context);

		MenuItem2[] items2 = mainMenu.getBillMenuItems();
		return items2;
	}
}
