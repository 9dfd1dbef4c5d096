/*
 * Receives the folder and image lists loaded for the picker screen.
 */
package com.alderen.ubtechedu.widget.photoTailorView;

import java.util.List;

/**
 * ImagePicker View
 */

public interface IPickerView {

    void notifyFolderAndImages(List<FolderBean> folders, List<ImageBean> images);
}
