package com.valvirix.view;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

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

    private TestBank() throws Exception {
        server = new BankServer();
        server.start(0);
        BankServer.trustServerCertificate();
        System.setProperty("server.url", server.url());
        synchronized (RecordingSmsManager.SENT) {
            RecordingSmsManager.SENT.clear();
        }
    }

    static TestBank start() throws Exception {
        return new TestBank();
    }

    /** Number of data SMS the app has sent so far. */
    int smsSent() {
        synchronized (RecordingSmsManager.SENT) {
            return RecordingSmsManager.SENT.size();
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
            }
            for (RecordingSmsManager.Sent sms : batch) {
                if (sms.sentIntent != null) {
                    Intent sent = shadowOf(sms.sentIntent).getSavedIntent();
                    app.sendOrderedBroadcast(sent, null, null, null, Activity.RESULT_OK, null, null);
                    // parts of one request share their sent intent and receiver: one at a time
                    ShadowLooper.idleMainLooper();
                }
                String answer = server.answerSms(DataSms.text(sms.data));
                if (answer != null) {
                    // Robolectric registers manifest receivers without their data filter: name the receiver
                    app.sendOrderedBroadcast(DataSms.deliveryIntent(BANK_NUMBER, APP_PORT, answer)
                            .setClassName(app, "com.com.isc.core.communication.SmsReceiver"), null);
                }
            }
            boolean busy = !batch.isEmpty() | !shadowOf(Looper.getMainLooper()).isIdle();
            ShadowLooper.idleMainLooper();
            if (busy) {
                quietSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quietSince > 400) {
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
