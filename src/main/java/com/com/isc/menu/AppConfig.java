/*
 * Gathers this build's fixed configuration: bank names read from string resources, server and
 * download addresses, the theme, the card prefix key and a long set of feature flags. Most methods
 * return constants, so behaviour changes only by editing them. Each family and bank check compares
 * two string literals, so each always returns the same value. A few public static booleans can be
 * assigned by any code at run time, and getTransferModule and getPinRequired read two of them.
 */
package com.com.isc.menu;

import android.content.Context;

import com.valvirix.bts.R;
import com.valvirix.view.appearance.Theme;

public class AppConfig {

    /**
     * These flags start with fixed values and have no setters here, so their getters always return
     * these values.
     */
    private static boolean showDashboard = true;
    private static boolean showBalance = true;
    private static boolean showHistory = true;
    private static boolean showSettings = true;
    private static boolean showTransfers = true;
    private static boolean showLogin = true;
    private static boolean isAsterEnabled = false;
    private static boolean isMeliEnabled = true;

    /**
     * These are public and mutable: any class can switch them at run time, and later reads see the
     * latest assignment.
     */
    public static boolean isTestMode = false;
    public static boolean isDemoBuild = false;
    public static boolean hasTransferModule = false;
    public static boolean isPushEnabled = false;

    public static boolean isDebugLog = false;

    public static boolean showSplash = true;
    /**
     * It has no initializer, so it starts false like the other booleans until some code assigns
     * it.
     */
    public static boolean isPinRequired;

    /**
     * isKeyValid compares against this value as a whole, and getLicenseKey returns it.
     */
    private static String licenseKey = "627648";

    private static boolean isLegacyEnabled = false;

    /**
     * The three name getters read string resources, so they need a valid Context and return the
     * text for the device's current resource configuration.
     */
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
     * Exact, case-sensitive match against licenseKey; PayeeRepository passes the first six
     * characters of a payee reference, and a null argument throws NullPointerException because
     * equals is called on it.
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
    /**
     * When a JVM system property named server.url is set, its value replaces the built-in address;
     * otherwise the default is returned.
     */
    public static String getServerUrl() {
        return System.getProperty("server.url", "https://mobile.bank.example:9899/android");
    }

    // The argument is not used; the link is fixed.
    public static String getDownloadUrl(String token) {
        return "https://www.bank.example/index.php?module=cdk&func=loadmodule&system=cdk&sismodule=user/content_view.php&sisOp=view&ctp_id=29&cnt_id=320117&id=56&download=1";
    }

    /**
     * getThemeColorName returns the name of the same Theme constant, so the two agree only while
     * both refer to Cyan.
     */
    public static Theme getThemeColor() {
        return Theme.Cyan;
    }
    public static String getThemeColorName() {
        return Theme.Cyan.getName();
    }

    /**
     * True because isCedarPlus compares the literal with itself; isCedar is false, as are isAster,
     * isDune, isElm and isFern, whose two literals differ.
     */
    public static boolean isCedarFamily() {
        return isCedarPlus() || isCedar();
    }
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

    /**
     * The bank checks compare the bank of this build, the one getBankName names, with each
     * bank's name, in the same way as the family checks above: only isTsaderat returns true.
     */
    public static boolean isTsaderat() {
        return  "Tsaderat".equals("Tsaderat");
    }
    public static boolean isSaderat() {
        return  "Tsaderat".equals("Saderat");
    }
    public static boolean isMeli() {
        return  "Tsaderat".equals("Meli");
    }
    public static boolean isSmadan() {
        return  "Tsaderat".equals("Smadan");
    }
    public static boolean isAyandeh() {
        return  "Tsaderat".equals("Ayandeh");
    }
    public static boolean isNoor() {
        return  "Tsaderat".equals("Noor");
    }
    /**
     * True because isTsaderat always returns true.
     */
    public static boolean isSaderatFamily() {
        return isSaderat() || isTsaderat();
    }

    /**
     * The own-bank card prefix that isKeyValid checks card numbers against.
     */
    public static String getLicenseKey() {
        return licenseKey;
    }

    public static boolean getMeliEnabled() {
        return isMeliEnabled;
    }

