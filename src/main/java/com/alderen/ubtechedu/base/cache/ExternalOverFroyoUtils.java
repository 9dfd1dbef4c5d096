/*
 * Builds directory paths for model and user files under the app's external files directory,
 * falling back to internal storage. The model type picks a subfolder, and the user overload
 * appends a per-user folder formatted from Constants.USER_HOME.
 */
package com.alderen.ubtechedu.base.cache;

import android.content.Context;
import android.text.TextUtils;

import com.alderen.ubtechedu.MyApplication;
import com.alderen.ubtechedu.core.db.bean.User;
import com.alderen.ubtechedu.logic.cache.Constants;
import com.alderen.ubtechedu.logic.model.ModelType;

import java.io.File;

/**
 * 模型与用户文件的根目录：应用外部存储 files 目录（Unity 的 persistentDataPath），取不到时用内部 files 目录
 */
public class ExternalOverFroyoUtils {

    /**
     * @param type null 为根目录，DEFAULT 为官方模型目录，PLAYER_DATA 为自建模型目录；均以"/"结尾
     */
    public static String getModelDir(Context context, ModelType type) {
        File root = context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when external storage is not available.
        if (root == null) {
            root = context.getFilesDir();
        }
        String dir = root.getAbsolutePath() + File.separator;
        // For example, PLAYER_DATA gives "<root>/playerdata/", while null or any other type leaves
        // the bare root.
        if (type == ModelType.DEFAULT) {
            dir += "default/";
        } else if (type == ModelType.PLAYER_DATA) {
            dir += "playerdata/";
        }
        return dir;
    }

    /**
     * 用户目录，userId 为空或为 "localUser"（MainActivity 等的 LOCAL_USER_KEY）时为本地（未登录）用户目录
     */
    public static String getModelDir(String userId) {
        // Empty ids and "localUser" both map to User.LOCAL_USER_ID before the user folder is
        // formatted.
        return getModelDir(MyApplication.getApplication(), null)
                + String.format(Constants.USER_HOME, TextUtils.isEmpty(userId) || "localUser".equals(userId) ? User.LOCAL_USER_ID : userId);
    }
}
