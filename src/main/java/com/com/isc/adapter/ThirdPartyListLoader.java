/*
 * Gives the grid its items by building a new MainMenu, running buildInstallmentMenu and returning
 * the array from buildTileGroupsA.
 */
package com.com.isc.adapter;

import android.content.Context;

import com.com.isc.menu.MainMenu;
import com.com.isc.data.MenuItem2;

public class ThirdPartyListLoader extends GridMenuAdapter {

	public ThirdPartyListLoader(Context context) {
		super(context);
	}

	@Override
	protected MenuItem2[] loadItems(Context context) {
		MainMenu mainMenu = new MainMenu();

		mainMenu.buildInstallmentMenu(context);

		MenuItem2[] items2 = mainMenu.buildTileGroupsA();
		return items2;
	}
}
