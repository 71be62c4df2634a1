package com.cylavik.power.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Asks the platform about the active network.
 */
public class NetworkUtils2 {

    private static final NetworkUtils2 instance = new NetworkUtils2();

    public static NetworkUtils2 getInstance() {
        return instance;
    }

    /**
     * An active network exists and is available (it may still be connecting).
     */
    public boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isAvailable();
    }

    /**
     * An active network is connected and can pass data.
     */
    public boolean isConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    private NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
