/*
 * Keeps the retry state and request payloads used to sync models, sound recordings and blockly
 * configs with a server. Failed creates, deletes, file uploads and config updates are stored
 * through SharePreferenceHelper, mostly under keys prefixed with the user id, so they can be read
 * back, retried, and then removed or cleared. Upload requests are built by walking model folders
 * under ExternalOverFroyoUtils.getModelDir, Base64-encoding each file unless the operation is
 * "delete", and recording each file's folder relative to the user's model dir. The userId field is
 * read when the object is built and refreshed only by getBatchCreationModleParameter, while many
 * other methods re-read "user_id" into a local variable. The "LocalModelName" and "SyncCancelFlag"
 * keys carry no user prefix, so they are shared by every account on the device.
 */
package com.alderen.ubtechedu.services;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.alderen.ubtechedu.MyApplication;
import com.alderen.ubtechedu.base.JsonHelper;
import com.alderen.ubtechedu.base.bmp.BitmapFile;
import com.alderen.ubtechedu.base.cache.ExternalOverFroyoUtils;
import com.alderen.ubtechedu.base.cache.FileHelper;
import com.alderen.ubtechedu.bean.ConfigFileUpdateFailureBean;
import com.alderen.ubtechedu.bean.DeleteModelfailedBean;
import com.alderen.ubtechedu.bean.LocalBlocklyConfigFileRequiredParameter;
import com.alderen.ubtechedu.bean.LocalModelNameBean;
import com.alderen.ubtechedu.bean.LocalSoundListRequiredParameterBean;
import com.alderen.ubtechedu.bean.RecordListBean;
import com.alderen.ubtechedu.bean.UpdateFailedBeanMap;
import com.alderen.ubtechedu.bean.UploadFailModelBean;
import com.alderen.ubtechedu.bean.UploadFailedBean;
import com.alderen.ubtechedu.bean.UploadFrustratedModelBean;
import com.alderen.ubtechedu.core.db.bean.EduModelBean;
import com.alderen.ubtechedu.core.db.bean.User;
import com.alderen.ubtechedu.core.db.dao.EduModelDao;
import com.alderen.ubtechedu.logic.blockly.bean.BlocklyProject;
import com.alderen.ubtechedu.logic.blockly.bean.JimuSound;
import com.alderen.ubtechedu.logic.cache.Cache;
import com.alderen.ubtechedu.logic.cache.SharePreferenceHelper;
import com.alderen.ubtechedu.logic.login.userSystem.Bean.ModelInfoBean;
import com.alderen.ubtechedu.utils.FileUtils;
import com.alderen.ubtechedu.utils.LogUtils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xutils.db.sqlite.WhereBuilder;

public class SyncOperateDao {

    /**
     * Shared by every method, both for plain preference values and for whole serialized beans;
     * each save replaces the entire stored object under its key.
     */
    SharePreferenceHelper mSharePreferenceHelper = new SharePreferenceHelper();
    /**
     * Captured when the object is created. The failed-create, failed-delete and audio-upload
     * methods read this field, so they see the id from construction time or from the last
     * getBatchCreationModleParameter call; when it is empty they do nothing or return null.
     */
    private String userId = mSharePreferenceHelper.getString("user_id", "");

    /**
     * Records a model whose server-side creation failed, keyed by local model id with its name as
     * value, under "<userId>&UploadFrustratedModel". Calling again with the same id overwrites the
     * name. With no user id nothing is stored.
     */
    public void saveUploadFrustratedModel(String modelId, String modelName) {
        if (!TextUtils.isEmpty(userId)) {
            String keyStr = userId + "&" + "UploadFrustratedModel";
            // Read-modify-write: the whole bean is loaded, changed and saved back. A null read
            // starts a new, empty bean.
            UploadFrustratedModelBean uploadFrustratedModelBean = (UploadFrustratedModelBean) mSharePreferenceHelper.readObject(MyApplication.getApplication(), keyStr);
            if (uploadFrustratedModelBean == null) {
                uploadFrustratedModelBean = new UploadFrustratedModelBean();
            }

            // The map taken from the bean is modified and then the same bean is saved, so the put
            // below reaches storage through that save.
            Map<String, String> modelIdArray = uploadFrustratedModelBean.getModelIdArray();
            modelIdArray.put(modelId, modelName);
            LogUtils.e("服务器创建模型失败：保存Id: " + modelId + " modelName : " + modelName);
            mSharePreferenceHelper.saveObject(MyApplication.getApplication(), keyStr, uploadFrustratedModelBean);
        }
    }


    /**
     * Returns the stored failed-create bean only when it holds at least one entry. A missing user
     * id, a missing bean and an empty map all give null, so callers can treat null as "nothing to
     * retry".
     */
    public UploadFrustratedModelBean getUploadFrustratedModel() {
        if (TextUtils.isEmpty(userId)) {
            return null;
        }
        String keyStr = userId + "&" + "UploadFrustratedModel";
        UploadFrustratedModelBean uploadFrustratedModelBean = (UploadFrustratedModelBean) mSharePreferenceHelper.readObject(MyApplication.getApplication(), keyStr);
        if (uploadFrustratedModelBean == null) {
            return null;
        }
        Map<String, String> modelIdArray = uploadFrustratedModelBean.getModelIdArray();
        return modelIdArray.size() == 0 ? null : uploadFrustratedModelBean;
    }


