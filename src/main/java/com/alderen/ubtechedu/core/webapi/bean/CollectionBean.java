/*
 * Single public int field with no methods, marking the add-or-cancel choice for a favorite.
 */
package com.alderen.ubtechedu.core.webapi.bean;

public class CollectionBean {
    //添加到收藏或从收藏中取消
    public int addOrCancle;
}
