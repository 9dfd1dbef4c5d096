/*
 * Gives each registration kind a fixed integer, 1 for EMAIL through 5 for GOOGLE_PLUS, read back
 * by getTypeVal.
 */
package com.alderen.ubtechedu.logic;

public enum RegisterType {
    EMAIL(1),
    PHONE(2),
    FACEBOOK(3),
    TWITTER(4),
    GOOGLE_PLUS(5),;
    private int value = 0;

    public int getTypeVal() {
        return this.value;
    }

    private RegisterType(int value) {
        this.value = value;
    }
}
