/*
 * Fixed set of model categories, each pairing a numeric type code with an icon drawable and a
 * label string.
 */
package com.alderen.jimu.logic.model;

import com.alderen.jimu.R;

public enum CustomModelType {
    ANIMAL(1, R.drawable.model_type_animal, R.string.model_type_animal),
    MACHINE(2, R.drawable.model_type_machine, R.string.model_type_machine),
    ROBOT(3, R.drawable.model_type_robot, R.string.model_type_robot),
    OTHER(4, R.drawable.model_type_other, R.string.model_type_others);

    private int image;
    private int type;
    private int name;

    public int getType() {
        return type;
    }

    public int getTypeImage() {
        return image;
    }
    public int getName() {return name;}
    /**
     * Arguments come in the order type, image, name, unlike the field order; type is what gets
     * stored as a model's kind.
     */
    CustomModelType(int type, int image, int name) {
        this.image = image;
        this.type = type;
        this.name = name;
    }
}
