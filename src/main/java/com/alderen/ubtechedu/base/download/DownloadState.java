/*
 * Download state, each constant carrying a fixed int read through value().
 */
package com.alderen.ubtechedu.base.download;

public enum DownloadState {
    STOPPED(3);

    private final int value;

    DownloadState(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
