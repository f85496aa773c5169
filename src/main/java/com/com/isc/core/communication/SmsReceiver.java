/*
 * Handles incoming SMS broadcasts in two ways, depending on whether the intent carries a data
 * string. A data SMS is accepted only when its port matches the "port" manifest meta-data. Its PDU
 * bytes are then joined as Latin-1 text, sent to ResponseProcessor, and the broadcast is aborted.
 * A text SMS is read only if its first PDU comes from a stored bill sender, and its joined body is
 * dispatched through MessageHandlerFactory.
 */
package com.com.isc.core.communication;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.view.View;

import com.com.isc.core.communication.messages.MessageHandlerFactory;
import com.com.isc.data.ServiceInfo;
import com.com.isc.data.TransactionController;
import com.com.isc.util.KdmDatabaseHelper;
import com.com.isc.util.PersianTextUtils;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class SmsReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(final Context context, Intent intent) {
		String senderPort = intent.getDataString();
		if (senderPort != null) {
			// The last colon-separated token is taken as the port, so "a:b:8901" gives "8901". A
			// non-numeric token makes parseInt throw.
			StringTokenizer token = new StringTokenizer(senderPort, ":");
			String port = "0";
			while (token.hasMoreElements()) {
				port = (String) token.nextElement();
			}
			int receivedPort = Integer.parseInt(port);
			ApplicationInfo info = null;
			try {
				info = context.getPackageManager().getApplicationInfo(
						context.getPackageName(), PackageManager.GET_META_DATA);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			// The received port is compared with the Integer "port" entry from the application
			// meta-data.
			if (receivedPort == (Integer) info.metaData.get("port")) {
				final Bundle bundle = intent.getExtras();
				if (bundle != null) {
					Object[] smsBytes = (Object[]) bundle.get("pdus");
					final SmsMessage[] msgs = new SmsMessage[smsBytes.length];
					String body = "";
					for (int i = 0; i < msgs.length; i++) {
						// Falls back to the 3GPP format when the broadcast does not name one.
						msgs[i] = SmsMessage.createFromPdu((byte[]) smsBytes[i], bundle.getString("format", SmsMessage.FORMAT_3GPP));
						// a data SMS carries bytes (one per character, as SmsSender writes them), not text
						body += PersianTextUtils.bytesToLatin1String(msgs[i].getUserData());
					}
					ResponseProcessor processor = new ResponseProcessor(context, true);
					processor.process(body, true, false, TransactionController.getActivity());

					// On an ordered broadcast, this stops lower-priority receivers from seeing the
					// message.
					this.abortBroadcast();
					try {
						if (TransactionController.getOverlay() != null) {
							TransactionController.getOverlay().setVisibility(View.INVISIBLE);
						}
					} catch (Exception e) {
					}
				}
			}
		} else {
			KdmDatabaseHelper helper = new KdmDatabaseHelper(context);
			ArrayList<ServiceInfo> list = helper.getBillSenders();
			// With no bill senders stored, text SMS are ignored before any PDU is parsed.
			if (list == null || list.size() == 0) {
				return;
			}
			final Bundle bundle = intent.getExtras();
			if (bundle != null) {
				boolean fromBillSender = false;
				Object[] smsBytes = (Object[]) bundle.get("pdus");
				final SmsMessage[] msgs = new SmsMessage[smsBytes.length];
				String body = "";
				for (int i = 0; i < msgs.length; i++) {
					msgs[i] = SmsMessage.createFromPdu((byte[]) smsBytes[i]);
					String origin = msgs[0].getOriginatingAddress();
					if (i == 0) {
						for (ServiceInfo info : list) {
							if (origin != null && info.getTitle() != null) {
								// For title "123", accepted senders are "123", "0123", "0098123"
								// and "+98123".
								if (origin.equals(info.getTitle()) || origin.equals("0" + info.getTitle()) || origin.equals("0098" + info.getTitle()) || origin.equals("+98" + info.getTitle()))
									fromBillSender = true;
							}
						}
						// Only the first PDU's sender is checked; a mismatch returns before any
						// body is built.
						if (!fromBillSender)
							return;
					}
					body += msgs[i].getMessageBody();
				}
				String mobile = msgs[0].getOriginatingAddress();
				// The whole joined body both selects the handler and is passed to it with the
				// sender's address.
				MessageHandlerFactory.create(body).handle(context, mobile, body);
			}
		}
	}

}
