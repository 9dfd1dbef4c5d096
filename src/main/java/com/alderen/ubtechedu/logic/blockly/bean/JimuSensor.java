/*
 * Holds one sensor reading, made of an id and an integer result and tagged with its SensorType. It
 * also offers a helper that scales raw infrared values to levels.
 */
package com.alderen.ubtechedu.logic.blockly.bean;

/**
 * 传感器查询结果（QueryResult中各传感器列表的元素）
 */
public class JimuSensor {

    /**
     * 传感器类型，type为传感器固件的版本类型(101~108)
     */
    public enum SensorType {
        /**
         * Phone, with type 0, tags readings that describe the phone's own direction, such as those
         * published by DirectionSensorEventListerCompact.
         */
        Phone(0),
        Infrared(101),
        Touch(102),
        Gyro(103),
        Light(104),
        Gravity(105),
        Ultrasonic(106),
        DigitalTube(107),
        Speaker(108);

        private int type;

        SensorType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        public String getName() {
            return name();
        }
    }

    /**
     * Marked transient, so Java serialization, and any serializer that honours transient, writes
     * only id and result.
     */
    private transient SensorType sensorType;
    private int id;
    private int result;

    public JimuSensor(SensorType sensorType, int id, int result) {
        this.sensorType = sensorType;
        this.id = id;
        this.result = result;
    }

    public int getId() {
        return id;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    /**
     * 红外原始值(0~1023)换算为等级(0~20)
     */
    public static int convertInfraredValueToLevel2(int value) {
        // Scales 0..1023 to 0..20 and clamps the result. For example, 512 gives round(10.01) = 10,
        // 1023 gives 20, and -50 gives round(-0.98) = -1, which clamps to 0.
        return Math.max(0, Math.min(20, Math.round(value * 20f / 1023)));
    }
}
