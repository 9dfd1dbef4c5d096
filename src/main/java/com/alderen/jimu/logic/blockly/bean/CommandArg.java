/*
 * Holds one branch id, readable only through its getter.
 */
package com.alderen.jimu.logic.blockly.bean;

public class CommandArg {
    private String branchId;

    public String getBranchId() {
        return branchId;
    }
}
