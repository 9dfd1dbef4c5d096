/*
 * Single-method callback that hands one untyped Object to the implementer.
 */
package com.alderen.ubtechedu.listener;

public interface OnDismissListener {
    void onDismiss(Object object);
}
