/*
 * Holds a branchId string, parsed from the fourth segment of a BlocklyCommand URL.
 */
package com.alderen.ubtechedu.logic.blockly.bean;

/**
 * 指令额外的参数
 */
public class CommandArg {

    private String branchId;

    public String getBranchId() {
        return branchId;
    }
}