    /**
     * Removes one failed-create entry by local model id. Storage is rewritten only when the id is
     * present, so an unknown id leaves the saved bean untouched.
     */
    public void removeUploadFrustratedModel(String modelId) {
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        String keyStr = userId + "&" + "UploadFrustratedModel";
        UploadFrustratedModelBean uploadFrustratedModelBean = (UploadFrustratedModelBean) mSharePreferenceHelper.readObject(MyApplication.getApplication(), keyStr);
        if (uploadFrustratedModelBean == null) {
            return;
        }
        Map<String, String> modelIdArray = uploadFrustratedModelBean.getModelIdArray();
        if (modelIdArray == null || modelIdArray.size() == 0 || !modelIdArray.keySet().contains(modelId)) {
            return;
        }
        modelIdArray.remove(modelId);
        mSharePreferenceHelper.saveObject(MyApplication.getApplication(), keyStr, uploadFrustratedModelBean);
    }


    /**
     * Clears the record by saving null under the key instead of removing entries one at a time.
     */
    public void clearUploadFrustratedModel() {
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        String keyStr = userId + "&" + "UploadFrustratedModel";
        mSharePreferenceHelper.saveObject(MyApplication.getApplication(), keyStr, null);
    }


    /**
     * Builds the batch "create model" request from a map of local model id to model name. It
     * returns null for a null or empty map, or when no user id is stored. Each model gets the
     * fixed category "2" and a fixed description. When userType is 0, photos are read from the
     * shared dir (getModelDir("")); any other value reads them from the user's own dir.
     */
    public UploadFailModelBean getBatchCreationModleParameter(Map<String, String> modelIdMap, int userType) {
        // Assigns the field, not a local variable, so later calls on this instance that use the
        // field also see the current id.
        userId = mSharePreferenceHelper.getString("user_id", "");
        if (modelIdMap == null || modelIdMap.size() == 0) {
            return null;
        }
        if (TextUtils.isEmpty(userId)) {
            return null;
        }
        Set<String> strings = modelIdMap.keySet();
        UploadFailModelBean uploadFailModelBean = new UploadFailModelBean();
        List<UploadFailModelBean.CustomModelsBean> customModels = uploadFailModelBean.getCustomModels();
        // Example: for {"m1":"Car"}, userType 1 and userId "42", the photo is looked up at
        // getModelDir("42") + "playerdata/m1/m1.jpg".
        for (String modelId : strings) {
            UploadFailModelBean.CustomModelsBean customModelsBean = new UploadFailModelBean.CustomModelsBean();
            customModelsBean.setModelCreatedId(userId);
            customModelsBean.setModelDescription("create my own model");
            customModelsBean.setCustomModelId(modelId);
            customModelsBean.setCustomModelCategory("2");
            customModelsBean.setModelName(modelIdMap.get(modelId));

            // A new list is created for each model, so file entries never carry over from one
            // model to the next.
            List<UploadFailModelBean.CustomModelsBean.FileUploadInfosBean> fileUploadInfos = new ArrayList<>();
            UploadFailModelBean.CustomModelsBean.FileUploadInfosBean fileUploadInfosBean = new UploadFailModelBean.CustomModelsBean.FileUploadInfosBean();
            String userTypeDir;
            if (userType == 0) {
                userTypeDir = "";
            } else {
                userTypeDir = userId;
            }
            // 读取图片文件，转化成base64
            String photoPathStr = ExternalOverFroyoUtils.getModelDir(userTypeDir) + "playerdata" + File.separator + modelId + File.separator + modelId + ".jpg";
            LogUtils.e("photoPathStr=" + photoPathStr);
            File photoFile = new File(photoPathStr);
            // A model with no photo is still added, with an empty file list, so a missing image
            // never drops the model from the batch.
            if (!photoFile.exists()) {// 没有图片的模型也创建，只是不带图片
                customModelsBean.setFileUploadInfos(fileUploadInfos);
                customModels.add(customModelsBean);
                continue;
            }
            // The photo goes through a Bitmap and is re-encoded as JPEG by BitmapFile. The upload
            // carries that re-encoded copy, not the original file bytes.
            Bitmap bmp = BitmapFile.bmpFromFile(photoPathStr, Bitmap.Config.RGB_565, 2);
            String photoFileBase64 = BitmapFile.bitmaptoString(bmp, 50, Bitmap.CompressFormat.JPEG);
            // Only one file entry, the photo with order "0", is produced per model.
            fileUploadInfosBean.setOrderNum("0");
            fileUploadInfosBean.setFileType("1");
            fileUploadInfosBean.setFileName(modelId + ".jpg");
            fileUploadInfosBean.setFileString(photoFileBase64);
            fileUploadInfos.add(fileUploadInfosBean);

            customModelsBean.setFileUploadInfos(fileUploadInfos);
            customModels.add(customModelsBean);
        }
        return uploadFailModelBean;
    }

