package com.com.isc.adapter;

import android.content.Context;

import com.com.isc.menu.MainMenu;
import com.com.isc.data.MenuItem2;
import com.com.isc.util.AppPreferences;
import com.valvirix.bts.R;

public class UnreadInboxListLoader extends GridMenuAdapter {

	private Context context;

	public UnreadInboxListLoader(Context context) {
		super(context);

		this.context = context;
	}

	/*
	 * Check if there are unread messages in the user's inbox and update the
	 * mail icon if necessary.
	 */
	@Override
	protected void onRowBound(int row) {

		if (AppPreferences.hasNewMessage(context)
				&& items[2 * row].getIconId() == R.drawable.app_inbox_selector) {
			leftIcon.setImageResource(R.drawable.app_inbox_unread_selector);

		}
	}

	@Override
	protected MenuItem2[] loadItems(Context context) {
		MainMenu mainMenu = new MainMenu();

		mainMenu.buildMainMenu(context);

		return mainMenu.getMainMenuItems();
	}
}
