/*
 * Static accessors for one private SharedPreferences file named by PREF_KEY_NAME. It holds login
 * state, language, mobile number, alarm and new-message flags, connection type, version
 * information, theme and font codes, the dual-SIM and branch markers, and short-lived NFC data.
 * Every method opens the file through the given Context and saves with commit, which writes
 * synchronously, so a value is stored by the time a setter returns. Most setters pair with a
 * getter on the same key, and each getter supplies a fixed default when its key was never written.
 */
package com.com.isc.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.com.isc.menu.AppConfig;
import com.valvirix.view.appearance.FontSize;
import com.valvirix.view.appearance.Theme;

import java.util.Calendar;

public class AppPreferences {
    /**
     * Name of the preferences file; every accessor below opens it in MODE_PRIVATE, so all keys
     * share this one file.
     */
    public final static String PREF_KEY_NAME = "Khadamat";
    public final static String LOGIN_KEY = "login";
    public final static String LANG_KEY = "lang";
    public final static String HAS_ALARM_KEY = "hasAlarm";
    public final static String MOBILE_KEY = "Mobile";
    public final static String NEW_MESSAGE_KEY = "newMessage";
    public final static String CONNECTION_TYPE_KEY = "connectionType";
    public final static String NFC_DATA_KEY = "nfcData";
    public final static String THEME_COLOR_KEY = "THEME_CODE";
    public final static String FONT_SIZE_KEY = "FONT_SIZE_CODE";
    public final static String binarySlashKey = "key";
    public final static String newVersionKey = "newVersion";
    public final static String lastVersionKey = "lastVersion";
    /**
     * This key is read and written only through getDualSimWarning and setDualSimWarningShown.
     */
    private final static String showCheckDualSIMWarningKey = "showCheckDualSIMWarning";
    public final static String branchesHaveBeenUpdated = "branchesHaveBeenUpdated";
    public final static String imsiKey = "imsi";

    /**
     * Returns "fa" when no language has been stored yet.
     */
    public static String getLanguage(final Context context) {
        return context.getSharedPreferences(PREF_KEY_NAME, Context.MODE_PRIVATE).getString(LANG_KEY, "fa");
    }

    public static void setConnectionType(Context context, int connectionType) {
        context.getSharedPreferences(PREF_KEY_NAME, Context.MODE_PRIVATE).edit().putInt(CONNECTION_TYPE_KEY, connectionType).commit();
    }

