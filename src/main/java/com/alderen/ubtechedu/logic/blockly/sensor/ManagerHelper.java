/*
 * Wraps the system SensorManager so a caller can attach a listener to the default sensor of a
 * given type and later detach it. Registration first confirms that the type appears in the full
 * sensor list.
 */
package com.alderen.ubtechedu.logic.blockly.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.List;

public class ManagerHelper {
    private SensorManager manager;
    private Context context;

    public ManagerHelper(Context context) {
        this.context = context;
        manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    /**
     * Returns true only when the type exists, a default sensor is found and SensorManager accepts
     * the listener at sampleRate; every other outcome yields false without throwing.
     */
    public boolean registerListener(SensorEventListener listener, int type, int sampleRate){
        boolean hasSensor = hasSensor(manager,type);

        boolean isRegitstered = false;

        if(hasSensor){
            Sensor defaultSensor = manager.getDefaultSensor(type);
            if(defaultSensor != null){
                isRegitstered = manager.registerListener(listener,defaultSensor,sampleRate);
            }
        }
        return isRegitstered;
    }

    /**
     * Removes the listener from every sensor it was registered on.
     */
    public void unRegisterListener(SensorEventListener listener){
        if(manager != null)
            manager.unregisterListener(listener);
    }

    /**
     * Linear scan of all sensors; returns false when the manager is null or the list is null or
     * empty.
     */
    private boolean hasSensor(SensorManager manager,int type){
        if(manager != null){
            List<Sensor> sensors = manager.getSensorList(Sensor.TYPE_ALL);

            if(sensors == null || sensors.size() == 0){
                return false;
            }

            for (Sensor sensor : sensors){
                if(sensor.getType() == type){
                    return true;
                }
            }
        }
        return false;
    }

}
