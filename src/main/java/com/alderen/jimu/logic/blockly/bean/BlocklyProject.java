/*
 * Plain data for one project: id, name with per-language names, version and XML content; isDefault
 * starts false.
 */
package com.alderen.jimu.logic.blockly.bean;

import java.util.HashMap;

/**
 * blockly对应的项目
 */

public class BlocklyProject {
    public String xmlId;
    public String xmlName;//项目名称
    public HashMap<String,String> xmlNameLang;//项目名称-多语言
    public String blocklyVersion;//项目版本
    public String xmlContent;//项目内容
    public boolean isDefault=false;
}
