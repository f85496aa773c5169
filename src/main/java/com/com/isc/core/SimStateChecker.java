/*
 * Reports whether the device's SIM is ready. It asks the TelephonyManager system service for the
 * SIM state and compares it with SIM_STATE_READY.
 */
package com.com.isc.core;

import android.content.Context;
import android.telephony.TelephonyManager;

public class SimStateChecker {

    public Boolean isSimReady(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        boolean isSimReady = false;
        // Any other state, such as absent, locked or unknown, leaves the result false.
        if ( manager.getSimState() == TelephonyManager.SIM_STATE_READY )
            isSimReady = true;
        return isSimReady;
    }

}
