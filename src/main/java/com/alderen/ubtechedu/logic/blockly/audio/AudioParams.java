/*
 * File-extension constants, each including the leading dot, for audio formats.
 */
package com.alderen.ubtechedu.logic.blockly.audio;

public class AudioParams {

    public static final String WAV = ".wav";
    public static final String AAC = ".aac";
    public static final String MP3 = ".mp3";
    public static final String gpp = ".3gp";
}
