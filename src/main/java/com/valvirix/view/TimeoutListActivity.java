/*
 * List screen that applies the saved theme, font size and language when created, and enforces a
 * two-minute idle session on every resume. The check looks only at the stored time, not at the
 * logged-in flag: an expired nonzero time logs the user out and opens login, and a fresh one is
 * reset to now.
 */
package com.valvirix.view;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;

import com.com.isc.util.AppPreferences;
import com.com.isc.util.KdmDatabaseHelper;
import com.valvirix.view.appearance.FontHelper;
import com.valvirix.view.appearance.ThemeHelper;

import java.util.Calendar;
import java.util.Locale;

public class TimeoutListActivity extends ListActivity {

    private KdmDatabaseHelper sessionStore;
    private Calendar calendar;

    // The session expires after two minutes without activity.
    protected boolean isTimedOut() {
        calendar = Calendar.getInstance();
        // Only a gap of more than 120000 ms since the stored time counts as expired; exactly
        // 120000 still passes.
        return calendar.getTimeInMillis() - sessionStore.getTimeout() > (120 * 1000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the theme and font style apply to the window being created.
        setTheme(ThemeHelper.getTheme(this).getThemeResId());
        getTheme().applyStyle(FontHelper.getFontSize(this).getStyleResId(), true);
        super.onCreate(savedInstanceState);
        String lang = AppPreferences.getLanguage(this);
        Locale myLocale = new Locale(lang);
        Locale.setDefault(myLocale);
        android.content.res.Configuration config = new android.content.res.Configuration();
        config.locale = myLocale;
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
    }

    @Override
    protected void onResume() {

        super.onResume();

        sessionStore = new KdmDatabaseHelper(this);

        // A stored time of 0 skips the check, so nothing is refreshed or logged out.
        if (sessionStore.getTimeout() != 0) {
            // isTimedOut sets calendar, so the refreshed timeout saved in the else branch is the
            // same instant the check used.
            if (isTimedOut()) {
                AppPreferences.setLoggedOut(this);
                startActivity(new Intent(this, LoginActivity.class));
                finish();
            } else
                sessionStore.saveTimeout(calendar.getTimeInMillis());
        }
    }
}
