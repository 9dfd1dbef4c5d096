/*
 * Separates official models from user-built ones; getType gives the integer stored as the model
 * type in the database.
 */
package com.alderen.ubtechedu.logic.model;

/**
 * 模型类型：官方模型与自建模型（playerdata），type 存入库中的 model_type/modelType
 */
public enum ModelType {
    DEFAULT(0), PLAYER_DATA(1);

    private final int type;

    ModelType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
