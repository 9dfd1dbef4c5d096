/*
 * File-extension constants for audio formats, each written with its leading dot.
 */
package com.alderen.jimu.logic.blockly.audio;

/**
 * 音频相关参数
 */

public class AudioParams {
    public static final String AAC = ".aac";
    public static final String MP3 = ".mp3";
    public static final String WAV = ".wav";
    public static final String  gpp = ".3gp";
}
