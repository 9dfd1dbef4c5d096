/*
 * Holds five public string fields that describe one model file.
 */
package com.alderen.ubtechedu.logic.model;

public class UploadModelFile {
    public String fileName;
    public String fileType;
    public String orderNum;
    public String filePath;
    public String fileString;
}
