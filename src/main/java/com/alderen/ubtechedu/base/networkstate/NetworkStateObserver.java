/*
 * Base listener with do-nothing handlers for subclasses to override selectively.
 */
package com.alderen.ubtechedu.base.networkstate;

public class NetworkStateObserver {

    public void onConnected(NetworkType netType) {

    }

    public void onDisconnected() {
    }


}
