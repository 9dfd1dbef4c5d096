/*
 * Plain data holder for one picked image: its file path, display name and creation timestamp.
 */
package com.alderen.ubtechedu.widget.photoTailorView;

/**
 * Image info
 */

public class ImageBean {

    public String path;
    public String name;
    public long createDate;

    public ImageBean() {
    }

    public ImageBean(String path, String name, long time) {
        this.path = path;
        this.name = name;
        this.createDate = time;
    }

}
