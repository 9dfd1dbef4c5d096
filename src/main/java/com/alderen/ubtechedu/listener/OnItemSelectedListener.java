/*
 * Single-method callback that receives an int position.
 */
package com.alderen.ubtechedu.listener;

public interface OnItemSelectedListener {
    void onItemSelected(int position);
}
