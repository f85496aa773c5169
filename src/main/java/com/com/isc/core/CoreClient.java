package com.com.isc.core;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * Reads the device's SIM slots from the telephony service. It is available when the phone has
 * more than one SIM slot, where an SMS may leave from a SIM other than the registered one.
 */
public class CoreClient {

	private static CoreClient instance;

	private final Context appContext;
	private final TelephonyManager telephonyManager;

	private CoreClient(Context appContext) {
		this.appContext = appContext;
		telephonyManager = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
	}

	/**
	 * One client per application; a new application (process restart) gets a new one.
	 */
	public static synchronized CoreClient getInstance(Context context) {
		Context appContext = context.getApplicationContext();
		if (instance == null || instance.appContext != appContext)
			instance = new CoreClient(appContext);
		return instance;
	}

	/**
	 * Number of SIM slots the modem serves; 1 before Android 6, which has no multi-SIM API.
	 */
	private int getSlotCount() {
		if (telephonyManager == null)
			return 0;
		if (Build.VERSION.SDK_INT >= 30)
			return telephonyManager.getActiveModemCount();
		if (Build.VERSION.SDK_INT >= 23)
			return telephonyManager.getPhoneCount();
		return 1;
	}

	/**
	 * True when the device has two or more SIM slots.
	 */
	public boolean isAvailable() {
		return getSlotCount() > 1;
	}

	/**
	 * The slot count, SIM state and network operator name, as "slots=2;simState=5;operator=…".
	 */
	public static String getInfo(Context context) {
		CoreClient client = getInstance(context);
		TelephonyManager manager = client.telephonyManager;
		if (manager == null)
			return "";
		return "slots=" + client.getSlotCount() + ";simState=" + manager.getSimState() + ";operator="
				+ manager.getNetworkOperatorName();
	}
}
