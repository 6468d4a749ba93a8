package com.example.ramin.sdrmcms.custom;

/**
 * Holds the one connectivity listener that MyApplication.setConnectivityReceiver stores.
 */
public class ConnectivityReceiver {

    public static ConnectivityReceiverListener connectivityReceiverListener;

    public interface ConnectivityReceiverListener {
    }
}
