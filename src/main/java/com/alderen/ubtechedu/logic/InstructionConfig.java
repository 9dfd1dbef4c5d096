/*
 * Holder for a single public instruction string, with no logic.
 */
package com.alderen.ubtechedu.logic;

public class InstructionConfig {
    public String instruction;
}
