/*
 * Feeds a GridMenuAdapter with service tiles, taken from a new MainMenu after initServiceTiles has
 * filled it from the context.
 */
package com.com.isc.adapter;

import android.content.Context;

import com.com.isc.menu.MainMenu;
import com.com.isc.data.MenuItem2;

public class ServiceTileAdapter extends GridMenuAdapter {

	public ServiceTileAdapter(Context context) {
		super(context);
	}

	@Override
	protected MenuItem2[] loadItems(Context context) {
		MainMenu menu = new MainMenu();
		menu.initServiceTiles(context);
		return menu.getServiceTiles();
	}

}
