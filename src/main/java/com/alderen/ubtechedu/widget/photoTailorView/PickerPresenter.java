/*
 * Reads every image in the external media store, newest first, and groups them by parent
 * directory. Both the full list and the folder list go to the view in one call. The query runs on
 * the calling thread, and nothing reaches the view when the query returns null or finds no images.
 */
package com.alderen.ubtechedu.widget.photoTailorView;

import android.database.Cursor;
import android.provider.MediaStore;

import com.alderen.ubtechedu.base.BasePersenter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 读取手机相册，按文件夹分组
 */
public class PickerPresenter extends BasePersenter<IPickerView> {
    private final IPickerView pickerView;

    public PickerPresenter(IPickerView pickerView) {
        this.pickerView = pickerView;
    }

    public void initLoaders() {
        List<ImageBean> images = new ArrayList<>();
        List<FolderBean> folders = new ArrayList<>();
        // Cursor columns 0, 1 and 2 below follow this projection order.
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATE_ADDED};
        Cursor cursor = mActivity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                ImageBean image = new ImageBean(cursor.getString(0), cursor.getString(1), cursor.getLong(2));
                images.add(image);
                File dir = new File(image.path).getParentFile();
                // A FolderBean with only its path set serves as the lookup key for indexOf.
                FolderBean folder = new FolderBean();
                folder.path = dir.getAbsolutePath();
                int index = folders.indexOf(folder);
                if (index < 0) {
                    // Because rows come newest first, a folder's cover is its newest image, and
                    // folders are ordered by their newest image.
                    folder.name = dir.getName();
                    folder.cover = image;
                    folder.images = new ArrayList<>();
                    folders.add(folder);
                } else {
                    folder = folders.get(index);
                }
                folder.images.add(image);
            }
        } finally {
            cursor.close();
        }
        if (!images.isEmpty()) {
            pickerView.notifyFolderAndImages(folders, images);
        }
    }
}
