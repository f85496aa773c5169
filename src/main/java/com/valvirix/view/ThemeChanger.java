/*
 * Lets the user pick a theme and a font size from two spinners. Preview restarts the screen to
 * show the choice, and the stored settings stay unchanged until OK. Each start applies the stored
 * theme and font style, then writes back the original codes carried in the intent extras. Storage
 * therefore holds new values only between a preview tap and the restart that applies them. OK
 * stores the selection and returns to Main_Activity with CLEAR_TOP, while leaving by back keeps
 * the originals. A help overlay stacks over the content until it is tapped or back is pressed.
 */
package com.valvirix.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.com.isc.util.ActionBar;
import com.valvirix.bts.R;
import com.valvirix.view.appearance.FontHelper;
import com.valvirix.view.appearance.FontSize;
import com.valvirix.view.appearance.Theme;
import com.valvirix.view.appearance.ThemeHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 
 * Theme changer activity
 * 
 *
 */
public class ThemeChanger extends BaseActivity {

	private ActionBar actionBar;
	private FrameLayout rootLayout;
	private Spinner themeSpinner;
	private Spinner fontSizeSpinner;
	private ArrayAdapter<String> themeAdapter;
	private ArrayAdapter<String>fontSizeAdapter;
	/**
	 * Current spinner choices; only the preview and OK buttons write them to storage.
	 */
	private Theme selectedTheme;
	private FontSize selectedFontSize;
	/**
	 * Codes of the settings in force before the screen was first opened; each preview restart
	 * passes them on, so they survive repeated previews.
	 */
	private String oldThemeCode;
	private String oldFontSizeCode;
	private LinearLayout helpLayout;
	private boolean helpShown = false;

	private void setupActionBar() {
		actionBar = (ActionBar) findViewById(R.id.view);
		actionBar.setHeaderText(getApplicationContext()
				.getString(R.string.theme));
		actionBar.setContext(this);
		actionBar.setActivity(this);
		actionBar.setBackState(true);
		actionBar.setOptionState(false);
	}

	private void setupHelpButton() {
		final ImageView helpButton = (ImageView) findViewById(R.id.help_icon);
		helpButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				helpShown = true;
				helpLayout = (LinearLayout) getLayoutInflater().inflate(
						R.layout.help_theme, rootLayout, false);
				rootLayout.addView(helpLayout, LayoutParams.MATCH_PARENT);
				helpLayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						rootLayout.removeView(helpLayout);
						helpShown = false;
					}
				});
			}
		});
	}

	@Override
	public void onBackPressed() {
		if (helpShown) {
			rootLayout.removeView(helpLayout);
			helpShown = false;
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The starting intent must carry extras with both codes; if getExtras returns null, this
		// line throws.
		oldThemeCode = getIntent().getExtras().getString("OLD_THEME_CODE");
		oldFontSizeCode = getIntent().getExtras().getString("OLD_FONT_SIZE_CODE");
		selectedTheme = ThemeHelper.getTheme(this);
		selectedFontSize = FontHelper.getFontSize(this);
        // Theme and font style are applied before any view is inflated, because setTheme only
        // affects views created afterwards. applyStyle with force true lets the font style
        // override the theme's matching attributes.
        setTheme(selectedTheme.getThemeResId());
        getTheme().applyStyle(selectedFontSize.getStyleResId(), true);

        // The stored settings stay at the original values until the user confirms
        ThemeHelper.setTheme(this, Theme.fromName(oldThemeCode));
        FontHelper.setFontSize(this, FontSize.fromKey(oldFontSizeCode));

		rootLayout = new FrameLayout(this);
		RelativeLayout view = (RelativeLayout) getLayoutInflater().inflate(
				R.layout.activity_theme_changer, rootLayout, false);
		rootLayout.addView(view, LayoutParams.MATCH_PARENT);
		setContentView(rootLayout);

		setupActionBar();
		setupHelpButton();
        
        List<String> labels = new ArrayList<>();
        final List<Theme> themes = Arrays.asList(Theme.values());
        // Position of the stored theme in Theme.values() order, matched by name ignoring case; it
        // stays 0 when nothing matches, so the first theme is shown.
        int selectedPosition = 0;
        for(int i = 0; i < themes.size(); i++) {
            Theme theme = themes.get(i);
            labels.add(getString(theme.getLabelResId()));

		    if(selectedTheme != null && selectedTheme.getName().equalsIgnoreCase(theme.getName())) {
                selectedPosition = i;
            }
	    }

        themeSpinner = (Spinner) findViewById(R.id.themeSpinner);
		themeAdapter = new ArrayAdapter<>(this, R.layout.spinner_item, labels);
		themeAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
		themeSpinner.setAdapter(themeAdapter);
        themeSpinner.setSelection(selectedPosition);

        themeSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Spinner positions map straight to themes because the labels were added in the
                // same order.
                selectedTheme = themes.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });

        // A new list is needed because themeAdapter keeps the list it was given; clearing and
        // reusing it would change the theme spinner's items.
        labels = new ArrayList<>();
        final List<FontSize> fontSizes = Arrays.asList(FontSize.values());
        selectedPosition = 0;
        for(int i = 0; i < fontSizes.size(); i++) {
            FontSize fontSize = fontSizes.get(i);
            labels.add(getString(fontSize.getLabelResId()));

            if(selectedFontSize != null && selectedFontSize.getKey().equalsIgnoreCase(fontSize.getKey())) {
                selectedPosition = i;
            }
        }

        fontSizeSpinner = (Spinner) findViewById(R.id.fontSizeSpinner);
        fontSizeAdapter = new ArrayAdapter<>(this, R.layout.spinner_item, labels);
        fontSizeAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        fontSizeSpinner.setAdapter(fontSizeAdapter);
        fontSizeSpinner.setSelection(selectedPosition);

        fontSizeSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedFontSize = fontSizes.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });

        Button button = (Button) findViewById(R.id.preview);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Preview reuses the current intent, so the restart gets the same extras plus the
                // original codes. The new instance applies the saved choice and then resets
                // storage to the originals.
                Intent intent = getIntent();
                ThemeHelper.setTheme(ThemeChanger.this, selectedTheme);
                FontHelper.setFontSize(ThemeChanger.this, selectedFontSize);
                intent.putExtra("OLD_THEME_CODE", oldThemeCode);
                intent.putExtra("OLD_FONT_SIZE_CODE", oldFontSizeCode);
                finish();
                startActivity(intent);
            }
        });

        button = (Button) findViewById(R.id.okBtn);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only here does the selection stay in storage, since no restart follows to write
                // the originals back.
                ThemeHelper.setTheme(ThemeChanger.this, selectedTheme);
                FontHelper.setFontSize(ThemeChanger.this, selectedFontSize);
                Intent intent = new Intent(ThemeChanger.this, Main_Activity.class);
                // CLEAR_TOP finishes every activity above an existing Main_Activity in the task,
                // this screen included.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ThemeChanger.this.startActivity(intent);
            }
        });
	}
}
