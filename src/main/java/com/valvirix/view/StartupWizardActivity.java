/*
 * Shows the startup wizard screen in the language stored in AppPreferences, with a back-enabled
 * action bar and no help icon. WizardState's active flag is set true in onCreate and cleared in
 * onDestroy, so it reads true for the activity's lifetime. onCreateView sends the layout's
 * fragment tags to support-library inflation.
 */
package com.valvirix.view;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.com.isc.core.WizardState;
import com.com.isc.util.ActionBar;
import com.com.isc.util.AppPreferences;
import com.valvirix.bts.R;

import java.util.Locale;

/**
 * 
 * Startup wizard activity
 *
 */
public class StartupWizardActivity extends BaseActivity {
	private FrameLayout rootLayout;
	private ActionBar actionBar;
	private boolean helpShown = false;

	private void setupActionBar() {
		actionBar = (ActionBar) findViewById(R.id.actionBar);
		actionBar.setHeaderText(getApplicationContext().getString(
				R.string.startup_wizard_title));
		actionBar.setContext(this);
		actionBar.setActivity(this);
		actionBar.setBackState(true);
		actionBar.setOptionState(false);
	}

	/**
	 * The wizard shows no help, so the shared help icon is taken out of the layout with GONE.
	 */
	private void hideHelpIcon() {
		ImageView helpButton = (ImageView) findViewById(R.id.help_icon);
		helpButton.setVisibility(View.GONE);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The locale is applied before the layout is inflated, so its strings resolve in the
		// stored language; it also becomes the process default.
		String language = AppPreferences.getLanguage(this);
		Locale locale = new Locale(language);
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		getResources()
				.updateConfiguration(config, getResources().getDisplayMetrics());

		WizardState.setWizardActive(true);

		rootLayout = new FrameLayout(this);
		LinearLayout view = (LinearLayout) getLayoutInflater().inflate(
				R.layout.activity_startup_wizard, rootLayout, false);
		rootLayout.addView(view, LayoutParams.MATCH_PARENT);
		setContentView(rootLayout);

		setupActionBar();
		hideHelpIcon();
	}

	/**
	 * The layout's wizard is a support-library fragment. The framework hands &lt;fragment&gt; tags to
	 * its own fragments through this four-argument form, so they go to FragmentActivity's
	 * three-argument form, which makes support fragments.
	 */
	@Override
	public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
		if ("fragment".equals(name))
			return onCreateView(name, context, attrs);
		// Every other tag keeps the default inflation path.
		return super.onCreateView(parent, name, context, attrs);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		WizardState.setWizardActive(false);
	}
}
