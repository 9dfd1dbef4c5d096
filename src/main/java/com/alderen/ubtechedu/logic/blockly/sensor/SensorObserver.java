/*
 * Represents one page branch waiting on a sensor condition. update picks the list for sensorType
 * from a QueryResult and looks for the reading with sensorId. If that reading's result passes the
 * operator against value, update posts a CALL_JAVASCRIPT event that calls continueSteps for the
 * branch.
 */
package com.alderen.ubtechedu.logic.blockly.sensor;

import com.alderen.ubtechedu.logic.blockly.bean.JimuSensor;
import com.alderen.ubtechedu.logic.blockly.bean.QueryResult;
import com.alderen.ubtechedu.logic.blockly.exception.BlocklyEvent;

import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * 页面注册的传感器观察者：某分支等待某个传感器满足条件，
 * 如 {"branchId":"b1","sensorType":"Infrared","sensorId":1,"operator":">","value":10}
 */
public class SensorObserver {
    private String branchId;
    private String sensorType;
    private int sensorId;
    private String operator;
    private int value;

    /**
     * 条件满足时唤醒页面上的分支
     *
     * @return 是否已唤醒
     */
    public boolean update(QueryResult rb) {
        List<JimuSensor> sensors = null;
        // Only six type names are matched. Any other name, including Gyro, DigitalTube, Speaker or
        // null, leaves sensors null, so update returns false.
        if ("Infrared".equals(sensorType)) sensors = rb.getInfrared();
        else if ("Touch".equals(sensorType)) sensors = rb.getTouch();
        else if ("Phone".equals(sensorType)) sensors = rb.getPhone();
        else if ("Light".equals(sensorType)) sensors = rb.getLight();
        else if ("Gravity".equals(sensorType)) sensors = rb.getGravity();
        else if ("Ultrasonic".equals(sensorType)) sensors = rb.getUltrasonic();
        if (sensors == null)
            return false;
        for (JimuSensor s : sensors) {
            // The loop returns at the first reading that matches, so one reading posts at most one
            // event.
            if (s.getId() == sensorId && matches(s.getResult())) {
                EventBus.getDefault().post(new BlocklyEvent<String>(BlocklyEvent.CALL_JAVASCRIPT,
                        "javascript:continueSteps('" + branchId + "','1')"));
                return true;
            }
        }
        return false;
    }

    private boolean matches(int result) {
        if (">".equals(operator)) return result > value;
        if (">=".equals(operator)) return result >= value;
        if ("<".equals(operator)) return result < value;
        if ("<=".equals(operator)) return result <= value;
        if ("!=".equals(operator)) return result != value;
        // Any other operator, including == or null, falls back to equality. With value 10, a
        // result of 10 passes and 11 does not.
        return result == value;
    }

    @Override
    public boolean equals(Object o) {
        // Observers are equal when their branchId values match. If the other observer's branchId
        // is null, it never matches.
        return o instanceof SensorObserver && String.valueOf(branchId).equals(((SensorObserver) o).branchId);
    }

    @Override
    public int hashCode() {
        return String.valueOf(branchId).hashCode();
    }
}
