/*
 * Wraps one private preferences file that stores simple values and Serializable objects saved as
 * Base64 text. On top of it, the class builds per-user records: the model-name list,
 * upload-failure and local-file batches, a delete request listing a model's files, and per-file
 * version and upload-time entries. Per-user keys are prefixed with the user_id preference as read
 * at call time, so changing that preference changes which entries are seen. Every write uses
 * apply, which updates memory at once and queues the disk write.
 */
package com.alderen.ubtechedu.logic.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.alderen.ubtechedu.MyApplication;
import com.alderen.ubtechedu.base.cache.ExternalOverFroyoUtils;
import com.alderen.ubtechedu.bean.ModelNameBean;
import com.alderen.ubtechedu.bean.UploadFailedBean;
import com.alderen.ubtechedu.core.db.bean.User;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

/**
 * 偏好存储：字符串、布尔值，以及序列化后的对象（Base64）
 */
public class SharePreferenceHelper {
    private static final String NAME = "jimu_preferences";
    private final SharedPreferences sp;

    public SharePreferenceHelper() {
        // Binds to the application context, so any caller can create an instance without passing a
        // Context.
        sp = prefs(MyApplication.getApplication());
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public String getString(String key, String def) {
        return sp.getString(key, def);
    }

    public boolean getBoolean(String key, boolean def) {
        return sp.getBoolean(key, def);
    }

    public void put(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public void put(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public void put(String key, long value) {
        sp.edit().putLong(key, value).apply();
    }

    /**
     * @return 没有或读不出时为 null
     */
    public static Object readObject(Context context, String key) {
        String str = prefs(context).getString(key, null);
        if (str == null) {
            return null;
        }
        try {
            // Reverses saveObject by decoding the Base64 text to bytes and then deserializing
            // them. A corrupt value, or a stored class that no longer matches the current one,
            // lands in the catch and gives null.
            return new ObjectInputStream(new ByteArrayInputStream(Base64.decode(str, Base64.DEFAULT))).readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * obj 为 null 时删除该键
     */
    public static void saveObject(Context context, String key, Object obj) {
        if (obj == null) {
            prefs(context).edit().remove(key).apply();
            return;
        }
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(obj);
            // Closing flushes the object stream, so bos holds the complete bytes before they are
            // encoded.
            oos.close();
            prefs(context).edit().putString(key, Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT)).apply();
        } catch (Exception e) {
            // A write failure, such as an object graph containing a non-Serializable field, is
            // only printed, and the previously stored value stays.
            e.printStackTrace();
        }
    }

    private String modelNameKey() {
        // For example, a user_id of 42 gives the key 42&ModelName.
        return getString("user_id", "") + "&ModelName";
    }

    private ModelNameBean modelNames() {
        ModelNameBean bean = (ModelNameBean) readObject(MyApplication.getApplication(), modelNameKey());
        // When nothing is stored, a new empty bean is returned, so callers never get null. That
        // bean is only stored once saveModelName or removeModelName writes it back.
        return bean == null ? new ModelNameBean() : bean;
    }

    /**
     * 当前用户已有的模型名称
     */
    public List<String> getModelNameArray() {
        return modelNames().getModelNamesArray();
    }

    public void saveModelName(String modelName) {
        // The names are stored as one serialized bean, so each change reads the whole bean,
        // modifies it and writes it back.
        ModelNameBean bean = modelNames();
        bean.saveModelName(modelName);
        saveObject(MyApplication.getApplication(), modelNameKey(), bean);
    }

    public void removeModelName(String modelName) {
        ModelNameBean bean = modelNames();
        bean.removeModelName(modelName);
        saveObject(MyApplication.getApplication(), modelNameKey(), bean);
    }

    /**
     * 当前用户某个自建模型目录下的全部文件，作为删除请求
     *
     * @param modelLoadId 本地模型ID
     * @param serverId    服务器模型ID
     */
    public UploadFailedBean getModelAllFile(String modelLoadId, String serverId) {
        String userId = getString("user_id", "");
        // The request is marked delete, unlike the add batches that addToSaved builds.
        UploadFailedBean bean = newUploadBean(userId, "delete");
        String userDir = ExternalOverFroyoUtils.getModelDir(userId);
        // The model folder is userDir + playerdata/ + modelLoadId, for example .../playerdata/m1.
        // The local id only selects the folder, while serverId tags each entry.
        addFiles(bean, serverId, userDir, new File(userDir + "playerdata" + File.separator + modelLoadId));
        return bean;
    }

    private void addFiles(UploadFailedBean bean, String serverId, String userDir, File dir) {
        File[] files = dir.listFiles();
        // listFiles returns null when the folder is missing or unreadable, so such a model gives a
        // request with an empty file list.
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                // Subfolders are walked recursively, and only files become entries.
                addFiles(bean, serverId, userDir, f);
            } else {
                // The stored path is the parent folder with the userDir text removed, so userDir +
                // playerdata/m1/actions becomes playerdata/m1/actions. The file content is left
                // null.
                bean.getBatchFileList().add(fileBean(serverId, f.getName(), f.getParent().replace(userDir, ""), null));
            }
        }
    }

    /**
     * 记录上传失败的文件，下次 batchUploadFile("add") 时重传
     */
    public void saveUploadFailed(String serverId, String fileName, String filePath, String fileContent) {
        String userId = getString("user_id", "");
        // For example, user 42 uses the key 42&BatchUploadFailureRequiredParameter&add, and each
        // call appends one entry to the batch stored there.
        addToSaved(userId + "&BatchUploadFailureRequiredParameter&add", userId, serverId, fileName, filePath, fileContent);
    }

    /**
     * 本地（未登录）用户的文件先记在偏好中
     */
    public void saveLocalFileBean(String modelId, String fileName, String filePath, String fileContent) {
        // Uses LOCAL_USER_ID for both the key and the batch owner, whatever the user_id preference
        // holds.
        addToSaved(User.LOCAL_USER_ID + "&LocalFileBean", User.LOCAL_USER_ID, modelId, fileName, filePath, fileContent);
    }

    private void addToSaved(String key, String userId, String modelId, String fileName, String filePath, String fileContent) {
        UploadFailedBean bean = (UploadFailedBean) readObject(MyApplication.getApplication(), key);
        // The first entry for a key creates an add batch. Later entries are appended to it without
        // any check for duplicates.
        if (bean == null) {
            bean = newUploadBean(userId, "add");
        }
        bean.getBatchFileList().add(fileBean(modelId, fileName, filePath, fileContent));
        saveObject(MyApplication.getApplication(), key, bean);
    }

    private UploadFailedBean newUploadBean(String userId, String opType) {
        UploadFailedBean bean = new UploadFailedBean();
        // The account name comes from the cached user rather than from the userId argument, so it
        // is null when no user is loaded.
        User user = Cache.getInstance().getUser();
        bean.setUserId(userId);
        bean.setAccountName(user == null ? null : user.userName);
        bean.setOpType(opType);
        bean.setSequenceNo("该字段暂时没用到");
        return bean;
    }

    private UploadFailedBean.BatchFileListBean fileBean(String modelId, String fileName, String filePath, String fileContent) {
        UploadFailedBean.BatchFileListBean file = new UploadFailedBean.BatchFileListBean();
        file.setModelId(modelId);
        file.setModelType(1);// 目前只有自建模型
        file.setFileName(fileName);
        file.setFilePath(filePath);
        file.setFileContent(fileContent);
        return file;
    }

    public int getFileVersion(String fileId) {
        // A file with no stored version reads as 0.
        return sp.getInt("fileVersion&" + fileId, 0);
    }

    public void saveFileVersion(String fileId, int version) {
        sp.edit().putInt("fileVersion&" + fileId, version).apply();
    }

    public long getFileLastUploadTime(String fileName) {
        // A file with no recorded upload reads as 0.
        return sp.getLong("fileLastUploadTime&" + fileName, 0);
    }

    public void saveFileLastUploadTime(String fileName, long time) {
        sp.edit().putLong("fileLastUploadTime&" + fileName, time).apply();
    }
}
