package com.alderen.ubtechedu.base.view.photoview.gestures;

import android.view.MotionEvent;

/**
 * One listener receives drag, fling and scale callbacks; onTouchEvent drives them, and
 * setOnGestureListener takes a single listener.
 */
public interface GestureDetector {

    /**
     * Analyzes the given motion event and if applicable triggers the appropriate callbacks on the {@link OnGestureListener} supplied.
     * @param ev The current motion event.
     * @return true if the {@link OnGestureListener} consumed the event, else false.
     */
    boolean onTouchEvent(MotionEvent ev);

    boolean isScaling();

    boolean isDragging();

    /**
     * Sets the {@link OnGestureListener} that will receive callbacks when gestures occur.
     * @param listener object that will receive callbacks when gestures occur.
     */
    void setOnGestureListener(OnGestureListener listener);

}
