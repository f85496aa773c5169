/*
 * Supplies a GridMenuAdapter with the SIM credit menu items, built on a new MainMenu by
 * addSimCreditMenu before getSimCreditMenuItems reads them.
 */
package com.com.isc.adapter;

import android.content.Context;

import com.com.isc.menu.MainMenu;
import com.com.isc.data.MenuItem2;

public class SimCreditMenuAdapter extends GridMenuAdapter {

	public SimCreditMenuAdapter(Context context) {
		super(context);
	}

	@Override
	protected MenuItem2[] loadItems(Context context) {
		MainMenu menu = new MainMenu();
		menu.addSimCreditMenu(context);
		return menu.getSimCreditMenuItems();
	}

}
