/*
 * Generic event pairing an integer type code (one of the constants below) with a payload of type
 * T. Both are fixed by the constructor and exposed only through getters.
 */
package com.alderen.ubtechedu.logic.blockly.exception;

public class BlocklyEvent<T> {

    /**报错*/
    public static final int COMMON_EXCEPTION = 1001;
    /**js异常*/
    public static final int JS_EXCEPTION = 1002;
    /**蓝牙断开*/
    public static final int DISCONNECT_BLE = 1003;
    /**回调js**/
    public static final int CALL_JAVASCRIPT = 1004;


    private int type;

    private T msg;

    public int getType() {
        return type;
    }

    public T getMessage() {
        return msg;
    }

    public BlocklyEvent(int type,T e){
        this.msg = e;
        this.type = type;
    }
}
