/*
 * Base screen that applies the saved theme, font size and language before its views are built. On
 * every resume it enforces a two-minute idle session: a logged-in user within the limit gets the
 * stored activity time refreshed, and anyone else is logged out and sent to the login screen. It
 * also gives subclasses helpers for message text and IBANs.
 */
package com.valvirix.view;

import android.content.Intent;
import android.os.Bundle;

import com.com.isc.menu.AppConfig;
import com.com.isc.util.AppPreferences;
import com.com.isc.util.KdmDatabaseHelper;
import com.com.isc.util.PersianTextUtils;
import com.valvirix.view.appearance.FontHelper;
import com.valvirix.view.appearance.ThemeHelper;

import java.util.Calendar;
import java.util.Locale;

public class BaseActivity extends android.support.v4.app.FragmentActivity {

    private KdmDatabaseHelper sessionStore;
    private Calendar calendar;

    /**
     * msg goes through hexPairsToString unless the connection type is 2 and getShowLogin is false;
     * only in that case is msg returned as given.
     */
    public String formatDisplay(String msg) {
        if (AppPreferences.getConnectionType(this) != 2
                || AppConfig.getShowLogin())
            return PersianTextUtils.hexPairsToString(msg);
        else
            return msg;
    }

    /**
     * The IBAN (sheba) as requests carry it: without an "IR" prefix, spaces or dashes, e.g.
     * "IR12-0170-..." gives "120170...".
     */
    protected String formatIban(String iban) {
        String number = iban.replace("-", "").replace(" ", "");
        // regionMatches ignores case here, so a lowercase "ir" is stripped too. A string shorter
        // than two characters simply fails the match.
        if (number.regionMatches(true, 0, "IR", 0, 2))
            number = number.substring(2);
        return number;
    }

    // The session expires after two minutes without activity.
    protected boolean isTimedOut() {
        // Storing the time in calendar is a side effect that onResume relies on: it saves this
        // same instant as the new timeout.
        calendar = Calendar.getInstance();
        // Only a gap of more than 120000 ms counts as expired. For example, a stored 880000 and a
        // current 1000000 differ by exactly 120000, which still passes.
        return calendar.getTimeInMillis() - sessionStore.getTimeout() > (120 * 1000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Theme and font style are applied before super.onCreate so they take effect when the
        // window and views are created.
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

        // The else belongs to the inner if. A stored time of 0 skips the whole check. Otherwise
        // isTimedOut runs only for a logged-in user, and it runs before saveTimeout because it
        // sets calendar.
        if (sessionStore.getTimeout() != 0)
            if (AppPreferences.isLoggedIn(this)
                    && !isTimedOut())
                sessionStore.saveTimeout(calendar.getTimeInMillis());

            else {
                AppPreferences.setLoggedOut(this);
                startActivity(new Intent(this, LoginActivity.class));
                finish();
            }
    }
}
