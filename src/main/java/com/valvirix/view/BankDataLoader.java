/*
 * A grid menu adapter whose items are the account menu items of a fresh MainMenu, filled by
 * addAccountMenuItems(context).
 */
package com.valvirix.view;

import android.content.Context;

import com.com.isc.adapter.GridMenuAdapter;
import com.com.isc.data.MenuItem2;
import com.com.isc.menu.MainMenu;

public class BankDataLoader extends GridMenuAdapter 
{
	public BankDataLoader(Context context) {
		super(context);
	}
	
	@Override
	protected MenuItem2[] loadItems(Context context) {
		final MainMenu mainMenu = new MainMenu();
		mainMenu.addAccountMenuItems(context);
		return mainMenu.getAccountMenuItems();
	}
}
