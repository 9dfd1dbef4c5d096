package com.alderen.ubtechedu.logic.blockly.bean;

import com.alderen.ubtechedu.base.JsonHelper;

/**
 * blockly指令
 */
public class BlocklyCommand<T> {
    private String url;
    private String name;
    private T arg;
    private String callback;
    private CommandArg extraArg;

    public BlocklyCommand(String url, Class<T> clz) {
        this.url = url;
        parseCommand(url, clz);
    }

    private void parseCommand(String url, Class<T> clz) {
        // With any other prefix, every field except url stays null.
        if (url.startsWith("jimu://")) {
            String[] strs = url.split("\\|");
            name = strs[0];
            // The arg is parsed only when the segment contains a quote followed by a colon, as a
            // JSON key does, and a class was given.
            if (strs.length > 1 && strs[1].contains("\":") && clz != null) {
                arg = JsonHelper.jsonToBean(strs[1], clz);
            }
            if (strs.length > 2) {
                callback = strs[2];
            }
            if (strs.length > 3) {
                extraArg = JsonHelper.jsonToBean(strs[3], CommandArg.class);
            }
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
