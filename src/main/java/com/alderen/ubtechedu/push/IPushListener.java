/*
 * Contract through which a received push message is handed to a listener.
 */
package com.alderen.ubtechedu.push;

public interface IPushListener {

    void onReceive(JimuMessage message);
}
