/*
 * Turns accelerometer samples into a tilt direction or a shake. The ActionListener hears about
 * every sample. Changes are published to SensorObservable as a Phone reading with id 1, whose
 * result is the DeviceDirection code. A shake takes priority over tilt; otherwise the axis with
 * the larger magnitude decides, and a tilt within the threshold counts as NONE. The direction and
 * shaking fields persist between samples so that callers can poll them.
 */
package com.alderen.ubtechedu.logic.blockly.sensor;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import com.alderen.ubtechedu.logic.blockly.bean.JimuSensor;
import com.alderen.ubtechedu.logic.blockly.bean.QueryResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 只用加速度传感器判断手机方向和晃动
 */
public class DirectionSensorEventListerCompact implements SensorEventListener {

    // 晃动阈值
    private final float SHAKE_THRESHOLD = 17;
    // 倾斜阈值
    private final float TILT_THRESHOLD = 3;

    private ActionListener listener;
    private DeviceDirection direction = DeviceDirection.NONE;
    private boolean shaking;

    public DirectionSensorEventListerCompact(ActionListener listener) {
        this.listener = listener;
    }

    public interface ActionListener {
        void onChange(float[] values);

        void onShake(long curTime, float[] values);

        void onLeftUp();

        void onRightUp();

        void onTopUp();

        void onBottomUp();
    }

    public boolean directionNotChange() {
        return direction == DeviceDirection.NONE && !shaking;
    }

    public boolean isShaking() {
        return shaking;
    }

    public DeviceDirection getDeviceDirection() {
        return direction;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        listener.onChange(event.values);

        // A single axis at 17 or more, in either sign, counts as a shake; for example, x = -18 is
        // a shake. Gravity alone is about 9.8 on one axis, so holding the phone still never
        // counts.
        shaking = Math.abs(x) >= SHAKE_THRESHOLD || Math.abs(y) >= SHAKE_THRESHOLD || Math.abs(z) >= SHAKE_THRESHOLD;
        if (shaking) {
            listener.onShake(System.currentTimeMillis(), event.values);
            direction = DeviceDirection.SWING;
            // A shake is published on every shaking sample, whereas a tilt is published only when
            // the direction changes.
            notifyDirection(DeviceDirection.SWING);
            return;
        }

        DeviceDirection current = DeviceDirection.NONE;
        // Ties go to the y branch. With x = 5 and y = 5, y decides and the result is UP.
        if (Math.abs(x) > Math.abs(y)) {
            if (x > TILT_THRESHOLD) {
                current = DeviceDirection.RIGHT;
                // The tilt callbacks fire on every sample while the phone stays tilted, even when
                // the direction has not changed.
                listener.onRightUp();
            } else if (x < -TILT_THRESHOLD) {
                current = DeviceDirection.LEFT;
                listener.onLeftUp();
            }
        } else {
            if (y > TILT_THRESHOLD) {
                current = DeviceDirection.UP;
                listener.onTopUp();
            } else if (y < -TILT_THRESHOLD) {
                current = DeviceDirection.DOWN;
                listener.onBottomUp();
            }
        }
        // After a shake the direction is SWING, so the first calm sample always publishes the new
        // tilt or NONE.
        if (current != direction) {
            direction = current;
            notifyDirection(current);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    private void notifyDirection(DeviceDirection d) {
        QueryResult rb = new QueryResult();
        List<JimuSensor> phone = new ArrayList<>();
        // Id 1 matches an observer registered with sensorType Phone and sensorId 1.
        phone.add(new JimuSensor(JimuSensor.SensorType.Phone, 1, d.getType()));
        rb.setPhone(phone);
        SensorObservable.getInstance().setData(rb);
    }
}
