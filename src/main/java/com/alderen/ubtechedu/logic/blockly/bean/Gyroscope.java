/*
 * Data holder for one gyroscope reading: an id and the x, y and z values, all ints.
 */
package com.alderen.ubtechedu.logic.blockly.bean;

/**
 * 陀螺仪查询结果（QueryResult.Gyro的元素）
 */
public class Gyroscope {
    private int id;
    private int x;
    private int y;
    private int z;
}
