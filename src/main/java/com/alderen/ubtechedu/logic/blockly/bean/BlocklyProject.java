/*
 * Public-field holder for one Blockly project: its XML content, a string map xmlNameLang, name,
 * version, id and a default flag.
 */
package com.alderen.ubtechedu.logic.blockly.bean;

import java.util.HashMap;

public class BlocklyProject {

    public String xmlContent;
    public HashMap<String, String> xmlNameLang;
    public String xmlName;
    public String blocklyVersion;
    public String xmlId;
    //表示当前xml是否是当前动作组默认的xml
    public boolean isDefault = false;
}
