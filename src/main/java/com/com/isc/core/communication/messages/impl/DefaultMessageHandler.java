package com.com.isc.core.communication.messages.impl;

import android.content.Context;

import com.com.isc.core.communication.messages.MessageHandler;

public class DefaultMessageHandler implements MessageHandler {

    @Override
    public void handle(Context context, String sender, String message) {
        // Unknown message, nothing to do
    }
}
