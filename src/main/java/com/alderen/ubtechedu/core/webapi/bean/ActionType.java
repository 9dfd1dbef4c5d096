/*
 * Maps each action kind to the lowercase string used as actionType. For example, SHARE.getType()
 * returns share.
 */
package com.alderen.ubtechedu.core.webapi.bean;

/**
 * 用户模型行为类型（addUserModelAction 的 actionType）
 */
public enum ActionType {
    SHARE("share"),
    BLOCKLY("blockly");

    private String type;

    ActionType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
