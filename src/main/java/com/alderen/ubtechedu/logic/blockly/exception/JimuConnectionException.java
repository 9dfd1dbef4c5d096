/*
 * Lists the kinds of connection failure as constants; nothing here is thrown. Each constant pairs
 * a numeric code from 1 to 6 with a name string. The name field is separate from Enum.name(), so
 * CONNECT_FAILED.getName() returns connectFailed.
 */
package com.alderen.ubtechedu.logic.blockly.exception;

/**
 * Unity连接机器人时的异常类型，name为帮助页面名
 */
public enum JimuConnectionException {
    CONNECT_FAILED(1, "connectFailed"),
    SERVO_ID_REPEAT(2, "servoIdRepeat"),
    SERVO_NUM_DIFFERENT(3, "servoNumDifferent"),
    SERVO_VERSION_DIFFERENT(4, "servoVersionDifferent"),
    MAINBOARD_VERSION(5, "mainboardVersion"),
    LOW_POWER(6, "lowPower");

    private int type;
    private String name;

    JimuConnectionException(int type, String name) {
        this.type = type;
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }
}