    /*
     * The flags below are fixed for this build. Flags for other banks' variants (the numbered
     * profiles and card-account banks that send an account number with "gap", the secondary
     * build, the second settlement bank, the charge-hidden and basic variants) are false.
     * Otherwise a flag is on where on shows a field, option or screen, and off where on only
     * hides one.
     */
    public static boolean hasBillServicesMenu() {
        return true;
    }
    public static boolean hasInAppUpdate() {
        // Updates come from getDownloadUrl, so the "version" text names the download link.
        return false;
    }
    public static boolean hasLogoIcon() {
        return true;
    }
    public static boolean hasPayrollTransactionTitles() {
        return true;
    }
    public static boolean hasPinTypeSelection() {
        return true;
    }
    public static boolean hidesSettleIdentity() {
        return false;
    }
    public static boolean isAmountConfirmationEnabled() {
        return true;
    }
    public static boolean isBankProfileOne() {
        return false;
    }
    public static boolean isBankProfileTwo() {
        return false;
    }
    public static boolean isBankProfileThree() {
        return false;
    }
    public static boolean isBankProfileFour() {
        return false;
    }
    public static boolean isBarcodeTextFlavor() {
        return false;
    }
    public static boolean isGprsCardFlavor() {
        return false;
    }
    public static boolean isPayeeBookFlavor() {
        return false;
    }
    public static boolean isSavedPayeeFlavor() {
        return false;
    }
    public static boolean isPayeeListFlavor() {
        return true;
    }
    public static boolean isBasicVariant() {
        return false;
    }
    public static boolean isChargeHiddenVariant() {
        return false;
    }
    public static boolean isChargeHiddenAltVariant() {
        return false;
    }
    public static boolean isBillPaymentEnabled() {
        return true;
    }
    public static boolean isCustomFontEnabled() {
        return true;
    }
    public static boolean isCvv2AlwaysRequired() {
        return false;
    }
    public static boolean isOwnCardCvv2Exempt() {
        return false;
    }
    public static boolean isFirstCardAccountBank() {
        return false;
    }
    public static boolean isSecondCardAccountBank() {
        return false;
    }
    public static boolean isThirdCardAccountBank() {
        return false;
    }
    public static boolean isFullPayeeListEnabled() {
        return true;
    }
    public static boolean isOwnCardsModeEnabled() {
        return true;
    }
    public static boolean isLinkedCardsModeEnabled() {
        return false;
    }
    public static boolean isNumericPaymentId() {
        return true;
    }
    public static boolean usesNumericSettleId() {
        return true;
    }
    public static boolean isPasswordFree() {
        return false;
    }
    public static boolean isPayeeSelectionEnabled() {
        return true;
    }
    /**
     * isPrimaryBuild is true and isSecondaryBuild false, so code that branches on either takes the
     * primary path.
     */
    public static boolean isPrimaryBuild() {
        return true;
    }
    public static boolean isSecondaryBuild() {
        return false;
    }
    public static boolean isSettlementBank() {
        return true;
    }
    public static boolean isSecondSettlementBank() {
        return false;
    }
    public static boolean isSingleCredentialMode() {
        return false;
    }
    public static boolean isSmsTransferAllowed() {
        return true;
    }
    /**
     * Token support is on, while the token list and token-only modes below are off.
     */
    public static boolean isTokenEnabled() {
        return true;
    }
    public static boolean isTokenListEnabled() {
        return false;
    }
    public static boolean isTokenOnly() {
        return false;
    }
    public static boolean shouldResetBranches() {
        return true;
    }
    public static boolean usesBranchUpdates() {
        return true;
    }
    public static boolean usesAlternateNotificationsTitle() {
        return false;
    }
    public static boolean usesAlternateServicesTitle() {
        return false;
    }
    public static boolean usesPartnerServicesTitle() {
        return false;
    }
    public static boolean usesAlternateTransactionTitles() {
        return false;
    }
    public static boolean usesThreeDecimalRouble() {
        return false;
    }

    /**
     * Every getter below only reads a static field. getTransferModule and getPinRequired read
     * public fields that other code may change, so their results can vary during a run. The rest
     * return their initial values, since nothing in this class assigns those fields.
     */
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
