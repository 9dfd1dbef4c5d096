/*
 * Emotion entry with an id, an index and a color string, used in BlocklyEmotion's list.
 */
package com.alderen.ubtechedu.logic.blockly.bean;

public class Emotion {
    private int id;
    private int emotionIndex;
    private String color;

    public int getId() {
        return id;
    }

    public int getEmotionIndex() {
        return emotionIndex;
    }

    public String getColor() {
        return color;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof Emotion)) {
            return false;
        }
        Emotion emotion = (Emotion) obj;
        // Color is ignored, so entries that differ only in color are equal, and this also affects
        // how BlocklyEmotion matches its lists.
        if (id == emotion.id && emotionIndex == emotion.emotionIndex) {
            return true;
        } else
            return false;
    }
}