    /**
     * @param modelIdMap 模型ID与服务器模型ID的对应表
     * @param opType     对文件的操作类型  delete 为删除，其他为上传或更新
     */
    public UploadFailedBean getBatchModelFileParameter(Map<String, String> modelIdMap, String opType) {
        // Builds a batch file request for models stored in the user's own dir. Keys of modelIdMap
        // are local ids and values are server ids. It returns null for an empty map or when no
        // User is cached. Paths come from the "user_id" preference, but the bean's user id and
        // account name come from the cached User.
        if (modelIdMap == null || modelIdMap.size() == 0) {
            return null;
        }
        // This local variable hides the field, so the current preference value is used here.
        String userId = mSharePreferenceHelper.getString("user_id", "");
        Set<String> modelIds = modelIdMap.keySet();
        if (null == modelIds || modelIds.size() == 0) {
            return null;
        }
        UploadFailedBean uploadFailedBean = new UploadFailedBean();


        User user = Cache.getInstance().getUser();
        if (user == null) {
            return null;
        }
        uploadFailedBean.setAccountName(user.userName);
        uploadFailedBean.setUserId(user.userId);
        uploadFailedBean.setSequenceNo("该字段暂时没用到");

        uploadFailedBean.setOpType(opType);

        List<UploadFailedBean.BatchFileListBean> batchFileList = uploadFailedBean.getBatchFileList();
        // Every model's folder is walked into the same list, so the result is one flat list of
        // files across all models.
        for (String modelId : modelIds) {
            // Example: userId "42" and model "m1" walk getModelDir("42") + "playerdata/m1".
            String pathString = ExternalOverFroyoUtils.getModelDir(userId) + "playerdata" + File.separator + modelId;
            traversingFiles(userId, modelId, modelIdMap.get(modelId), batchFileList, pathString, opType);
        }
        return uploadFailedBean;
    }

    /**
     * @param modelIdMap 模型ID与服务器模型ID的对应表
     * @param opType     对文件的操作类型  delete 为删除，其他为上传或更新
     */
    public UploadFailedBean getLocalModelFileParameter(Map<String, String> modelIdMap, String opType, boolean isMerge) {
        // Same request as getBatchModelFileParameter, but each model folder is read from the
        // shared dir getModelDir(""). File paths are then rewritten by traversingFiles.
        if (modelIdMap == null || modelIdMap.size() == 0) {
            return null;
        }
        String userId = mSharePreferenceHelper.getString("user_id", "");
        Set<String> modelIds = modelIdMap.keySet();
        if (null == modelIds || modelIds.size() == 0) {
            return null;
        }
        UploadFailedBean uploadFailedBean = new UploadFailedBean();

        User user = Cache.getInstance().getUser();
        if (user == null) {
            return null;
        }
        uploadFailedBean.setAccountName(user.userName);
        uploadFailedBean.setUserId(user.userId);
        uploadFailedBean.setSequenceNo("该字段暂时没用到");

        uploadFailedBean.setOpType(opType);

        List<UploadFailedBean.BatchFileListBean> batchFileList = uploadFailedBean.getBatchFileList();
        for (String modelId : modelIds) {
            // Walking starts in the shared dir. The path rewriting in traversingFiles, which
            // replaces "local" with the user id, decides the folder that is reported to the
            // server.
            String pathString = ExternalOverFroyoUtils.getModelDir("") + "playerdata" + File.separator + modelId;
            traversingFiles(userId, modelId, modelIdMap.get(modelId), batchFileList, pathString, opType);
        }
        return uploadFailedBean;
    }


