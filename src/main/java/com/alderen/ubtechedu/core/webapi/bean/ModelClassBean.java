/*
 * Holds one model package: id, name, image, description, latest flag and a selection flag.
 */
package com.alderen.ubtechedu.core.webapi.bean;

public class ModelClassBean {

	public static final String NEW_PACKAGE = "1";

	public int id;
	public String packageName;
	public String packageImage;
	public String packageDiscription;
	public boolean selected = false;
	public String isLatest;

}
