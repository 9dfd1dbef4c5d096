/*
 * Plain data holder with no table mapping. It groups a custom model's ids, name, description,
 * category, creation time and the list of file upload infos.
 */
package com.alderen.ubtechedu.core.db.bean;

import com.alderen.ubtechedu.logic.model.UploadModelFile;

import java.util.List;

public class SyncModel {

    public String modelCreatedId;

    public String modelName;

    public String modelDescription;

    public String customModelCategory;

    public String customModelId;

    public long customModelCreatetime;

    public List<UploadModelFile> fileUploadInfos;

}
