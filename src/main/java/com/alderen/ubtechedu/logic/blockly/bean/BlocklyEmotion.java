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
        BlocklyEmotion blocklyLight = (BlocklyEmotion) obj;
        if (islightLock != blocklyLight.islightLock) {
            return false;
        }
        if (lightArray == null && blocklyLight.getLightArray() == null) {
            return true;
        } else if (lightArray == null || blocklyLight.getLightArray() == null) {
            return false;
        }
        if (lightArray.size() != blocklyLight.lightArray.size()) {
            return false;
        }

        List<Emotion> rest = new ArrayList<>(blocklyLight.lightArray);
        for (Emotion light : lightArray) {
            // 是否等该灯(已配对的灯不再参与)
            int i = 0;
            for (Emotion nLight : rest) {
                if (light.equals(nLight)) {
                    //相等，不继续
                    break;
                }
                i++;
            }
            if (i == rest.size()) {
                return false;
            }
            rest.remove(i);
        }
        return true;
    }
}
