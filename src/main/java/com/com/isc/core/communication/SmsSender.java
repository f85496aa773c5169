/*
 * Sends an SMS and reports success once, through the listener and a custom toast. Each sendMessage
 * registers a receiver for the "SMS_SENT" action, and every part shares one PendingIntent. The
 * first result unregisters that receiver and sets sent. When AppConfig.getShowBalance() is true,
 * the body goes as Latin-1 data messages to the manifest port, with long bodies split into tagged
 * chunks; otherwise it goes as a multipart text message.
 */
package com.com.isc.core.communication;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.com.isc.core.WizardListener;
import com.com.isc.menu.AppConfig;
import com.com.isc.util.PersianTextUtils;
import com.valvirix.bts.R;

import java.util.ArrayList;

import widget.TextView;

public class SmsSender extends ContextWrapper {
	private Context context;
	/**
	 * Set by the first send result and never reset, so on one instance only the first result
	 * triggers the listener and toast.
	 */
	private boolean sent = false;
	private WizardListener listener;
	private boolean ready = false;

	public SmsSender(Context context, WizardListener listener) {
		super(context);
		this.context = context;
		this.listener = listener;
	}

	public void sendMessage(final String number, String body, final boolean sendNotice) {
		String SENT = "SMS_SENT";
		Intent sentIntent = new Intent(SENT);
		// Every call uses the same action and request code 0, so all parts report through this one
		// PendingIntent.
		PendingIntent sentPending = PendingIntent.getBroadcast(context, 0, sentIntent, PendingIntent.FLAG_IMMUTABLE);

		LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.custom_toast, null);

		// set a message
		final TextView textView = (TextView) layout.findViewById(R.id.message);

		final Toast toast = new Toast(getApplicationContext());

		toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(layout);

		BroadcastReceiver sendReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context arg0, Intent arg1) {
				// Unregisters on the first callback whatever the result code, so later parts'
				// results do not reach it; failure codes end without any report.
				context.unregisterReceiver(this);
				if (sent)
					return;
				sent = true;
				switch (getResultCode()) {
					case Activity.RESULT_OK:
						listener.onFinished();
						new Thread(new Runnable() {

							@Override
							public void run() {

								try {
									Thread.sleep(1000);

									// sendNotice picks which of the two string resources the toast
									// shows.
									if (sendNotice)
										textView.setText(getString(R.string.smssend));
									else {
										textView.setText(getString(R.string.smsmsgsend));
									}
									toast.show();
								}
								catch (InterruptedException e) {
									e.printStackTrace();
								}

							}
						}).start();
						break;
					case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
						break;
					case SmsManager.RESULT_ERROR_NO_SERVICE:
						break;
				}
			}
		};
		IntentFilter sentFilter = new IntentFilter(SENT);
		// On Android 13 and later the receiver is registered as not exported, so only broadcasts
		// from this app reach it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
			context.registerReceiver(sendReceiver, sentFilter, Context.RECEIVER_NOT_EXPORTED);
		else
			context.registerReceiver(sendReceiver, sentFilter);

		SmsManager smsMgr = SmsManager.getDefault();
		if (AppConfig.getShowBalance()) {
			// make a new packet
			ApplicationInfo info = null;
			try {
				info = this.getApplicationContext().getPackageManager().getApplicationInfo(this.getApplicationContext().getPackageName(), PackageManager.GET_META_DATA);
			}
			catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			// The Integer meta-data port is converted to the short that sendDataMessage takes.
			short port = Short.valueOf(String.valueOf((Integer) info.metaData.get("port")));
			// Bodies over 132 characters are cut into 114-character chunks. A 300-character body
			// gives ceil(300/114) = 3 chunks: 0–114, 114–228 and 228–300. Each chunk gets
			// "-<millis>-3-<index>#", with the same timestamp on every chunk.
			if (body.length() > 132) {
				double len = body.length();
				int counter = 114;
				int times = (int) Math.ceil((len / counter));
				long dateTime = System.currentTimeMillis();
				for (int i = 0; i < times; i++) {
					int end = (i == times - 1) ? body.length() : (i + 1) * counter;
					String msg = body.substring(i * counter, end) + "-" + dateTime + "-" + times + "-" + String.valueOf(i) + "#";
					// One byte per character, matching the receiver's bytesToLatin1String.
					byte[] byteMsg = PersianTextUtils.toLatin1Bytes(msg);
					smsMgr.sendDataMessage(number, null, port, byteMsg, sentPending, null);
				}
			}
			else {
				// single part data message
				body = body + "#";
				byte[] message = PersianTextUtils.toLatin1Bytes(body);
				smsMgr.sendDataMessage(number, null, port, message, sentPending, null);
			}
		}
		else {
			// Each part gets the same PendingIntent, one entry per part, as
			// sendMultipartTextMessage expects.
			ArrayList<String> smsBodyParts = SmsManager.getDefault().divideMessage(body);
			ArrayList<PendingIntent> sentIntents = new ArrayList<PendingIntent>();
			for (int i = 0; i < smsBodyParts.size(); i++) {
				sentIntents.add(sentPending);
			}
			smsMgr.sendMultipartTextMessage(number, null, smsBodyParts, sentIntents, null);
		}
	}

	// not registered anywhere in this class
	private BroadcastReceiver incomingReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			// For each PDU, the sender, a separator line and the text are added to one string,
			// shown as a short toast.
			Bundle bundle = intent.getExtras();
			SmsMessage[] msgs;
			String body = "";
			if (bundle != null) {
				Object[] pdus = (Object[]) bundle.get("pdus");
				msgs = new SmsMessage[pdus.length];
				body = "Text SMS from ";
				for (int i = 0; i < msgs.length; i++) {
					msgs[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
					body += msgs[i].getOriginatingAddress();
					body += ("\n*****TEXT MESSAGE*****\n");
					body += msgs[i].getMessageBody().toString();
				}
				Toast.makeText(context, body, Toast.LENGTH_SHORT).show();
			}

		}
	};
}
