/*
 * Describes a model as stored in the local_model table. Only fields with @Column are columns; the
 * primary key is modelName under the column name id, and several fields map to columns with
 * unrelated names, such as modelDescription to nick_name. Equality uses modelName alone, and
 * checkVideo inspects the attached upload list to decide whether a given file is a video.
 */
package com.alderen.ubtechedu.core.webapi.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "local_model")
public class ModelBean implements Serializable {

	/**
	 * Fixed so that serialized instances remain readable after compatible changes to the class.
	 */
	private static final long serialVersionUID = 1L;
	public static final String NEW_MODEL = "1";

	@Column(isId=true, name="id")
	public String modelName;
	@Column(name = "model_id")
	public int modelId;

	@Column(name = "model_description_language")
	public String modelDescriptionLangeage;

	@Column(name = "model_name_language")
	public String modelNameLanguage;

	@Column(name = "model_comment_num")
	public int modelCommentNum;

	@Column(name = "comment_star")
	public double modelCommentScort;

	@Column(name = "check_number")
	public int modelCheckNum;

	@Column(name = "model_collect_num")
	public int modelCollectNum;

	@Column(name = "model_praise_num")
	public int modelPraiseNum;

	@Column(name = "create_time")
	public String modelCreatedTime;

	@Column(name = "nick_name")
	public String modelDescription;

	@Column(name = "model_type")
	public String modelType;

	@Column(name = "useable")
	public String useable;

	@Column(name = "user_id")
	public String userId;

	@Column(name = "user_name")
	public String userName;

	@Column(name = "user_image")
	public String userImage;

	@Column(name = "file_url")
	public String actionFileURL;

	@Column(name = "image_path")
	public String filePath;

	@Column(name = "image_path_two")
	public String imagePath;

	@Column(name = "server_id")
	public String serverId;

	@Column(name = "published")
	public boolean published;

	@Column(name = "download")
	public boolean download;

	@Column(name = "default_image")
	public String defaultImage;

	@Column(name = "model_community_id")
	public String model_community_id;

	@Column(name = "community_type")
	public int community_type;

	@Column(name = "state")
	public int state;

	public int modelCreatedId;
	public ArrayList<FileUploadInfo> fileUploadInfos;
	public ArrayList<PartFileInfoBean> componentsFileInfos;
	public String modelRecommend;
	public String condition;
	public int totalNum;
	public int pageNum;
	public int pageSize;
	public int startNum;
	public int endNum;
	public String isLatest;
	public String jarUrl;

	@Column(name = "modelUpdateTime")
	public long modelUpdateTime;

	@Column(name = "compress_image_path")
	public String compressImagePath;

	@Column(name = "order")
	public int order;

	public boolean selected;


	@Override
	public boolean equals(Object o) {
		if (o != null && o instanceof ModelBean){
			ModelBean mb = (ModelBean) o;
			if (modelName.equals(mb.modelName)){
				return true;
			}
			return false;
		}
		return false;
	}

	/**
	 * 找到路径为 avatorFile 的文件，再按其文件名查找第一条记录，类型为 "3" 时视为视频
	 */
	public boolean checkVideo(String avatorFile){
		boolean isVideo = false;
		if (!TextUtils.isEmpty(avatorFile)){
			String mainFile = null;
			// fileUploadInfos must be non-null whenever avatorFile is non-empty, since it is
			// iterated with no check.
			for (FileUploadInfo fileUploadInfo : fileUploadInfos){
				if (avatorFile.equals(fileUploadInfo.filePath)){
					mainFile = fileUploadInfo.fileName;
					break;
				}

			}
			// The second scan takes the first entry with that fileName, which may come before the
			// one whose path matched; for entries (name x, type "1") then (name x, path p, type
			// "3"), avatorFile p yields false.
			if (!TextUtils.isEmpty(mainFile)){
				for (FileUploadInfo fileUploadInfo : fileUploadInfos){
					if (mainFile.equals(fileUploadInfo.fileName)){
						isVideo = "3".equals(fileUploadInfo.fileType);
						break;
					}

				}
			}
		}
		return isVideo;
	}
}
