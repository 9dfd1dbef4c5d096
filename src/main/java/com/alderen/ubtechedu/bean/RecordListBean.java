/*
 * Recording entry whose JimuSound fields all start as null, giving a no-argument form for Gson to
 * fill.
 */
package com.alderen.ubtechedu.bean;

import com.alderen.ubtechedu.logic.blockly.bean.JimuSound;

/**
 * sounds/list.config 中的一条录音（即 JimuSound）
 */
public class RecordListBean extends JimuSound {

    public RecordListBean() {
        super(null, null, null, null);
    }
}
