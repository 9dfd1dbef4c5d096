/*
 * Field holder grouping a byte array with nLen, resenTime and lastSendTime.
 */
package com.alderen.ubtechedu.logic.unity.base;

class BUFFER_DATA {
    public byte[] datas = null;
    public int nLen;
    public int resenTime;
    public long lastSendTime;
}
