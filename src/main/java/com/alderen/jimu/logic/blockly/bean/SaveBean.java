/*
 * Holds a single public xmlId string and nothing else.
 */
package com.alderen.jimu.logic.blockly.bean;

public class SaveBean {
    public String xmlId;
}
