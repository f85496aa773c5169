/*
 * Holds unrelated static helpers: left padding, a weighted mod-11 check-digit test, and two
 * app-level actions. Both actions first run initApp, which applies the configured theme and a
 * medium font and clears database tables. openMainActivity does this without the reset flag and
 * then starts Main_Activity with CLEAR_TOP. showTooManyLoginFailed does it with the reset flag and
 * then shows an error dialog whose OK button finishes the calling activity.
 */
package com.com.isc.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.com.isc.menu.AppConfig;
import com.valvirix.bts.R;
import com.valvirix.view.CustomDialog;
import com.valvirix.view.Main_Activity;
import com.valvirix.view.appearance.FontHelper;
import com.valvirix.view.appearance.FontSize;
import com.valvirix.view.appearance.ThemeHelper;

public class CommonUtils {


    /**
     * Prepends c until s reaches length, e.g. ("7", '0', 3) gives "007". A string already that
     * long or longer is returned unchanged.
     */
    public static String padLeft(String s, char c, int length) {
        if (s.length() >= length) {
            return s;
        } else {
            int l = s.length();
            for (int i = l; i < length; i++) {
                s = c + s;
            }
        }
        return s;
    }

    public static void openMainActivity(final Context context) {
        initApp(context, false);

        final Intent intent = new Intent(context, Main_Activity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }


    /**
     * Needs at least 13 digit characters. Digits 1 to 12 are multiplied by the weights 47 down to
     * 5 and summed, and the 13th digit must equal the check value derived from that sum mod 11.
     */
    public static boolean isValidChecksum(String nationalCode) {
        int c = Integer.valueOf(nationalCode.substring(0, 1)) * 47 + Integer.valueOf(nationalCode.substring(1, 2)) * 43 +
                Integer.valueOf(nationalCode.substring(2, 3)) * 41 + Integer.valueOf(nationalCode.substring(3, 4)) * 37 +
                Integer.valueOf(nationalCode.substring(4, 5)) * 31 + Integer.valueOf(nationalCode.substring(5, 6)) * 29 +
                Integer.valueOf(nationalCode.substring(6, 7)) * 23 + Integer.valueOf(nationalCode.substring(7, 8)) * 19 +
                Integer.valueOf(nationalCode.substring(8, 9)) * 17 + Integer.valueOf(nationalCode.substring(9, 10)) * 13 +
                Integer.valueOf(nationalCode.substring(10, 11)) * 7 + Integer.valueOf(nationalCode.substring(11, 12)) * 5;

        c = c % 11;
        // Remainder 1 has no valid check digit, so the input is rejected. Remainder 0 requires 0,
        // and any other remainder r requires 11 - r, e.g. r = 4 requires 7.
        switch (c) {
            case 1:
                return false;
            case 0:
                c = 0;
                break;
            default:
                c = 11 - c;
                break;

        }

        if (Integer.valueOf(nationalCode.substring(12, 13)) == c) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Applies the theme and font, then clears the database tables; resetApp is passed on to
     * clearAllTables.
     */
    private static void initApp(Context context, boolean resetApp) {
        ThemeHelper.setTheme(context, AppConfig.getThemeColor());
        FontHelper.setFontSize(context, FontSize.Medium);
        KdmDatabaseHelper kdmDatabaseHelper = new KdmDatabaseHelper(context);
        kdmDatabaseHelper.clearAllTables(resetApp);
    }


    public static void showTooManyLoginFailed(Context context) {
        initApp(context, true);
        CustomDialog dialog = new CustomDialog(context, context.getString(R.string.error), context.getString(R.string.too_many_login_failed_reset_application));
        // Casts context to Activity, so callers must pass an Activity here.
        dialog.setOkFinishActivity((Activity) context);
        dialog.show();
    }

}
