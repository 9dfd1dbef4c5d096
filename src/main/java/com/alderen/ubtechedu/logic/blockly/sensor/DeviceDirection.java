/*
 * The codes 0 to 5 are stored as the Phone sensor result by DirectionSensorEventListerCompact. A
 * page condition on a Phone sensor is therefore compared against these numbers; for example, SWING
 * is 5.
 */
package com.alderen.ubtechedu.logic.blockly.sensor;

/**
 * 手机方向：type为Phone传感器的结果值，value为页面查询用的方向名
 */
public enum DeviceDirection {
    NONE(0, "none"),
    LEFT(1, "left"),
    RIGHT(2, "right"),
    UP(3, "up"),
    DOWN(4, "down"),
    SWING(5, "swing");

    private int type;
    private String value;

    DeviceDirection(int type, String value) {
        this.type = type;
        this.value = value;
    }

    public int getType() {
        return type;
    }

    public String getValue() {
        return value;
    }
}
