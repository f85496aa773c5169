/*
 * Lists other services through a SixthListLoader adapter and offers an action-bar menu with one
 * Inbox entry and a help overlay. onCreate wraps the inflated content in a FrameLayout so
 * setupHelpIcon can place the overlay above it. onKeyDown closes that overlay on back using the
 * shared helpShown flag, and onResume redraws the list rows.
 */
package com.valvirix.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.com.isc.adapter.SixthListLoader;
import com.com.isc.menu.AppConfig;
import com.com.isc.util.ActionBar;
import com.valvirix.bts.R;

/**
 * Other Services
 * 
 */
public class OtherServiceMain extends BaseActivity {

	private ListView serviceList;
	private FrameLayout rootFrame;
	private LinearLayout helpView;
	private RelativeLayout contentLayout;
	/**
	 * True only between adding the help overlay and removing it; onKeyDown uses it to intercept
	 * back.
	 */
	private boolean helpShown = false;

	private void setupActionBar() {
		ActionBar actionBar = (ActionBar) findViewById(R.id.actionBar);
		// Menu List
		String[] menuList = { this.getString(R.string.inbox) };
		int[] menuIcons = { R.drawable.message2 };
		actionBar.setMenuData(menuList, menuIcons, this.contentLayout);

		Intent[] intents = { new Intent(this, Inbox_Activity.class) };
		actionBar.setIntents(intents);

		// Either of two AppConfig flags picks the tatOtherServices header; with neither set, the
		// otherServices header is used.
		int description = (AppConfig.usesAlternateServicesTitle() || AppConfig.usesPartnerServicesTitle())
				? R.string.tatOtherServices
				: R.string.otherServices;
		actionBar.setHeaderText(this.getString(description));
		actionBar.setContext(this);
		actionBar.setActivity(this);
		actionBar.setBackState(true);
	}

	private void setupHelpIcon() {
		ImageView icon_help = (ImageView) findViewById(R.id.help_icon);
		icon_help.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				helpShown = true;
				helpView = (LinearLayout) getLayoutInflater().inflate(R.layout.help_other_services,
						rootFrame, false);
				rootFrame.addView(helpView, -1);
				// Only a tap on the overlay's content child closes it; taps elsewhere on the
				// overlay do not.
				helpView.findViewById(R.id.content).setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						rootFrame.removeView(helpView);
						helpShown = false;
					}
				});
			}
		});
	}

	/**
	 * On Create Activity
	 * 
	 * inflates the layout and sets the adapter of the services list
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rootFrame = new FrameLayout(this);

		contentLayout = (RelativeLayout) this.getLayoutInflater().inflate(R.layout.activity_other_services,
				this.rootFrame, false);
		this.rootFrame.addView(contentLayout, -1);
		this.setContentView(this.rootFrame);

		// Both setup steps look up views, so they must run after setContentView.
		this.setupActionBar();
		this.setupHelpIcon();

		// Extracting the list from the xml
		serviceList = (ListView) findViewById(R.id.list);

		SixthListLoader listLoader = new SixthListLoader(this);
		serviceList.setAdapter(listLoader);
	}
	
	

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (helpShown == true) {
				rootFrame.removeView(helpView);
				helpShown = false;
				return false;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Redraws the existing rows without replacing the adapter, so row views are rebuilt from
		// whatever the adapter returns now.
		serviceList.invalidateViews();
	}
}
