package com.valvirix.view;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.com.isc.core.communication.SmsReceiver;

import bankserver.BankServer;
import bankserver.DataSms;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part for tests and the start: runs the stand-in bank server on this machine, points
 * the app at it (server.url), and carries the data SMS the app sends to it and its answers back as
 * data-SMS broadcasts on the app's port.
 */
final class TestBank implements AutoCloseable {

    static final int APP_PORT = 7070;
    static final String BANK_NUMBER = "3000";

    final BankServer server;
    private final Set<PendingIntent> acknowledged = new HashSet<>();

    private TestBank() throws Exception {
        server = new BankServer();
        server.start(0);
        BankServer.trustServerCertificate();
        System.setProperty("server.url", server.url());
        synchronized (RecordingSmsManager.SENT) {
            RecordingSmsManager.SENT.clear();
        }
        // As the system does for the manifest's receiver: Robolectric keeps only its action, not
        // its data (scheme, host, port), so the host registers it with the whole filter.
        IntentFilter filter = new IntentFilter("android.intent.action.DATA_SMS_RECEIVED");
        filter.addDataScheme("sms");
        filter.addDataAuthority("localhost", String.valueOf(APP_PORT));
        RuntimeEnvironment.getApplication().registerReceiver(new SmsReceiver(), filter, Context.RECEIVER_EXPORTED);
    }

    static TestBank start() throws Exception {
        return new TestBank();
    }

    private int smsCarried;

    /** Number of data SMS the app has sent so far. */
    int smsSent() {
        synchronized (RecordingSmsManager.SENT) {
            return smsCarried + RecordingSmsManager.SENT.size();
        }
    }

    /**
     * Lets the app work for up to the given time: runs the main looper, reports each sent SMS as
     * sent, answers it through the stand-in and delivers the answer. Returns early once nothing
     * more happens for a while.
     */
    void settle(long millis) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        long end = System.currentTimeMillis() + millis;
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() < end) {
            List<RecordingSmsManager.Sent> batch;
            synchronized (RecordingSmsManager.SENT) {
                batch = new ArrayList<>(RecordingSmsManager.SENT);
                RecordingSmsManager.SENT.clear();
                smsCarried += batch.size();
            }
            for (RecordingSmsManager.Sent sms : batch) {
                if (sms.sentIntent != null && acknowledged.add(sms.sentIntent)) {
                    Intent sent = shadowOf(sms.sentIntent).getSavedIntent();
                    app.sendOrderedBroadcast(sent, null, null, null, Activity.RESULT_OK, null, null);
                    ShadowLooper.idleMainLooper();
                }
                String answer = server.answerSms(DataSms.text(sms.data));
                if (answer != null) {
                    app.sendOrderedBroadcast(DataSms.deliveryIntent(BANK_NUMBER, APP_PORT, answer), null);
                    ShadowLooper.idleMainLooper();
                }
            }
            boolean busy = !batch.isEmpty() | !shadowOf(Looper.getMainLooper()).isIdle();
            ShadowLooper.idleMainLooper();
            if (busy) {
                quietSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quietSince > 2000) {
                return;
            }
            Thread.sleep(20);
        }
    }

    @Override
    public void close() {
        server.stop();
        System.clearProperty("server.url");
    }
}
