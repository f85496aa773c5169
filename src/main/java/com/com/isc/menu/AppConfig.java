package com.com.isc.menu;

import android.content.Context;

import com.valvirix.bts.R;
import com.valvirix.view.appearance.Theme;

/**
 * Static build-wide settings and branding lookups. All members are static and shared by the whole
 * process.
 */
public class AppConfig {

    private static boolean showDashboard = true;
    private static boolean showBalance = true;
    private static boolean showHistory = true;
    private static boolean showSettings = true;
    private static boolean showTransfers = true;
    private static boolean showLogin = true;
    private static boolean isAsterEnabled = false;

    public static boolean isTestMode = false;
    public static boolean isDemoBuild = false;
    public static boolean hasTransferModule = false;
    public static boolean isPushEnabled = false;

    public static boolean isDebugLog = false;

    public static boolean showSplash = true;
    public static boolean isPinRequired;

    /**
     * isKeyValid compares a whole string to this value, and the payee filters compare the first
     * six characters of a reference to it.
     */
    private static String licenseKey = "627648";

    private static boolean isLegacyEnabled = false;

    public static String getBankName(Context context) {
        return context.getString(R.string.tsaderatbank);
    }

    public static String getBankTitle(Context context) {
        return context.getString(R.string.tsaderat);
    }

    public static String getMobileBankName(Context context) {
        return context.getString(R.string.tsaderatMobileBank);
    }

    /**
     * True only on an exact, case-sensitive match. A null keyHash throws NullPointerException.
     */
    public static boolean isKeyValid(String keyHash) {
        if (  keyHash.equals(licenseKey) )
            return true;
        return false;
    }

    public static String getAppCode() {
        return "98200046";
    }
    public static String getHost() {
        return "www.bank.example";
    }
    public static String getDefaultSuffix() {
        return "";
    }
    public static String getBranchesFileName() {
        return "branches-bts.txt";
    }
    public static String getServerUrl() {
        return "https://mobile.bank.example:9899/android";
    }

    // The argument is not used; the link is fixed.
    public static String getDownloadUrl(String token) {
        return "https://www.bank.example/index.php?module=cdk&func=loadmodule&system=cdk&sismodule=user/content_view.php&sisOp=view&ctp_id=29&cnt_id=320117&id=56&download=1";
    }

    public static Theme getThemeColor() {
        return Theme.Cyan;
    }
    public static String getThemeColorName() {
        return Theme.Cyan.getName();
    }

    /**
     * True because isCedarPlus always returns true.
     */
    public static boolean isCedarFamily() {
        return isCedarPlus() || isCedar();
    }
    /**
     * Each of these family checks compares two fixed literals, so only isCedarPlus returns true.
     * The rest always return false.
     */
    public static boolean isAster() {
        return  "CedarPlus".equals("Aster");
    }
    public static boolean isCedar() {
        return  "CedarPlus".equals("Cedar");
    }
    public static boolean isCedarPlus() {
        return  "CedarPlus".equals("CedarPlus");
    }
    public static boolean isDune() {
        return  "CedarPlus".equals("Dune");
    }
    public static boolean isElm() {
        return  "CedarPlus".equals("Elm");
    }

    public static boolean isFern() {
        return  "CedarPlus".equals("Fern");
    }

    public static boolean getAsterEnabled() {
        return isAsterEnabled;
    }

    public static boolean getShowDashboard() {
        return showDashboard;
    }

    public static boolean getShowBalance() {
        return showBalance;
    }

    public static boolean getShowHistory() {
        return showHistory;
    }

    public static boolean getShowSettings() {
        return showSettings;
    }

    public static boolean getTransferModule() {
        return hasTransferModule;
    }

    public static boolean getShowLogin() {
        return showLogin;
    }

    public static boolean getPinRequired() {
        return isPinRequired;
    }

    public static boolean getShowTransfers() {
        return showTransfers;
    }
}
