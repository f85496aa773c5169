/*
 * Shows unpaid-bill alerts in two ways: a status bar notification that opens LoginActivity when
 * tapped, or a ResponseResult screen started directly. It also maps bill type codes to icon
 * drawables. The methods are independent static helpers that can be called with any Context.
 */
package com.valvirix.view.appearance;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.com.isc.menu.AppConfig;
import com.valvirix.bts.R;
import com.valvirix.view.LoginActivity;
import com.valvirix.view.ResponseResult;

public class NotificationHelper {

	/**
	 * Comparison is exact and case-sensitive. Any code not listed, including "bUD", falls through
	 * to other_bill_type. The type must not be null.
	 */
	public static int getBillIconRes(String type) {
		if (type.equals("bWA")) return R.drawable.abfa;
		if (type.equals("bEL")) return R.drawable.bargh;
		if (type.equals("bGA")) return R.drawable.gaaz;
		if (type.equals("bTC")) return R.drawable.tell_sabet;
		if (type.equals("bMC")) return R.drawable.mobile_phone_bill;
		if (type.equals("bMN")) return R.drawable.shahrdari;
		if (type.equals("bTX")) return R.drawable.tax;
		if (type.equals("bPL")) return R.drawable.naja;
		if (type.equals("bUD")) {
		}
		return R.drawable.other_bill_type;
	}

	public static void notifyUnpaidBill(Context context) {
		showNotification(context, context.getString(R.string.you_have_a_new_unpaid_bill));
	}
	
	public static void showNotification(Context context, String notificationString) {
		String appName = context.getString(R.string.app_name);
		// Uses request code 0 and flags 0, so a tap on the notification starts LoginActivity.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, new Intent(context, LoginActivity.class), 0);
		
		Notification notification;
		// The small icon depends on build configuration: logo when AppConfig reports one,
		// otherwise the aboutus drawable.
		if (AppConfig.hasLogoIcon()) {
			notification = new Notification(R.drawable.logo, appName + "\r\n" + notificationString , System.currentTimeMillis());
		} else {
			notification = new Notification(R.drawable.aboutus, appName + "\r\n" + notificationString , System.currentTimeMillis());
		}
		// Auto cancel removes the notification once the user taps it.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		
		notification.setLatestEventInfo(context, appName, notificationString, contentIntent);
		NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Because the id is always 0, each new notification replaces the previous one posted here
		// instead of stacking.
		nm.notify(0, notification);
	}
	
	public static void showUnpaidBillScreen(Context context) {
		Intent i = new Intent(context, ResponseResult.class);
        Bundle b = new Bundle();
        // The message array holds the unpaid-bill title first and its body text second.
        i.putExtra("message", new String[]{context.getString(R.string.unpaid_bill), context.getString(R.string.you_have_a_new_unpaid_bill)});
        i.putExtras(b);
        i.putExtra("response_status", true);
        i.putExtra("has_2_btn", false);
        i.putExtra("show-tick", true);
        // Required because the context may not be an Activity (for example a service or receiver),
        // and starting an activity from such a context needs a new task.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(i);
	}
	
}