    public static void setLanguage(final Context context, final String lang) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_KEY_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(LANG_KEY, lang);
        editor.commit();
    }

    public static void setNewMessage(Context context, boolean hasNewMessage) {
        context.getSharedPreferences(PREF_KEY_NAME, Context.MODE_PRIVATE).edit().putBoolean(NEW_MESSAGE_KEY, hasNewMessage).commit();
    }

    /**
     * setLoggedIn and setLoggedOut write the same LOGIN_KEY with true and false; isLoggedIn reads
     * it back.
     */
    public static void setLoggedIn(final Context context) {
        context.getSharedPreferences(PREF_KEY_NAME, Context.MODE_PRIVATE).edit().putBoolean(LOGIN_KEY, true).commit();
    }

    public static void setMobile(final Context context, final String Mobile) {
        context.getSharedPreferences(PREF_KEY_NAME, Context.MODE_PRIVATE).edit().putString(MOBILE_KEY, Mobile).commit();
    }

    public static void setHasAlarm(final Context context, final boolean hasAlarm) {
        context.getSharedPreferences(PREF_KEY_NAME, Context.MODE_PRIVATE).edit().putBoolean(HAS_ALARM_KEY, hasAlarm).commit();
    }

    public static void setLoggedOut(final Context context) {
        context.getSharedPreferences(PREF_KEY_NAME, Context.MODE_PRIVATE).edit().putBoolean(LOGIN_KEY, false).commit();
    }

    public static void setImsi(final Context context, final String imsi) {
        context.getSharedPreferences(PREF_KEY_NAME, Context.MODE_PRIVATE).edit().putString(imsiKey, imsi).commit();
    }

    /**
     * Read back by hasNewVersion, which treats a never-written key as true.
     */
    public static void setNewVersion(final Context context, final boolean newVersionAvailable) {
        context.getSharedPreferences(PREF_KEY_NAME, Context.MODE_PRIVATE).edit().putBoolean(newVersionKey, newVersionAvailable).commit();
    }

    public static void setLastVersion(final Context context, final String lastVersion) {
        context.getSharedPreferences(PREF_KEY_NAME, Context.MODE_PRIVATE).edit().putString(lastVersionKey, lastVersion).commit();
    }

    /**
     * Defaults to true, so before setLoggedOut or setLoggedIn has ever run this reports logged in.
     */
    public static boolean isLoggedIn(final Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_KEY_NAME, Context.MODE_PRIVATE);
        return preferences.getBoolean(LOGIN_KEY, true);
    }

    /**
     * Appends "#" and the current epoch millis to the payload, e.g. "abc" saved at 1000 is stored
     * as "abc#1000". popNfcData splits on the last '#', so the payload itself may contain '#'.
     */
    public static void setNfcData(final Context context, final String nfcData) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_KEY_NAME, Context.MODE_PRIVATE);
        final long currentTime = Calendar.getInstance().getTimeInMillis();
        preferences.edit().putString(NFC_DATA_KEY, nfcData + "#" + String.valueOf(currentTime)).commit();
    }

    public static boolean hasNewMessage(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_KEY_NAME, Context.MODE_PRIVATE);
        return preferences.getBoolean(NEW_MESSAGE_KEY, false);
    }

    /**
     * Returns 1 when setConnectionType has never stored a value.
     */
    public static int getConnectionType(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_KEY_NAME, Context.MODE_PRIVATE);
        return preferences.getInt(CONNECTION_TYPE_KEY, 1);
    }

    public static void setThemeCode(Context context, String themeCode) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_KEY_NAME, Context.MODE_PRIVATE);
        preferences.edit()
                .putString(THEME_COLOR_KEY, themeCode)
                .commit();
    }

    public static String getMobile(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_KEY_NAME, Context.MODE_PRIVATE);
        return preferences.getString(MOBILE_KEY, "");
    }

    public static void setFontSizeCode(Context context, String fontSizeCode) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_KEY_NAME, Context.MODE_PRIVATE);
        preferences.edit()
                .putString(FONT_SIZE_KEY, fontSizeCode)
                .commit();
    }

    /**
     * Defaults to true when setHasAlarm has never run.
     */
    public static boolean hasAlarm(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_KEY_NAME, Context.MODE_PRIVATE);
        return preferences.getBoolean(HAS_ALARM_KEY, true);
    }

    public static boolean hasNewVersion(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_KEY_NAME, Context.MODE_PRIVATE);
        return preferences.getBoolean(newVersionKey, true);
    }

    /**
     * Returns "0.0" until setLastVersion stores a value.
     */
    public static String getLastVersion(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_KEY_NAME, Context.MODE_PRIVATE);
        return preferences.getString(lastVersionKey, "0.0");
    }

    /**
     * Reads and deletes the NFC entry in one call, so a second call returns null until setNfcData
     * runs again. The timestamp suffix is cut off and the payload is returned only if it is at
     * most 60000 ms old. Example: saved at 10000 and popped at 75000 gives an age of 65000, so the
     * result is null and the entry is already gone.
     */
    public static String popNfcData(final Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_KEY_NAME, Context.MODE_PRIVATE);
        String nfcData = null;
        if (preferences.contains(NFC_DATA_KEY)) {
            nfcData = preferences.getString(NFC_DATA_KEY, null);
        }
        if (nfcData != null) {
            // Removal happens before the age check, so a stale entry is discarded as well as a
            // fresh one.
            preferences.edit().remove(NFC_DATA_KEY).commit();
            final int separatorIndex = nfcData.lastIndexOf('#');
            final long nfcDataTime = Long.parseLong(nfcData.substring(separatorIndex + 1));
            nfcData = nfcData.substring(0, separatorIndex);
            // 1 * 60 * 1000 is 60000 ms, one minute; older data yields null.
            if (Calendar.getInstance().getTimeInMillis() - (nfcDataTime) > (1 * 60 * 1000)) { //Old NfcData
                return null;
            }
        }
        return nfcData;
    }

    /**
     * Falls back to the name of Theme.Violet when no theme code was stored.
     */
    public static String getThemeCode(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_KEY_NAME, Context.MODE_PRIVATE);
        return preferences.getString(THEME_COLOR_KEY, Theme.Violet.getName());
    }

    /**
     * Falls back to the key of FontSize.Medium when no font size code was stored.
     */
    public static String getFontSizeCode(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_KEY_NAME, Context.MODE_PRIVATE);
        return preferences.getString(FONT_SIZE_KEY, FontSize.Medium.getKey());
    }

    public static String getKey(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_KEY_NAME, Context.MODE_PRIVATE);
        return preferences.getString(binarySlashKey, "");
    }

    /**
     * Returns "TRUE" once setDualSimWarningShown has run, and an empty string before that.
     */
    public static String getDualSimWarning(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_KEY_NAME, Context.MODE_PRIVATE);
        return preferences.getString(showCheckDualSIMWarningKey, "");
    }

    public static void setDualSimWarningShown(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_KEY_NAME, Context.MODE_PRIVATE);
        preferences.edit()
                .putString(showCheckDualSIMWarningKey, "TRUE")
                .commit();
    }

    public static void setBranchesUpdated(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_KEY_NAME, Context.MODE_PRIVATE);
        preferences.edit()
                .putString(branchesHaveBeenUpdated, "TRUE")
                .commit();
    }

    /**
     * True only while AppConfig enables branch updates and no value is stored under the marker
     * key. Once setBranchesUpdated stores "TRUE", this returns false from then on.
     */
    public static boolean shouldUpdateBranches(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_KEY_NAME, Context.MODE_PRIVATE);
        String branchesHaveBeenUpdatedValue = preferences.getString(branchesHaveBeenUpdated, "");
        return AppConfig.usesBranchUpdates() && branchesHaveBeenUpdatedValue.equals("");

    }


}
