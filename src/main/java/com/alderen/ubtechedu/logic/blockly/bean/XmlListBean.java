/*
 * Holds either a project list or one project's content, depending on which constructor built it.
 */
package com.alderen.ubtechedu.logic.blockly.bean;

import java.util.List;

public class XmlListBean {
    public List<BlocklyProject> xmlList;
    public String xmlContent;

    /**
     * Only xmlList is set here, so xmlContent stays null.
     */
    public XmlListBean(List<BlocklyProject> xmlList) {
        this.xmlList = xmlList;
    }

    /**
     * Only xmlContent is set here, so xmlList stays null.
     */
    public XmlListBean(String xmlContent) {
        this.xmlContent = xmlContent;
    }
}
