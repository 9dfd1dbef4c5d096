package com.alderen.ubtechedu.widget.photoTailorView;

import java.util.List;

/**
 * Folder info
 */
public class FolderBean {

    public String name;//folder name
    public String path;//folder path
    public ImageBean cover;//the cover of the folder
    public List<ImageBean> images;//item list

    /**
     * Folders are equal when their paths match, ignoring case. Any other type falls back to an
     * identity comparison.
     */
    @Override
    public boolean equals(Object o) {
        try {
            FolderBean other = (FolderBean) o;
            return this.path.equalsIgnoreCase(other.path);
        } catch (ClassCastException e) {
            return super.equals(o);
        }

    }
}
