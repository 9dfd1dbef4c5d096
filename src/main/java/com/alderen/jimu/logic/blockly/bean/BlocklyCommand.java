/*
 * Splits one '|'-separated command string at construction into a name, a typed argument, a
 * callback and an extra argument. All fields are read-only after that.
 */
package com.alderen.jimu.logic.blockly.bean;

import com.alderen.jimu.base.JsonHelper;

/**
 * Blockly指令
 */

public class BlocklyCommand<T> {
    private String url;//指令路径

    private String name;//指令名称

    private T arg;//具体的参数

    private String callback; //回调方法
    private CommandArg extraArg;//附加参数

    public BlocklyCommand(String url, Class<T> tClass) {
        this.url = url;
        parseCommand(url, tClass);
    }

    /**
     * 解析指令
     *
     * @param url      jimu://runAction|{"actionIdList":["56"]}|8789f224-3bfe-ad26-5a91-727bdf9957e2
     * @param tClass   参数类型
     */
    private void parseCommand(String url, Class<T> tClass) {
        // A string without this prefix leaves every field except url null.
        if (url.startsWith("jimu://")) {
            String[] strs = url.split("\\|");
            name = strs[0];
            // The second segment is parsed only when it holds a '":' key-value pair and tClass is
            // given; otherwise arg stays null.
            if (strs.length>1&&strs[1].contains("\":") && tClass != null)
                arg = JsonHelper.jsonToBean(strs[1], tClass);
            if (strs.length > 2)
                callback = strs[2];
            if (strs.length > 3)
                extraArg = JsonHelper.jsonToBean(strs[3], CommandArg.class);
        }
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }

    public T getArg() {
        return arg;
    }

    public String getCallback() {
        return callback;
    }

    public CommandArg getExtraArg() {
        return extraArg;
    }
}
