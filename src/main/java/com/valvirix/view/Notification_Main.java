/*
 * Shows the stored one-way services in a list and adds a help overlay and action-bar menu on top
 * of the screen. onCreate wraps the inflated content in a FrameLayout so setupHelpIcon can stack a
 * help view above it, then wires the action bar, the list and the add button. onResume reloads the
 * services from KdmDatabaseHelper and sets a new adapter, so entries saved by AddOneWayService
 * appear on return. onBackPressed shares the helpShown flag with the help overlay's click
 * handlers.
 */
package com.valvirix.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.com.isc.adapter.TransactionOptionsAdapter;
import com.com.isc.menu.AppConfig;
import com.com.isc.model.UiState;
import com.com.isc.util.ActionBar;
import com.com.isc.util.KdmDatabaseHelper;
import com.valvirix.bts.R;

import java.util.ArrayList;

public class Notification_Main extends BaseActivity {

	private ListView accountList;
	private TransactionOptionsAdapter accountAdapter;
	private ActionBar actionBar;
	private KdmDatabaseHelper settings;
	private FrameLayout rootFrame;
	private LinearLayout helpView;
	private RelativeLayout contentLayout;
	/**
	 * True only while the help overlay is attached to rootFrame; onBackPressed reads it to decide
	 * whether back closes the overlay.
	 */
	private boolean helpShown = false;

	/**
	 * Each tap inflates a fresh help layout and sets helpShown; tapping the overlay itself removes
	 * it and clears the flag.
	 */
	private void setupHelpIcon() {
		ImageView icon_help = (ImageView) findViewById(R.id.help_icon);
		icon_help.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				helpShown = true;
				helpView = (LinearLayout) getLayoutInflater().inflate(R.layout.help_one_way_services,
						rootFrame, false);
				// Index -1 appends the view as the last child of the FrameLayout, so it is drawn
				// over the content layout.
				rootFrame.addView(helpView, -1);
				helpView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						rootFrame.removeView(helpView);
						helpShown = false;
					}
				});
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Back is handled in order: first it closes the help overlay, then, when menuEnabled is
		// false, it calls toggleMenu, and only otherwise does it leave the activity.
		if (helpShown) {
			rootFrame.removeView(helpView);
			helpShown = false;
		} else if (!actionBar.menuEnabled) {
			actionBar.toggleMenu();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rootFrame = new FrameLayout(this);

		// Passing rootFrame with attachToRoot false gives the content FrameLayout layout params
		// without adding it twice.
		contentLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.activity_notification_main,
				rootFrame, false);
		rootFrame.addView(contentLayout, -1);
		setContentView(rootFrame);

		// Both setup calls use findViewById, so they must run after setContentView has attached
		// rootFrame.
		setupActionBar();
		setupHelpIcon();

		settings = new KdmDatabaseHelper(this);
		accountList = (ListView) findViewById(R.id.list);
		ArrayList<UiState> services = settings.getOneWayServices();

		accountAdapter = new TransactionOptionsAdapter(Notification_Main.this, R.id.accountNumber, services);
		accountList.setAdapter(accountAdapter);
		// Focusable views inside the rows can take focus, while the list itself takes neither
		// focus nor clicks.
		accountList.setItemsCanFocus(true);
		accountList.setFocusable(false);
		accountList.setFocusableInTouchMode(false);
		accountList.setClickable(false);

		LinearLayout addBtn = (LinearLayout) findViewById(R.id.addBtn);
		addBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(Notification_Main.this, AddOneWayService.class));
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs right after onCreate, and each time the activity returns to the front
		// it builds a new adapter from a fresh read of the services.
		ArrayList<UiState> services = settings.getOneWayServices();

		accountAdapter = new TransactionOptionsAdapter(Notification_Main.this, R.id.accountNumber, services);
		accountList.setAdapter(accountAdapter);
	}

	private void setupActionBar() {
		actionBar = (ActionBar) findViewById(R.id.actionBar);
		String[] rightMenu = { getString(R.string.transferServiceToSim),
				getString(R.string.update_services_information) };
		// The labels, icons and intents are matched by position: the first entry opens
		// Notification_Move_to_Sim and the second opens UpdateServicesInformation.
		int rightMenuIcon[] = { R.drawable.accountmanagement2, R.drawable.accountmanagement4 };
		actionBar.setMenuData(rightMenu, rightMenuIcon, this.contentLayout);
		Intent[] intent = { new Intent(this, Notification_Move_to_Sim.class),
						new Intent(this, UpdateServicesInformation.class) };
		actionBar.setIntents(intent);
		// An AppConfig flag chooses between two header strings for the same screen.
		if (AppConfig.usesAlternateNotificationsTitle()) {
			actionBar.setHeaderText(getString(R.string.notifications2));

		} else {
			actionBar.setHeaderText(getString(R.string.notifications));
		}
		actionBar.setBackState(true);
		actionBar.showOptions = true;
		actionBar.setContext(this);
		actionBar.setActivity(this);
	}
}
