/*
 * Keeps every registered observer, plus the subset that is still waiting. setData offers each
 * reading to the waiting observers and drops any observer that reports being woken. Each observer
 * therefore fires once until reActiveObserver refills the waiting list from the full list. Every
 * method locks the singleton, so observer updates run while that lock is held.
 */
package com.alderen.ubtechedu.logic.blockly.sensor;

import com.alderen.ubtechedu.logic.blockly.bean.QueryResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 传感器数据的被观察者：新数据到来时唤醒条件满足的观察者，唤醒后的观察者等待重新激活
 */
public class SensorObservable {

    private static SensorObservable instance = new SensorObservable();
    private final List<SensorObserver> observers = new ArrayList<>();
    private final List<SensorObserver> actives = new ArrayList<>();

    public static SensorObservable getInstance() {
        return instance;
    }

    public synchronized void addObserver(SensorObserver observer) {
        // Duplicates are judged by SensorObserver.equals, which compares branchId, so a second
        // observer for the same branch is ignored.
        if (observer == null || observers.contains(observer))
            return;
        observers.add(observer);
        actives.add(observer);
    }

    public synchronized void deleteObserver(SensorObserver observer) {
        observers.remove(observer);
        actives.remove(observer);
    }

    public synchronized void deleteObservers() {
        observers.clear();
        actives.clear();
    }

    public synchronized void clearActiveObserver() {
        // Stops all observers from waiting without unregistering them; reActiveObserver makes them
        // wait again.
        actives.clear();
    }

    public synchronized void reActiveObserver() {
        actives.clear();
        actives.addAll(observers);
    }

    public synchronized void setData(QueryResult rb) {
        // The loop walks a copy, so woken observers can be removed from actives without a
        // ConcurrentModificationException.
        for (SensorObserver observer : new ArrayList<>(actives)) {
            if (observer.update(rb))
                actives.remove(observer);
        }
    }
}
