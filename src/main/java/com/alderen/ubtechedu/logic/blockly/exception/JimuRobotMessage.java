/*
 * Holder for a message text and an integer level, exposed only through getters.
 */
package com.alderen.ubtechedu.logic.blockly.exception;

public class JimuRobotMessage {

    /**错误提示信息*/
    private String msg;

    /**错误级别*/
    private int level;

    public String getMsg() {
        return msg;
    }

    public int getLevel() {
        return level;
    }
}