    /**
     * 遍历文件夹
     *
     * @param batchFileList 用于保存遍历到的文件对象
     */
    private void traversingFiles(String userId, String modelId, String serviceModeID, List<UploadFailedBean.BatchFileListBean> batchFileList, String filePath, String opType) {
        LogUtils.e("遍历文件夹=" + filePath);
        File file = new File(filePath);
        if (file.exists()) {
            File[] files = file.listFiles();
            if (files.length == 0) {
                LogUtils.e("文件夹是空的!" + file.getAbsolutePath());
                return;
            } else {
                for (File file2 : files) {
                    if (file2.isDirectory()) {
                        traversingFiles(userId, modelId, serviceModeID, batchFileList, file2.getAbsolutePath(), opType);
                    } else {
                        String fileName = file2.getName();
                        // The parent folder with the user's model-dir prefix removed gives the
                        // relative folder that is sent to the server.
                        String childFilePath = file2.getParent().replace(ExternalOverFroyoUtils.getModelDir(userId), "");
                        String childFileBase64 = "";
                        // Delete requests send an empty content string. For other operations, a
                        // read failure also leaves the content empty, and the file is still
                        // listed.
                        if (!"delete".equals(opType)) {
                            try {
                                childFileBase64 = FileUtils.file2Base64Str(file2);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        UploadFailedBean.BatchFileListBean batchFileListBean = new UploadFailedBean.BatchFileListBean();
                        // The server model id is used when it is known. A null or empty value
                        // falls back to the local id.
                        if (TextUtils.isEmpty(serviceModeID)) {
                            batchFileListBean.setModelId(modelId);
                        } else {
                            batchFileListBean.setModelId(serviceModeID);
                        }
                        // Every "local" substring becomes the user id, then the user's model-dir
                        // prefix is stripped once more. Example: "local/playerdata/m1" with userId
                        // "42" gives "42/playerdata/m1".
                        String updatePath = childFilePath.replace("local", userId).replace(ExternalOverFroyoUtils.getModelDir(userId), "");
                        LogUtils.e("updatePath=" + updatePath);
                        batchFileListBean.setFilePath(updatePath);
                        batchFileListBean.setFileName(fileName);
                        // The model type is fixed at 1 for every file entry.
                        batchFileListBean.setModelType(1);// 目前只有自建模型
                        batchFileListBean.setFileContent(childFileBase64);
                        batchFileList.add(batchFileListBean);
                    }
                }
            }
        } else {
            LogUtils.e("文件不存在!");
        }
    }

    /**
     * Builds an "add" request for every file under the shared "sounds" dir. It returns null when
     * that dir is missing or no User is cached. It passes the userId field, not a freshly read
     * preference, to the walk.
     */
    public UploadFailedBean getAudioFileRequiredParameter() {
        String audioFilePath = ExternalOverFroyoUtils.getModelDir("") + "sounds";
        File audioFiles = new File(audioFilePath);
        if (!audioFiles.exists()) {
            return null;
        }
        UploadFailedBean uploadFailedBean = new UploadFailedBean();
        User user = Cache.getInstance().getUser();
        if (user == null) {
            return null;
        }
        uploadFailedBean.setUserId(user.userId);
        uploadFailedBean.setAccountName(user.userName);
        uploadFailedBean.setOpType("add");
        List<UploadFailedBean.BatchFileListBean> batchFileList = uploadFailedBean.getBatchFileList();
        // Files are appended to the bean's own list, so the returned bean already holds the
        // results of the walk.
        traversingAudioFiles(userId, batchFileList, audioFilePath);
        return uploadFailedBean;
    }


    /**
     * 遍历音频文件夹
     *
     * @param batchFileList 用于保存遍历到的文件对象
     * @param filePath      要遍历的文件夹路径
     */
    private void traversingAudioFiles(String userId, List<UploadFailedBean.BatchFileListBean> batchFileList, String filePath) {
        LogUtils.e("遍历文件夹=" + filePath);
        File file = new File(filePath);
        if (file.exists()) {
            File[] files = file.listFiles();
            if (files.length == 0) {
                LogUtils.e("文件夹是空的!" + file.getAbsolutePath());
                return;
            } else {
                for (File file2 : files) {
                    if (file2.isDirectory()) {
                        traversingAudioFiles(userId, batchFileList, file2.getAbsolutePath());
                    } else {
                        String fileName = file2.getName();
                        // Strips the user's model-dir prefix from the parent folder, using the
                        // same relative-path rule as the model file walk.
                        String childFilePath = file2.getParent().replace(ExternalOverFroyoUtils.getModelDir(userId), "");
                        String childFileBase64 = "";
                        try {
                            childFileBase64 = FileUtils.file2Base64Str(file2);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        UploadFailedBean.BatchFileListBean batchFileListBean = new UploadFailedBean.BatchFileListBean();
                        String updatePath = childFilePath.replace("local", userId).replace(ExternalOverFroyoUtils.getModelDir(userId), "");
                        LogUtils.e("音频文件 updatePath=" + updatePath);
                        batchFileListBean.setFilePath(updatePath);
                        batchFileListBean.setFileName(fileName);
                        batchFileListBean.setModelType(1);// 目前只有自建模型
                        // For list.config the raw Base64 read above is discarded.
                        // mergeRecordFileList returns null when no user id is stored, and that
                        // null becomes the content.
                        if (fileName.equals("list.config")) {
                            String audioListStr = mergeRecordFileList();
                            batchFileListBean.setFileContent(audioListStr);
                        } else {
                            batchFileListBean.setFileContent(childFileBase64);
                        }
                        batchFileList.add(batchFileListBean);
                    }
                }
            }
        } else {
            LogUtils.e("文件不存在!");
        }
    }

    /**
     * 删除模型失败时保存，本地模型ID为key，服务器模型ID为value
     *
     * @param modelID
     * @param serviceModelID
     */
    public void saveDeleteFaultedModel(String modelID, String serviceModelID) {
        String key = userId + "&DeletaFailedModelBean";
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        DeleteModelfailedBean deleteModelfailedBean = (DeleteModelfailedBean) mSharePreferenceHelper.readObject(MyApplication.getApplication(), key);
        if (deleteModelfailedBean == null) {
            deleteModelfailedBean = new DeleteModelfailedBean();
        }
        // The local id is the key, so a repeated local id replaces the server id that was stored
        // earlier.
        deleteModelfailedBean.put(modelID, serviceModelID);
        mSharePreferenceHelper.saveObject(MyApplication.getApplication(), key, deleteModelfailedBean);
    }

    /**
     * 根据服务器模型ID移除删除失败的记录
     *
     * @param serviceModelId
     */
    public void removeDeletaFailedModelId(String serviceModelId) {
        String key = userId + "&DeletaFailedModelBean";
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        DeleteModelfailedBean deleteModelfailedBean = (DeleteModelfailedBean) mSharePreferenceHelper.readObject(MyApplication.getApplication(), key);
        if (deleteModelfailedBean == null) {
            return;
        }
        Map<String, String> deleteModelParamsBeanMap = deleteModelfailedBean.getDeleteModelParamsBeanMap();
        if (null == deleteModelParamsBeanMap || deleteModelParamsBeanMap.size() == 0) {
            return;
        } else {
            Set<String> modelIdArray = deleteModelParamsBeanMap.keySet();
            for (String localModelId : modelIdArray) {
                if (serviceModelId.equals(deleteModelParamsBeanMap.get(localModelId))) {
                    deleteModelfailedBean.remove(localModelId);
                }
            }
            // The bean is saved back even when no entry matched.
            mSharePreferenceHelper.saveObject(MyApplication.getApplication(), key, deleteModelfailedBean);
        }

    }

    /**
     * Returns the stored local-to-server map of failed deletes, or null when there is no user id
     * or no saved bean.
     */
    public Map<String, String> getDeletaFailedModelId() {
        String key = userId + "&DeletaFailedModelBean";
        if (TextUtils.isEmpty(userId)) {
            return null;
        }
        DeleteModelfailedBean deleteModelfailedBean = (DeleteModelfailedBean) mSharePreferenceHelper.readObject(MyApplication.getApplication(), key);
        if (deleteModelfailedBean == null) {
            return null;
        }
        return deleteModelfailedBean.getDeleteModelParamsBeanMap();
    }


    /**
     * Finds the server id for a local model in the ModelInfoBean stored under the bare user id as
     * key. Any missing step returns "" rather than null, so callers should test with isEmpty.
     */
    public String getServiceModelId(String modelId) {
        String userId = mSharePreferenceHelper.getString("user_id", "");
        if (TextUtils.isEmpty(userId)) {
            return "";
        }
        ModelInfoBean finalModelInfoBean = (ModelInfoBean) mSharePreferenceHelper.readObject(MyApplication.getApplication(), userId);
        if (finalModelInfoBean == null) {
            return "";
        }
        Map<String, ModelInfoBean.ModelBean> modelBeanArray = finalModelInfoBean.getModelBeanArray();
        if (modelBeanArray == null || modelBeanArray.size() == 0) {
            return "";
        }
        ModelInfoBean.ModelBean modelBean = modelBeanArray.get(modelId);
        if (modelBean == null) {
            return "";
        }
        return modelBean.getModelID();
    }


    /**
     * Save, get and clear all use "<userId>&BatchUploadFailureRequiredParameter&<type>". The type
     * string must be the same across all three calls to reach the same record.
     */
    public void saveBatchUploadFailureRequiredParameter(UploadFailedBean uploadFailedBean, String type) {
        String userId = mSharePreferenceHelper.getString("user_id", "");
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        mSharePreferenceHelper.saveObject(MyApplication.getApplication(), userId + "&BatchUploadFailureRequiredParameter&" + type, uploadFailedBean);
    }


    public UploadFailedBean getBatchUploadFailureRequiredParameter(String updateType) {
        String userId = mSharePreferenceHelper.getString("user_id", "");
        if (TextUtils.isEmpty(userId)) {
            return null;
        }
        // Returns whatever bean was saved for this type, or null when there is no user id.
        return (UploadFailedBean) mSharePreferenceHelper.readObject(MyApplication.getApplication(), userId + "&BatchUploadFailureRequiredParameter&" + updateType);
    }


    public void clearBatchUploadFailureRequiredParameter(String type) {
        String userId = mSharePreferenceHelper.getString("user_id", "");
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        mSharePreferenceHelper.saveObject(MyApplication.getApplication(), userId + "&BatchUploadFailureRequiredParameter&" + type, null);
    }

    // 保存上传失败的参数
    public void saveLocalUploadFailedBean(UploadFailedBean uploadFailedBean) {
        String userId = mSharePreferenceHelper.getString("user_id", "");
        mSharePreferenceHelper.saveObject(MyApplication.getApplication(), userId + "&LocalUploadFailedBean", uploadFailedBean);
    }

    /**
     * Saving null under the same key is how the record is cleared.
     */
    public void clearLocalUploadFailedBean() {
        String userId = mSharePreferenceHelper.getString("user_id", "");
        mSharePreferenceHelper.saveObject(MyApplication.getApplication(), userId + "&LocalUploadFailedBean", null);
    }


    public UploadFailedBean getLocalUploadFailedBean() {
        String userId = mSharePreferenceHelper.getString("user_id", "");
        return (UploadFailedBean) mSharePreferenceHelper.readObject(MyApplication.getApplication(), userId + "&LocalUploadFailedBean");
    }


    /**
     * Clears a fixed key that carries no user prefix, so the record is shared by all accounts.
     */
    public void clearLocalModelCreationParameter() {
        mSharePreferenceHelper.saveObject(MyApplication.getApplication(), "localUser&CreateMultiCustomModel", null);
    }


    /**
     * 保存上传失败的参数 以便重新上传
     *
     * @param updateType 删除还是上传
     * @param modelId    模型ID
     * @param filePath   上传失败的文件绝对路径
     */

    public void saveUpdateFileFailureRequiredParameter(String updateType, String modelId, String filePath) {
        if (TextUtils.isEmpty(modelId) || modelId.length() > 10) {
            return;
        }
        User user = Cache.getInstance().getUser();
        String userId = mSharePreferenceHelper.getString("user_id", "");
        if (user == null || TextUtils.isEmpty(userId)) {
            return;
        }
        UpdateFailedBeanMap updateFailedBeanMap = (UpdateFailedBeanMap) mSharePreferenceHelper.readObject(MyApplication.getApplication(), userId + "&UpdateFileFailureRequiredParameter&" + updateType);
        if (updateFailedBeanMap == null) {
            updateFailedBeanMap = new UpdateFailedBeanMap();
        }
        // The bean is keyed by file path, so each path holds a single model id.
        updateFailedBeanMap.saveDeleteFailureParameter(filePath, modelId);
        LogUtils.e("保存上转失败的- " + updateType + "  :" + updateFailedBeanMap.size());
        mSharePreferenceHelper.saveObject(MyApplication.getApplication(), userId + "&UpdateFileFailureRequiredParameter&" + updateType, updateFailedBeanMap);
    }


    /**
     * updateType : update  更新文件
     * updateType ：delete  删除文件
     *
     * @param updateType
     * @return
     */

    public UploadFailedBean getUpdateFileFailureRequiredParameter(String updateType) {
        String userId = mSharePreferenceHelper.getString("user_id", "");
        if (TextUtils.isEmpty(userId)) {
            return null;
        }
        User user = Cache.getInstance().getUser();
        if (user == null) {
            return null;
        }
        UpdateFailedBeanMap uploadFailedMap = (UpdateFailedBeanMap) mSharePreferenceHelper.readObject(MyApplication.getApplication(), userId + "&UpdateFileFailureRequiredParameter&" + updateType);

        List<UploadFailedBean.BatchFileListBean> batchFileList = new ArrayList<>();
        UploadFailedBean uploadFailedBean = new UploadFailedBean();
        uploadFailedBean.setOpType(updateType);
        uploadFailedBean.setAccountName(user.userName);
        uploadFailedBean.setUserId(userId);

        if (uploadFailedMap == null || uploadFailedMap.size() == 0) {
            return null;
        }
        Set<String> filePathArray = uploadFailedMap.getStringUploadFailedMap().keySet();
        for (String path : filePathArray) {
            File file = new File(path);
            // Files that no longer exist, such as ones already deleted locally, keep this fixed
            // non-empty placeholder as their content. A read failure also leaves the placeholder.
            String fileContent = "删除也要这个字段吗？奇怪！";
            if (file.exists()) {
                try {
                    fileContent = FileUtils.file2Base64Str(file);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The folder sent is the file's parent with the user's model-dir prefix removed.
            // Unlike traversingFiles, no "local" replacement is done here.
            String filePathStr = file.getParent().replace(ExternalOverFroyoUtils.getModelDir(userId), "");
            LogUtils.e("filePathStrfilePathStr=" + filePathStr);
            UploadFailedBean.BatchFileListBean batchFileListBean = new UploadFailedBean.BatchFileListBean();

            batchFileListBean.setModelType(1);
            // The model id is looked up again by the same path key that the loop iterates over.
            batchFileListBean.setModelId(uploadFailedMap.getModelIdParameters(path));
            batchFileListBean.setFilePath(filePathStr);
            batchFileListBean.setFileContent(fileContent);
            batchFileListBean.setFileName(file.getName());
            batchFileList.add(batchFileListBean);
        }
        uploadFailedBean.setBatchFileList(batchFileList);
        return uploadFailedBean;
    }


    /**
     * @param updateType 删除还是上传
     * @param filePath   上传失败的文件绝对路径
     */
    public void removeUpdateFileFailureRequiredParameter(String updateType, String filePath) {
        String userId = mSharePreferenceHelper.getString("user_id", "");
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        UpdateFailedBeanMap updateFailedMap = (UpdateFailedBeanMap) mSharePreferenceHelper.readObject(MyApplication.getApplication(), userId + "&UpdateFileFailureRequiredParameter&" + updateType);
        if (updateFailedMap != null) {
            updateFailedMap.removeUpdateFailedParameter(filePath);
            LogUtils.e("根据文件名称删除单个上传失败记录： " + updateType + "   " + updateFailedMap.size());
            mSharePreferenceHelper.saveObject(MyApplication.getApplication(), userId + "&UpdateFileFailureRequiredParameter&" + updateType, updateFailedMap);
        }
    }

    /**
     * Drops the whole stored map for this type.
     */
    public void clearUpdateFileFailureRequiredParameter(String updateType) {
        String userId = mSharePreferenceHelper.getString("user_id", "");
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        mSharePreferenceHelper.saveObject(MyApplication.getApplication(), userId + "&UpdateFileFailureRequiredParameter&" + updateType, null);
    }


    /**
     * 获取本地模型数据需要的参数
     *
     * @return
     */

    public UploadFailModelBean getLocalModelRequiredParameter() {

        Map<String, String> localModelMap = getLocalModelNameMap();


        UploadFailModelBean batchCreationModleParameter = getBatchCreationModleParameter(localModelMap, 0);

        LogUtils.e("batchCreationModleParameter:" + batchCreationModleParameter);
        return batchCreationModleParameter;
    }

    /**
     * 获取本地模型数据：保存的本地模型名称和ID，没有保存时使用数据库中的自建模型
     *
     * @return
     */
    private Map<String, String> getLocalModelNameMap() {
        LocalModelNameBean localModelNameBean = (LocalModelNameBean) mSharePreferenceHelper.readObject(MyApplication.getApplication(), "LocalModelName");
        // The query selects only modelType 1 rows. The database is queried even when a saved bean
        // will be returned.
        WhereBuilder wb = WhereBuilder.b("modelType", "=", 1).expr("ORDER BY modelID DESC");
        EduModelDao dao = new EduModelDao();
        List<EduModelBean> oldModels = dao.select(wb);

        Map<String, String> oldModelMap = new HashMap<>();
        if (oldModels != null && oldModels.size() > 0) {
            for (EduModelBean eduModelBean : oldModels) {
                String oldModelId = eduModelBean.modelID;
                String oldModelName = eduModelBean.modelName;
                oldModelMap.put(oldModelId, oldModelName);
            }
        }
        // Example: no saved bean and two custom models in the database return those two. A saved
        // bean, even an empty one, returns its own map.
        if (localModelNameBean == null && oldModels != null && oldModels.size() > 0) {
            return oldModelMap;
        }
        return localModelNameBean == null ? null : localModelNameBean.getLocalModelNameMap();
    }

    /**
     * 保存本地模型名称
     */
    public void saveLocalModelName(String modelId, String modelName) {
        LocalModelNameBean localModelNameBean = (LocalModelNameBean) mSharePreferenceHelper.readObject(MyApplication.getApplication(), "LocalModelName");
        if (localModelNameBean == null) {
            localModelNameBean = new LocalModelNameBean();
        }
        localModelNameBean.putModelName(modelId, modelName);
        mSharePreferenceHelper.saveObject(MyApplication.getApplication(), "LocalModelName", localModelNameBean);
    }


    /**
     * 移除本地模型名称
     */
    public void removeLocalModelName(String modelId) {
        LocalModelNameBean localModelNameBean = (LocalModelNameBean) mSharePreferenceHelper.readObject(MyApplication.getApplication(), "LocalModelName");
        if (localModelNameBean == null) {
            return;
        }
        localModelNameBean.removeModelName(modelId);
        mSharePreferenceHelper.saveObject(MyApplication.getApplication(), "LocalModelName", localModelNameBean);
    }

    /**
     * 清空本地模型名称
     */
    public void clearLocalModelName() {
        mSharePreferenceHelper.saveObject(MyApplication.getApplication(), "LocalModelName", null);
    }


    /**
     * 合并用户和本地录音文件的 list.config 文件，返回base64内容
     */
    public String mergeRecordFileList() {
        String userId = mSharePreferenceHelper.getString("user_id", "");
        if (TextUtils.isEmpty(userId)) {
            return null;
        }
        String userRecordListPath = ExternalOverFroyoUtils.getModelDir(userId) + "sounds" + File.separator + "list.config";
        String localRecordListPath = ExternalOverFroyoUtils.getModelDir("") + "sounds" + File.separator + "list.config";
        String localRecordListFileContent = null;
        File userRecordListFile = new File(userRecordListPath);
        File localRecordListFile = new File(localRecordListPath);

        if (userRecordListFile.exists() || localRecordListFile.exists()) {
            if (userRecordListFile.exists() && !localRecordListFile.exists()) {
                try {
                    localRecordListFileContent = FileUtils.file2Base64Str(userRecordListFile);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (!userRecordListFile.exists() && localRecordListFile.exists()) {
                try {
                    localRecordListFileContent = FileUtils.file2Base64Str(localRecordListFile);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                String userRecordListContent = FileHelper.readFileString(userRecordListPath, null);
                String localRecordListContent = FileHelper.readFileString(localRecordListPath, null);
                // Example: user list [A] and shared list [B, C] merge to [A, B, C], which is then
                // serialized and Base64-encoded.
                Type type = new TypeToken<List<RecordListBean>>() {
                }.getType();
                ArrayList<RecordListBean> userRecordListArray = (ArrayList<RecordListBean>) JsonHelper.jsonToBean(userRecordListContent, type);
                ArrayList<RecordListBean> localRecordListArray = (ArrayList<RecordListBean>) JsonHelper.jsonToBean(localRecordListContent, type);

                // A list that fails to parse counts as empty, so the other list still goes
                // through.
                if (userRecordListArray == null) {
                    userRecordListArray = new ArrayList<>();
                }
                if (localRecordListArray != null) {
                    userRecordListArray.addAll(localRecordListArray);
                }
                String mergeRecordFileContent = JsonHelper.toJsonString(userRecordListArray);
                // The merged JSON text is encoded here, while the single-file branches encode file
                // bytes.
                localRecordListFileContent = TextUtils.isEmpty(mergeRecordFileContent) ? null : FileUtils.stringToBase64(mergeRecordFileContent);
            }
        }
        return localRecordListFileContent;
    }

    /**
     * 保存 批量上转音频文件失败后，需要的重新获取数据的参数
     */
    public void saveAudioRequiredParameter(UploadFailedBean uploadFailedBean) {
        String userId = mSharePreferenceHelper.getString("user_id", "");
        mSharePreferenceHelper.saveObject(MyApplication.getApplication(), userId + "audio", uploadFailedBean);
    }


    /**
     * 获取 批量上转音频文件失败后，需要的重新获取数据的参数
     */
    public UploadFailedBean getAudioRequiredParameter() {
        // Returns the audio retry bean saved by saveAudioRequiredParameter, or null when none is
        // stored.
        String userId = mSharePreferenceHelper.getString("user_id", "");
        return (UploadFailedBean) mSharePreferenceHelper.readObject(MyApplication.getApplication(), userId + "audio");
    }


    /**
     * Saving null under the same key clears the record.
     */
    public void clearAudioRequiredParameter() {
        String userId = mSharePreferenceHelper.getString("user_id", "");
        mSharePreferenceHelper.saveObject(MyApplication.getApplication(), userId + "audio", null);
    }

    /**
     * true  表示取消同步
     *
     * @param isCancel
     */
    public void setSyncCancelFlag(boolean isCancel) {
        // A plain boolean under a global key, not tied to a user. getSyncCancelFlag reads false
        // until it has been set.
        mSharePreferenceHelper.put("SyncCancelFlag", isCancel);
    }

    public boolean getSyncCancelFlag() {
        return mSharePreferenceHelper.getBoolean("SyncCancelFlag", false);
    }

    /**
     * 读取本地音频文件list.config，封装更新需要的参数
     *
     * @return
     */
    public LocalSoundListRequiredParameterBean getUpdataLocalSoundListparameter() {
        String localSoundListPath = ExternalOverFroyoUtils.getModelDir("") + "sounds" + File.separator + "list.config";
        LogUtils.e("localSoundListPath:" + localSoundListPath);
        File soundConfigFile = new File(localSoundListPath);
        LocalSoundListRequiredParameterBean localSoundListRequiredParameterBean = null;
        if (soundConfigFile.exists()) {
            String configContent = FileHelper.readFileString(localSoundListPath, null);
            LogUtils.e("本地文件内容：" + configContent);
            Type type = new TypeToken<List<JimuSound>>() {
            }.getType();
            ArrayList<JimuSound> sounds = (ArrayList<JimuSound>) JsonHelper.jsonToBean(configContent, type);
            LogUtils.e("sounds:" + (sounds == null ? null : sounds.size()));
            if (sounds != null && sounds.size() != 0) {
                localSoundListRequiredParameterBean = new LocalSoundListRequiredParameterBean();
                List<LocalSoundListRequiredParameterBean.BatchConfigFileListBean> batchConfigFileList = localSoundListRequiredParameterBean.getBatchConfigFileList();
                for (JimuSound jimuSound : sounds) {
                    LocalSoundListRequiredParameterBean.BatchConfigFileListBean batchConfigFileListBean = new LocalSoundListRequiredParameterBean.BatchConfigFileListBean();
                    batchConfigFileListBean.setDescription(jimuSound.getDescription());
                    batchConfigFileListBean.setFileName(jimuSound.getKey());
                    batchConfigFileList.add(batchConfigFileListBean);
                }
            }
        }
        return localSoundListRequiredParameterBean;
    }


    /**
     * 保存上传失败的数据
     *
     * @param batchConfigFileListBean
     * @param type
     */
    public void saveUpdataFaultedConfigFileParameter(ConfigFileUpdateFailureBean.BatchConfigFileListBean batchConfigFileListBean, String type) {
        String userId = mSharePreferenceHelper.getString("user_id", "");
        ConfigFileUpdateFailureBean localModelNameBean = (ConfigFileUpdateFailureBean) mSharePreferenceHelper.readObject(MyApplication.getApplication(), userId + type + "&UpdataFaultedConfigFileParameter");
        if (localModelNameBean == null) {
            localModelNameBean = new ConfigFileUpdateFailureBean();
        }
        List<ConfigFileUpdateFailureBean.BatchConfigFileListBean> batchConfigFileList = localModelNameBean.getBatchConfigFileList();
        batchConfigFileList.add(batchConfigFileListBean);
        mSharePreferenceHelper.saveObject(MyApplication.getApplication(), userId + type + "&UpdataFaultedConfigFileParameter", localModelNameBean);
    }

    /**
     * 获取上传失败的配置文件
     *
     * @param type
     * @return
     */
    public ConfigFileUpdateFailureBean getUpdataFaultedConfigFileParameter(String type) {
        // Returns the list saved for that type, or null when nothing was stored.
        String userId = mSharePreferenceHelper.getString("user_id", "");
        return (ConfigFileUpdateFailureBean) mSharePreferenceHelper.readObject(MyApplication.getApplication(), userId + type + "&UpdataFaultedConfigFileParameter");
    }

    /**
     * 获取本地模型的blockly配置文件参数
     *
     * @return
     */
    public LocalBlocklyConfigFileRequiredParameter getLocalBlocklyConfigFile() {
        String localModelFilePath = ExternalOverFroyoUtils.getModelDir("") + "playerdata";
        File localModelFiles = new File(localModelFilePath);
        if (!localModelFiles.exists()) {
            return null;
        }
        File[] localModelFileArray = localModelFiles.listFiles();
        String userId = mSharePreferenceHelper.getString("user_id", "");
        LocalBlocklyConfigFileRequiredParameter localBlocklyConfigFileRequiredParameter = new LocalBlocklyConfigFileRequiredParameter(userId);
        List<LocalBlocklyConfigFileRequiredParameter.BatchConfigFileListBean> batchConfigFileList = localBlocklyConfigFileRequiredParameter.getBatchConfigFileList();
        for (File modelFile : localModelFileArray) {
            String localBlocklyConfigFilePath = localModelFilePath + File.separator + modelFile.getName() + File.separator + modelFile.getName() + File.separator + modelFile.getName() + ".config";
            File localBlocklyConfigFile = new File(localBlocklyConfigFilePath);
            String configContent = FileHelper.readFileString(localBlocklyConfigFilePath, null);
            Type type = new TypeToken<List<BlocklyProject>>() {
            }.getType();
            ArrayList<BlocklyProject> projects = (ArrayList<BlocklyProject>) JsonHelper.jsonToBean(configContent, type);

            // Entries are added only when the config file exists and parsed to a list.
            if (localBlocklyConfigFile.exists() && projects != null) {
                for (BlocklyProject blocklyProject : projects) {
                    LocalBlocklyConfigFileRequiredParameter.BatchConfigFileListBean batchConfigFileListBean = new LocalBlocklyConfigFileRequiredParameter.BatchConfigFileListBean(modelFile.getName(), blocklyProject.xmlId, blocklyProject.xmlName);
                    batchConfigFileList.add(batchConfigFileListBean);
                }
            }
        }
        // An empty result is turned into null, so callers can skip the upload by testing for null.
        return batchConfigFileList.size() == 0 ? null : localBlocklyConfigFileRequiredParameter;
    }


}
