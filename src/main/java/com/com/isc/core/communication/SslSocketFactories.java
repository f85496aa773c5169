/*
 * Supplies Apache HttpClient's default SSL socket factory for ServerRequestTask's https scheme.
 */
package com.com.isc.core.communication;

import android.content.Context;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class SslSocketFactories {
    public static SSLSocketFactory getSslSocketFactory(Context context){
        return SSLSocketFactory.getSocketFactory();
    }
}
