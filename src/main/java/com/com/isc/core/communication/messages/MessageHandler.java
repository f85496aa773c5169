package com.com.isc.core.communication.messages;

import android.content.Context;

public interface MessageHandler {

    void handle(Context context, String sender, String message);
}
