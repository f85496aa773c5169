package com.valvirix.view;

import android.app.PendingIntent;
import android.telephony.SmsManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSmsManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The host's radio: keeps every data SMS the app sends (Robolectric's own shadow keeps only the
 * last one), so that TestBank can hand each part to the stand-in bank.
 */
@Implements(SmsManager.class)
public class RecordingSmsManager extends ShadowSmsManager {

    /** One data SMS the app sent. */
    static final class Sent {
        final String destination;
        final short port;
        final byte[] data;
        final PendingIntent sentIntent;

        Sent(String destination, short port, byte[] data, PendingIntent sentIntent) {
            this.destination = destination;
            this.port = port;
            this.data = data;
            this.sentIntent = sentIntent;
        }
    }

    static final List<Sent> SENT = new ArrayList<>();

    @Implementation
    @Override
    protected void sendDataMessage(String destinationAddress, String scAddress, short destinationPort,
            byte[] data, PendingIntent sentIntent, PendingIntent deliveryIntent) {
        super.sendDataMessage(destinationAddress, scAddress, destinationPort, data, sentIntent, deliveryIntent);
        synchronized (SENT) {
            SENT.add(new Sent(destinationAddress, destinationPort, data, sentIntent));
        }
    }
}
