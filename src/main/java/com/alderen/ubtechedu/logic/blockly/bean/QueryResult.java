/*
 * Groups sensor lists by sensor kind, with gyroscope entries typed as Gyroscope and every other
 * kind as JimuSensor. Each getter returns the held list itself rather than a copy, so changes made
 * through it affect this object. Phone is the only list with a setter.
 */
package com.alderen.ubtechedu.logic.blockly.bean;

import java.util.List;

public class QueryResult {
    /**
     * Field names start with capitals and are used as they stand by the accessors below; renaming
     * one also changes its getter's body.
     */
    private List<JimuSensor> Phone;
    private List<JimuSensor> DigitalTube;
    private List<JimuSensor> Gravity;
    /**
     * Unlike the other kinds, gyroscope entries use their own Gyroscope type.
     */
    private List<Gyroscope> Gyro;
    private List<JimuSensor> Infrared;
    private List<JimuSensor> Light;
    private List<JimuSensor> Touch;
    private List<JimuSensor> Ultrasonic;

    /**
     * Replaces the whole list reference; any list previously returned by getPhone is no longer the
     * one held.
     */
    public void setPhone(List<JimuSensor> phone) {
        Phone = phone;
    }

    public List<JimuSensor> getPhone() {
        return Phone;
    }

    public List<JimuSensor> getDigitalTube() {
        return DigitalTube;
    }

    public List<JimuSensor> getGravity() {
        return Gravity;
    }

    public List<Gyroscope> getGyro() {
        return Gyro;
    }

    public List<JimuSensor> getInfrared() {
        return Infrared;
    }

    public List<JimuSensor> getLight() {
        return Light;
    }

    public List<JimuSensor> getTouch() {
        return Touch;
    }

    public List<JimuSensor> getUltrasonic() {
        return Ultrasonic;
    }
}
