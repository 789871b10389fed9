/*
 * Receives connectivity callbacks on whatever thread ConnectivityManager uses and reposts each one
 * to the main looper, so NetWorkKtvConManager handles availability and loss on a single thread.
 */
package com.mellavio.plugin.songroom.utils;

import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Handler;
import android.os.Looper;

import com.mellavio.plugin.songroom.ktvroom.NetWorkKtvConManager;

/**
 * Hands the system's network changes to NetWorkKtvConManager on the main thread.
 */
public class NetworkKtvCallbackImpl extends ConnectivityManager.NetworkCallback {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onAvailable(Network network) {
        // Every onAvailable passes true; the Network object itself is not forwarded.
        mainHandler.post(() -> NetWorkKtvConManager.getInstance().networkOnAvailable(true));
    }

    @Override
    public void onLost(Network network) {
        mainHandler.post(() -> NetWorkKtvConManager.getInstance().networkOnLost());
    }
}
