package com.com.isc.core.communication.messages;

import com.com.isc.core.communication.messages.impl.DefaultMessageHandler;
import com.com.isc.core.communication.messages.impl.ReceiptMessageHandler;

public class MessageHandlerFactory {

    public static MessageHandler create(String messageBody) {

        if (messageBody.contains("قابل پرداخت:") && messageBody.contains("ش ق:") && messageBody.contains("ش پ:")) {
            return new ReceiptMessageHandler();
        }

        return new DefaultMessageHandler(); // fallback or unknown
    }
}
