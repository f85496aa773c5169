/*
 * Shows the About screen. onCreate wraps the inflated about layout in a FrameLayout so that a help
 * overlay can later be stacked on top of it. It then appends the version name and release date to
 * their labels, sets the bank name and shows the logo. The help icon adds the overlay and sets
 * helpShown; a tap on the overlay or the back key removes it, and back leaves the screen only when
 * no overlay is showing.
 */
package com.valvirix.view;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.com.isc.menu.AppConfig;
import com.com.isc.util.ActionBar;
import com.com.isc.util.AppPreferences;
import com.valvirix.bts.R;

import widget.TextView;

public class AboutActivity extends BaseActivity
{
	private ActionBar actionBar;
	private FrameLayout contentFrame;
	private LinearLayout helpLayout;
	/**
	 * True only while the help overlay is attached to contentFrame; onBackPressed reads it to
	 * decide whether back closes the overlay or the screen.
	 */
	private boolean helpShown = false;

	private void initActionBar()
	{
		actionBar = (ActionBar) findViewById(R.id.view);
		actionBar.setHeaderText(this.getApplicationContext().getString(R.string.aboutApplication));
		actionBar.setContext(this);
		actionBar.setActivity(this);
		actionBar.setBackState(true);
		actionBar.setOptionState(false);
	}

	private void initHelpIcon()
	{
		ImageView helpIcon = (ImageView) findViewById(R.id.help_icon);
		helpIcon.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				helpShown = true;
				helpLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.help_about, contentFrame, false);
				// The int argument is a child index, and MATCH_PARENT equals -1, which appends the
				// overlay last so the FrameLayout draws it over the main layout.
				contentFrame.addView(helpLayout, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
				helpLayout.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						contentFrame.removeView(helpLayout);
						helpShown = false;
					}
				});
			}
		});
	}

	@Override
	public void onBackPressed()
	{
		if (helpShown)
		{
			contentFrame.removeView(helpLayout);
			helpShown = false;
			return;
		}
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		contentFrame = new FrameLayout(this);
		LinearLayout mainLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.about, contentFrame, false);
		contentFrame.addView(mainLayout, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		// This must run before initActionBar and initHelpIcon, whose findViewById calls search the
		// content set here.
		setContentView(contentFrame);

		initActionBar();
		initHelpIcon();

		try
		{
			String language = AppPreferences.getLanguage(this);

			// Both branches append to the label text already in the layout, for example "Version"
			// becomes "Version  " plus the version name. The "fa" branch casts to widget.TextView,
			// the other to android.widget.TextView. A null language throws here, and the empty
			// catch then leaves every label unfilled.
			if(language.equals("fa"))
			{
				String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
				TextView version = (TextView) findViewById(R.id.version);
				version.setText(version.getText().toString() + "  " + versionName);
				TextView releaseDate = (TextView) findViewById(R.id.releaseDate);
				String date = getString(R.string.jalali_release_date);
				releaseDate.setText(releaseDate.getText().toString() + "  " + date);

				TextView name = (TextView) findViewById(R.id.name);
				name.setText(AppConfig.getMobileBankName(this));
			}
			else
			{
				String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
				android.widget.TextView version = (android.widget.TextView) findViewById(R.id.version);
				version.setText(version.getText().toString() + "  " + versionName);
				android.widget.TextView releaseDate = (android.widget.TextView) findViewById(R.id.releaseDate);
				String date = getString(R.string.jalali_release_date);
				releaseDate.setText(releaseDate.getText().toString() + "  " + date);

				android.widget.TextView name = (android.widget.TextView) findViewById(R.id.name);
				name.setText(AppConfig.getMobileBankName(this));
			}
			// The logo sits inside the same try, so it stays as laid out when any earlier step
			// throws.
			ImageView logo = (ImageView) findViewById(R.id.logo);
			logo.setImageResource(R.drawable.logo);
			logo.setVisibility(View.VISIBLE);
		}
		catch (Exception e)
		{
		}
	}
}
