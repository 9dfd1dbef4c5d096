/*
 * Carries the id of a saved project in a public field.
 */
package com.alderen.ubtechedu.logic.blockly.bean;

public class SaveBean {
    public String xmlId;
}
