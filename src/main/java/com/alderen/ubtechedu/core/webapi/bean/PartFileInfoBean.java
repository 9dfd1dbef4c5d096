/*
 * Maps one row of part_file_info, linking a named part file on Android to a model and an app type.
 */
package com.alderen.ubtechedu.core.webapi.bean;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "part_file_info")
public class PartFileInfoBean implements Serializable{


	/**
	 * autoGen is false, so callers must assign id before saving.
	 */
	@Column(isId=true, autoGen=false,name="id")
    public int id;

	@Column(name = "name")
	public String name;

	@Column(name = "modelId")
	public String modelId;

	@Column(name = "appType")
	public String appType;

	@Column(name = "androidFilePath")
	public String androidFilePath;

	@Column(name = "updateTime")
	public long updateTime;
}
