/*
 * Holds one public instruction string, which stays null until it is assigned.
 */
package com.alderen.jimu.logic;

public class InstructionConfig {
    public String instruction;
}
