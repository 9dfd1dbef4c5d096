/*
 * Turns Android accelerometer and magnetic field readings into a phone tilt direction or a shake,
 * and publishes each detection to SensorObservable as a phone JimuSensor reading. onSensorChanged
 * throttles events, caches the latest values of each sensor and checks for a shake. It then calls
 * calculateOrientation, which derives pitch and roll and feeds getDeviceDirection. The listener
 * must be registered for both sensor types, and until both have reported, the orientation is
 * computed from zero-filled arrays.
 */
package com.alderen.ubtechedu.logic.blockly.sensor;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;

import com.alderen.ubtechedu.logic.blockly.bean.JimuSensor;
import com.alderen.ubtechedu.logic.blockly.bean.QueryResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DirectionSensorEventListener implements SensorEventListener {

    private final String TAG = getClass().getSimpleName();


    // 定义一个变量来保存上一次更新的时间
    private long lastUpdateTime;

    private long currentUpdateTime, timeInterval;

    // 手机上一个位置时重力感应坐标
    private float[] accelerometerValues = new float[3];

    // 手机上一个位置时磁场感应器坐标
    private float[] magneticFieldValues = new float[3];

    /**
     * Per-axis accelerometer magnitude, in m/s² as Android reports it, at or above which a sample
     * counts as a shake; gravity alone is about 9.8, so reaching 17 needs a sharp movement.
     */
    private final int SPEED_SHRESHOLD = 17;

    // 两次检测的时间间隔
    private final int UPTATE_INTERVAL_TIME = 100;

    // 最近一次计算出的俯仰角和横滚角
    private float xAcceleration = 0;
    private float yAcceleration = 0;

    /**
     * Updated only on accelerometer events and only when a shake listener exists; otherwise it
     * stays false.
     */
    private boolean shake = false;

    // 方向改变的阈值
    private float radios = 0.5f;

    private IShakeListener shakeListener;

    public DirectionSensorEventListener(IShakeListener shakeListener) {
        this.shakeListener = shakeListener;
    }

    public float getxAcceleration() {
        return xAcceleration;
    }

    public float getyAcceleration() {
        return yAcceleration;
    }

    public boolean isShake() {
        return shake;
    }

    /**
     * True only when pitch and roll both lie strictly inside (-0.5, 0.5) radians and the last
     * accelerometer sample was not a shake; e.g. pitch 0.3 with roll -0.49 gives true, while roll
     * -0.5 gives false.
     */
    public boolean directionNotChange() {
        boolean ret;
        if (xAcceleration > -radios && xAcceleration < radios && yAcceleration > -radios && yAcceleration < radios && shake == false) {
            ret = true;
        } else {
            ret = false;
        }
        return ret;
    }

    /**
     * Picks the dominant axis and maps it to a direction, and also publishes every non-NONE
     * result, so any caller triggers a notification, not just calculateOrientation. Example: pitch
     * -0.8 and roll 0.3 make |pitch| larger and below -0.5, giving RIGHT; pitch 0.2 and roll 0.4
     * give NONE because roll stays under the threshold.
     */
    public synchronized DeviceDirection getDeviceDirection() {
        DeviceDirection direction = DeviceDirection.NONE;
        if (xAcceleration == 0 && yAcceleration == 0) {
            // 尚无方向数据，保持 NONE
        } else if (Math.abs(xAcceleration) > Math.abs(yAcceleration)) {
            if (xAcceleration < -radios) {
                notifyDirectionChange(DeviceDirection.RIGHT.getType());
                direction = DeviceDirection.RIGHT;
            } else if (xAcceleration > radios) {
                notifyDirectionChange(DeviceDirection.LEFT.getType());
                direction = DeviceDirection.LEFT;
            }
        } else {
            // A roll of exactly 0.5 counts as UP, while DOWN needs a roll strictly below -0.5.
            if (yAcceleration >= radios) {
                notifyDirectionChange(DeviceDirection.UP.getType());
                direction = DeviceDirection.UP;
            } else if (yAcceleration < -radios) {
                notifyDirectionChange(DeviceDirection.DOWN.getType());
                direction = DeviceDirection.DOWN;
            }
        }
        return direction;
    }

    //晃动的回调方法
    public interface IShakeListener {

        //手机晃动时调用
        void onShake(long time, float[] values);
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {

        // One timestamp is shared by both sensor types, so an event of either type arriving within
        // 100 ms of the last accepted one is dropped without updating the cached values.
        currentUpdateTime = System.currentTimeMillis();
        timeInterval = currentUpdateTime - lastUpdateTime;

        if (timeInterval < UPTATE_INTERVAL_TIME) {
            return;
        }

        lastUpdateTime = currentUpdateTime;

        if (sensorEvent.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            magneticFieldValues = sensorEvent.values.clone();
        }

        if (sensorEvent.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            accelerometerValues = sensorEvent.values.clone();
            // Shake detection runs only when a listener exists; the SWING notification is
            // published before the listener callback runs.
            if (shakeListener != null) {
                float px = sensorEvent.values[0];
                float py = sensorEvent.values[1];
                float pz = sensorEvent.values[2];

                if (Math.abs(px) >= SPEED_SHRESHOLD || Math.abs(py) >= SPEED_SHRESHOLD || Math.abs(pz) >= SPEED_SHRESHOLD) {
                    notifyDirectionChange(DeviceDirection.SWING.getType());
                    shakeListener.onShake(currentUpdateTime, sensorEvent.values);
                    shake = true;
                    Log.i(TAG, "shake=" + Arrays.toString(sensorEvent.values));
                } else {
                    shake = false;
                }
            }
        }
        // Runs after every accepted event of either type, using whichever cached values are
        // current at that moment.
        calculateOrientation();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        Log.i(TAG, "onAccuracyChanged:" + accuracy);
    }

    private void calculateOrientation() {

        float[] values = new float[3];

        float[] R = new float[9];

        // The boolean result is not checked, so R is used however getRotationMatrix left it;
        // passing null skips the inclination matrix.
        SensorManager.getRotationMatrix(R, null, accelerometerValues, magneticFieldValues);

        SensorManager.getOrientation(R, values);

        // getOrientation fills azimuth, pitch and roll in radians; azimuth at index 0 is ignored
        // here.
        xAcceleration = values[1];
        yAcceleration = values[2];

        getDeviceDirection();
    }

    private void notifyDirectionChange(int direction) {
        QueryResult rb = new QueryResult();
        List<JimuSensor> phone = new ArrayList<>();
        JimuSensor sensor = new JimuSensor(JimuSensor.SensorType.Phone, 1, direction);
        phone.add(sensor);
        rb.setPhone(phone);
        SensorObservable.getInstance().setData(rb);
    }
}
