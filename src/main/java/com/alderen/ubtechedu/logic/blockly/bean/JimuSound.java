/*
 * Describes one sound by its type and key, with a description and an icon for display. Two sounds
 * are equal when both type and key match, whatever their other fields. hashCode is built from the
 * same pair, so sounds work as keys in sets and maps.
 */
package com.alderen.ubtechedu.logic.blockly.bean;

import android.text.TextUtils;

/**
 * 音效：自定义录音(type为recording)或示例音效(type为示例音效目录)
 */
public class JimuSound {
    private String description;
    private String key;
    private String modelId;
    private String type;
    private String icon;
    private boolean delay;
    private String branchId;

    public JimuSound(String type, String key, String description, String icon) {
        this.type = type;
        this.key = key;
        this.description = description;
        this.icon = icon;
    }

    public String getDescription() {
        return description;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isDelay() {
        return delay;
    }

    public String getBranchId() {
        return branchId;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof JimuSound))
            return false;
        JimuSound s = (JimuSound) o;
        // TextUtils.equals treats two nulls as equal, so two sounds of the same type that both
        // have a null key match.
        return TextUtils.equals(type, s.type) && TextUtils.equals(key, s.key);
    }

    @Override
    public int hashCode() {
        // A null type or key becomes the text null before hashing, which stays consistent with
        // equals treating two nulls as equal.
        return (type + "|" + key).hashCode();
    }
}
