/*
 * Declares seven void callbacks carrying string or int payloads, for wake-up, exceptions, infrared
 * readings, servo refresh and connection results.
 */
package com.alderen.ubtechedu.logic.blockly.command;

public interface IUnityCommand {

    void wakeupBlockly(String param, int type);

    void chargeProtected(String str);

    void jsExceptionWaitResult();

    void jsShowException(String deadMessage);

    void showInfraredRef(String type,String value);

    void refreshAllServo(String str);

    void blueConnectCallBack(String str);

}
