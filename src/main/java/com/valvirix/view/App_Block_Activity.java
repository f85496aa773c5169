/*
 * Shows a blocking error screen and marks the user logged out both on creation and on back.
 * onCreate applies the stored theme, font size and language before building the views. The
 * inflated block layout sits inside a FrameLayout root, so the help icon can stack an overlay on
 * top that a tap removes again. The action bar has back, logo click and options turned off, and
 * back finishes the activity and sends the task to the background.
 */
package com.valvirix.view;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.com.isc.util.ActionBar;
import com.com.isc.util.AppPreferences;
import com.valvirix.bts.R;
import com.valvirix.view.appearance.FontHelper;
import com.valvirix.view.appearance.ThemeHelper;

import java.util.Locale;

public class App_Block_Activity extends android.support.v4.app.FragmentActivity {

	private ActionBar actionBar;
	private FrameLayout rootLayout;
	private LinearLayout helpView;
	/**
	 * Set true when the help overlay is added and false when a tap removes it.
	 */
	private boolean helpShown = false;

	Context context = this;

	/**
	 * Uses findViewById, so it only works after setContentView has installed rootLayout. onCreate
	 * keeps that order.
	 */
	private void setupActionBar() {
		actionBar = (ActionBar) findViewById(R.id.view);
		actionBar.setHeaderText(getApplicationContext().getString(R.string.error));
		actionBar.setContext(this);
		actionBar.setActivity(this);
		actionBar.setBackState(false);
		actionBar.disableLogoClick();
		actionBar.setOptionState(false);
	}

	private void setupHelpIcon() {
		ImageView helpIcon = (ImageView) findViewById(R.id.help_icon);

		helpIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Re-applies the stored language to this activity's resources before inflating, so
				// the help overlay's strings resolve in that language. onCreate updated the
				// application context's resources instead.
				String language = AppPreferences.getLanguage(App_Block_Activity.this);
				Locale locale = new Locale(language);
				Locale.setDefault(locale);
				Configuration config = new Configuration();
				config.locale = locale;
				getResources().updateConfiguration(config, getResources().getDisplayMetrics());
				helpShown = true;
				// Inflating against rootLayout gives the overlay FrameLayout params without
				// attaching it. addView with index -1 then appends it last, so it draws above the
				// block layout.
				helpView = (LinearLayout) getLayoutInflater().inflate(R.layout.help_block, rootLayout, false);
				rootLayout.addView(helpView, -1);
				helpView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						rootLayout.removeView(helpView);
						helpShown = false;
					}
				});
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Back neither calls super nor returns to an earlier screen. It logs out, finishes and
		// moves the whole task behind other apps.
		AppPreferences.setLoggedOut(this);
		finish();
		moveTaskToBack(true);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Theme and font style are applied before super.onCreate and before any inflation, so
		// every view built afterwards picks them up.
		setTheme(ThemeHelper.getTheme(this).getThemeResId());
		getTheme().applyStyle(FontHelper.getFontSize(this).getStyleResId(), true);
		super.onCreate(savedInstanceState);
		
		AppPreferences.setLoggedOut(this);
		
		String language = AppPreferences.getLanguage(this);
		Locale locale = new Locale(language);
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		getApplicationContext().getResources().updateConfiguration(config, getApplicationContext().getResources().getDisplayMetrics());

		// A FrameLayout root wraps the inflated content, so overlays added later stack over it
		// instead of replacing it.
		rootLayout = new FrameLayout(this);
		RelativeLayout block_layout = (RelativeLayout) getLayoutInflater().inflate(R.layout.activity_block, rootLayout, false);
		rootLayout.addView(block_layout, -1);
		setContentView(rootLayout);

		setupActionBar();
		

		// If the layout has no logo view, findViewById returns null and the resulting exception is
		// swallowed. The screen then simply shows no logo.
		try {
			ImageView logoImage = (ImageView) findViewById(R.id.logo);
			logoImage.setImageResource(R.drawable.logo);
			logoImage.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			
		}

		setupHelpIcon();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		finish();
	}
}
