/*
 * Holds a lock flag and a list of Emotion entries. equals treats the list as unordered, but each
 * entry must be matched one-to-one.
 */
package com.alderen.ubtechedu.logic.blockly.bean;

import java.util.ArrayList;
import java.util.List;

public class BlocklyEmotion {
    private boolean islightLock;
    private List<Emotion> lightArray;

    public boolean islightLock() {
        return islightLock;
    }

    public List<Emotion> getLightArray() {
        return lightArray;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof BlocklyEmotion)) {
            return false;
        }
        BlocklyEmotion blocklyEmotion = (BlocklyEmotion) obj;
        if (islightLock != blocklyEmotion.islightLock) {
            return false;
        }
        // Two null lists count as equal; one null list does not.
        if (lightArray == null && blocklyEmotion.getLightArray() == null) {
            return true;
        } else if (lightArray == null || blocklyEmotion.getLightArray() == null) {
            return false;
        }
        if (lightArray.size() != blocklyEmotion.lightArray.size()) {
            return false;
        }

        // Copy of the other list, so that matched entries can be removed without changing the
        // original; removal keeps duplicates counted, e.g. [A,A] against [A,B] fails on the second
        // A.
        List<Emotion> rest = new ArrayList<>(blocklyEmotion.lightArray);
        for (Emotion emotion : lightArray) {
            // 是否等该灯(已配对的灯不再参与)
            int i = 0;
            for (Emotion nEmotion : rest) {
                if (emotion.equals(nEmotion)) {
                    //相等，不继续
                    break;
                }
                i++;
            }
            // i reaching the size means no remaining entry matched this one.
            if (i == rest.size()) {
                return false;
            }
            rest.remove(i);
        }
        return true;
    }
}
