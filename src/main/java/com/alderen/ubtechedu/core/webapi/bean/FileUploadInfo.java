/*
 * Carries one uploaded file's metadata between Android components as a Parcelable: writeToParcel
 * writes four ints and then six strings, and the private constructor, reached through CREATOR,
 * reads them back in exactly that order.
 */
package com.alderen.ubtechedu.core.webapi.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class FileUploadInfo implements Parcelable{

    public int modelId;
    public int userId;
    public int orderNum;
    public int fileId;

    public String fileName;
    public String fileSize;
    public String filePath;
    public String fileType;
    public String fileCreatedTime;
    public String fileString;


    /**
     * Reads must mirror writeToParcel one for one; the strings follow the write order, not the
     * declaration order, so fileName comes last.
     */
    private FileUploadInfo(Parcel in){

        modelId = in.readInt();
        userId = in.readInt();
        orderNum = in.readInt();
        fileId = in.readInt();

        filePath = in.readString();
        fileType = in.readString();
        fileCreatedTime = in.readString();
        fileSize = in.readString();
        fileString = in.readString();
        fileName = in.readString();


    }
    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(modelId);
        dest.writeInt(userId);
        dest.writeInt(orderNum);
        dest.writeInt(fileId);

        dest.writeString(filePath);
        dest.writeString(fileType);
        dest.writeString(fileCreatedTime);
        dest.writeString(fileSize);
        dest.writeString(fileString);
        dest.writeString(fileName);
    }
    /**
     * Android calls this to rebuild single instances and typed arrays when unparcelling.
     */
    public static final Creator<FileUploadInfo> CREATOR = new Creator<FileUploadInfo>() {
        @Override
        public FileUploadInfo[] newArray(int size) {
            return new FileUploadInfo[size];
        }

        @Override
        public FileUploadInfo createFromParcel(Parcel source) {
            return new FileUploadInfo(source);
        }
    };

}
