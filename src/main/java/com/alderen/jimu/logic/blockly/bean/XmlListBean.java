/*
 * Each constructor sets one of the two fields and leaves the other null, so readers must check
 * which one is filled.
 */
package com.alderen.jimu.logic.blockly.bean;

import java.util.List;

/**
 * 保存或者更新参数
 */

public class XmlListBean {
    public String xmlContent;
    public List<BlocklyProject> xmlList;

    public XmlListBean(List<BlocklyProject> xmlList) {
        this.xmlList = xmlList;
    }

    public XmlListBean(String xmlContent) {
        this.xmlContent = xmlContent;
    }
}
