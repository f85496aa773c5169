/*
 * Wraps CoreClient calls so that no exception escapes. isCoreAvailable returns the client's
 * availability and also calls getCoreInfo, ignoring its result; getCoreInfo returns the client's
 * info string. On any exception the stack trace is printed and the result is false or an empty
 * string.
 */
package com.com.isc.util;

import android.content.Context;

import com.com.isc.core.CoreClient;

public class CoreHelper {

    public static boolean isCoreAvailable(Context context) {
        boolean isCoreAvailable = false;
        try {
            CoreClient core = CoreClient.getInstance(context);
            isCoreAvailable = core.isAvailable();
            getCoreInfo(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isCoreAvailable;
    }
    public static String getCoreInfo(Context context) {
        String coreInfo = "";
        try {
            CoreClient.getInstance(context);
            coreInfo = CoreClient.getInfo(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return coreInfo;
    }
}
