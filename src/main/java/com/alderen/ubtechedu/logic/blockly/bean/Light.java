/*
 * Light entry with an id and a list of strings. equals requires the same id and the same strings
 * in the same order.
 */
package com.alderen.ubtechedu.logic.blockly.bean;

import java.util.List;

public class Light {
    private int id;
    private List<String> lights;

    public int getId() {
        return id;
    }

    public List<String> getLights() {
        return lights;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof Light)) {
            return false;
        }

        Light light = (Light) obj;
        if (id != light.id) {
            return false;
        }
        if (lights == null && light.lights == null) {
            return true;
        } else if (lights == null || light.lights == null) {
            return false;
        }
        if (lights.size() != light.lights.size()) {
            return false;
        }

        // The comparison goes element by element and ignores case, so "FF0000" equals "ff0000",
        // but [a,b] differs from [b,a].
        for (int i = 0; i < lights.size(); i++) {
            String tl = lights.get(i).toLowerCase();
            String ll = light.lights.get(i).toLowerCase();
            if (!tl.equals(ll)) {
                return false;
            }
        }
        return true;
    }
}
