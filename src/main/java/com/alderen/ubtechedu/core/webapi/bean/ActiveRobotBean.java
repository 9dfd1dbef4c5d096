/*
 * Public-field record of one activated robot, holding its serial number, activation time and
 * unique identifier.
 */
package com.alderen.ubtechedu.core.webapi.bean;

public class ActiveRobotBean {
    /**
     * 机器人统一编号
     */
    public String serialNumber;
    /**
     * 激活时间
     */
    public long activeTime;
    /**
     * 机器人唯一标识
     */
    public String equipmentUid;
}
