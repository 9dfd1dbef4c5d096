/*
 * One shared broadcast receiver for connectivity changes that passes each change on to its
 * registered observers. It registers on the application context, so it is not tied to an
 * activity's lifetime. On each broadcast every observer gets onConnected with the network type, or
 * onDisconnected.
 */
package com.alderen.ubtechedu.base.networkstate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import java.util.ArrayList;

/**
 * 网络状态监听：连接变化时通知观察者
 */
public class NetworkStateReceiver extends BroadcastReceiver {

    private static NetworkStateReceiver instance;
    private final ArrayList<NetworkStateObserver> observers = new ArrayList<>();

    public static NetworkStateReceiver getInstance() {
        if (instance == null) {
            instance = new NetworkStateReceiver();
        }
        return instance;
    }

    public void registerNetworkStateReceiver(Context context) {
        context.getApplicationContext().registerReceiver(this,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void unRegisterNetworkStateReceiver(Context context) {
        try {
            // Unregistering a receiver that is not registered throws IllegalArgumentException,
            // which is ignored so repeat calls do no harm.
            context.getApplicationContext().unregisterReceiver(this);
        } catch (IllegalArgumentException e) {
            // 未注册
        }
    }

    public void registerObserver(NetworkStateObserver observer) {
        // The contains check keeps an observer from being notified twice.
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Looping over a copy lets observers register during a callback without a
        // ConcurrentModificationException.
        for (NetworkStateObserver observer : new ArrayList<>(observers)) {
            if (NetWorkUtil.isNetworkAvailable(context)) {
                observer.onConnected(NetWorkUtil.getAPNType(context));
            } else {
                observer.onDisconnected();
            }
        }
    }
}
