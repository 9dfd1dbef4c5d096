/*
 * Container for the BlueToothInteracter callback, through which Bluetooth code reports received
 * and sent data, connection results and disconnections for a device address, and A2DP connection
 * success with its socket or failure.
 */
package com.alderen.ubtechedu.logic.unity.base;

import android.bluetooth.BluetoothSocket;

public class PublicInterface {
    //蓝牙
    public interface BlueToothInteracter {
        void onReceiveData(String macAddress,  byte ucCmd, byte[] pData,  int nLen);
        void onSendData(String macAddress, byte[] pData, int nLen);
        void onConnectState(boolean success, String macAddress);

        void onDeviceDisConnected(String address);

        void onA2dpConnectFailed();
        void onA2dpDeviceConnected(String address, BluetoothSocket socket);
    }
}
