/*
 * Holds wizard state in static fields: an active flag and a payload string, each with a getter and
 * setter, plus the action and extra key strings. Because every field is static, all callers in the
 * process share one copy, and each set overwrites the last value.
 */
package com.com.isc.core;

public class WizardState {

    /**
     * These strings are public and not final, so whoever sends and whoever receives must read the
     * same current value.
     */
    public static String EXTRA_COMMUNICATION_TYPE = "com.valvirix.WIZARD_COMMUNICATION_TYPE";
    public static String ACTION_UPDATE_ACCOUNTS = "com.valvirix.WIZARD_UPDATE_ACCOUNTS";

    public static String ACTION_GET_ACCOUNT_PIN = "com.valvirix.WIZARD_GET_ACCOUNT_PIN";
    public static String ACTION_REGISTER_ACCOUNT = "com.valvirix.WIZARD_REGISTER_ACCOUNT";
    public static String EXTRA_ACCOUNT_PIN_FIELD = "WIZARD_ACCOUNT_PIN_FIELD";
    public static String EXTRA_FAILED_RESULT = "WIZARD_FAILED_RESULT";

    /**
     * The flag starts false and the payload starts empty, and nothing here resets them once set.
     */
    private static boolean wizardActive = false;
    private static String wizardPayload = "";

    public static String getWizardPayload() {
        return wizardPayload;
    }

    public static void setWizardPayload(String wizardPayload) {
        WizardState.wizardPayload = wizardPayload;
    }

    public static void setWizardActive(boolean wizardActive) {
        WizardState.wizardActive = wizardActive;
    }

    public static boolean isWizardActive() {
        return wizardActive;
    }

}
