/*
 * Supplies the cheque menu grid: each loadItems call fills a fresh MainMenu with addChequeItems
 * and returns getChequeMenuButtons.
 */
package com.com.isc.adapter;

import android.content.Context;

import com.com.isc.menu.MainMenu;
import com.com.isc.data.MenuItem2;

public class ThirdListLoader extends GridMenuAdapter {

	public ThirdListLoader(Context context) {
		super(context);
	}

	@Override
	protected MenuItem2[] loadItems(Context context) {
		MainMenu mainMenu = new MainMenu();

		mainMenu.addChequeItems(context);

		MenuItem2[] items2 = mainMenu.getChequeMenuButtons();
		return items2;
	}
}
