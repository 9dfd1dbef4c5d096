/*
 * Stores CustomModelBean rows and builds the paths and sync payloads for a user's custom models.
 * Queries take a user id or, through the no-argument overloads, the id held in Cache.
 * getServerNewModel and getServerDeleteModel compare a server list with a local list using
 * equals(). getUploadModel turns each bean into a SyncModel through getSyncModel, which adds a
 * one-entry logo upload list from getLogoFile.
 */
package com.alderen.ubtechedu.core.db.dao;

import android.graphics.Bitmap;

import com.alderen.ubtechedu.MyApplication;
import com.alderen.ubtechedu.base.bmp.BitmapFile;
import com.alderen.ubtechedu.base.cache.ExternalOverFroyoUtils;
import com.alderen.ubtechedu.core.db.AbsDatabaseDao;
import com.alderen.ubtechedu.core.db.bean.SyncModel;
import com.alderen.ubtechedu.core.webapi.bean.CustomModelBean;
import com.alderen.ubtechedu.logic.cache.Cache;
import com.alderen.ubtechedu.logic.cache.Constants;
import com.alderen.ubtechedu.logic.model.UploadModelFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.db.sqlite.WhereBuilder;

public class CustomModelDao extends AbsDatabaseDao<CustomModelBean> {
    
    /**
     * Returns true when at least one row matches both the creator id and the model name; a null
     * result from select counts as no match.
     */
    public boolean checkExist(String modelCreateId, String modelName) {
        boolean isExis = false;
        WhereBuilder wb = WhereBuilder.b("modelCreatedId", "=", modelCreateId).and("modelName", "=", modelName);
        List<CustomModelBean> customModelBean = select(wb);
        if (null != customModelBean && customModelBean.size() > 0) {
            isExis = true;
        }
        return isExis;
    }
    
    /**
     * A null bean is unusable. Otherwise the logo file at getLogPath is checked first, then the
     * XML at <custom model path of creator><customModelId>/<customModelId>.xml; for creator "u1"
     * and id "m7" that is the u1 custom path plus "m7/m7.xml".
     */
    public static boolean isModelUseable(CustomModelBean bean){
        boolean flag = false;
        if(bean == null){
            return flag;
        }
        File file = new File(bean.getLogPath());
        if(file.exists()){
            flag = true;
            return flag;
        }
        String filepath = getCustomModelPath(bean.getModelCreatedId())+bean.getCustomModelId()+File.separator + bean.getCustomModelId()+".xml";
        File file2 = new File(filepath);
        if(file2.exists()){
            flag = true;
        }
        return flag;
    }
    
    /**
     * Looks the row up by primary key through a fresh DAO and returns 0 when it is missing, the
     * same modelId value getNewModels selects on.
     */
    public static int getModelId(String customModelId){
        int modelid = 0;
        CustomModelDao dao = new CustomModelDao();
        CustomModelBean bean = dao.selectById(customModelId);
        if(bean != null){
            modelid = bean.getModelId();
        }
        return modelid;
    }
    
    /**
     * All four path helpers share the getModelDir prefix and differ only in which Constants format
     * string receives the user id.
     */
    public static String getUserHome(String userId) {
        return ExternalOverFroyoUtils.getModelDir(MyApplication.getApplication(), null) + String.format(Constants.USER_HOME, userId);
    }
    
    public static String getDefaultModelPath(String userId) {
        return ExternalOverFroyoUtils.getModelDir(MyApplication.getApplication(), null) + String.format(Constants.DEFAULT_MODEL, userId);
    }
    public static String getCustomModelPath(String userId) {
        return ExternalOverFroyoUtils.getModelDir(MyApplication.getApplication(), null) + String.format(Constants.CUSTOM_MODEL, userId);
    }
    public static String getCustomSoundsPath(String userId) {
        return ExternalOverFroyoUtils.getModelDir(MyApplication.getApplication(), null) + String.format(Constants.CUSTOM_SOUNDS, userId);
    }
    
    /**
     * These overloads resolve the user id from Cache at call time, so their result follows whoever
     * is logged in.
     */
    public static String getUserHome() {
        return getUserHome(Cache.getInstance().getUserId());
    }
    
    public static String getDefaultModelPath() {
        return getDefaultModelPath(Cache.getInstance().getUserId());
    }
    
    public static String getCustomModelPath() {
        return getCustomModelPath(Cache.getInstance().getUserId());
    }
    public static String getCustomSoundsPath() {
        return getCustomSoundsPath(Cache.getInstance().getUserId());
    }
    
    public List<CustomModelBean> getUserModels(String userId) {
        WhereBuilder wb = WhereBuilder.b("modelCreatedId", "=", userId);
        // Appends raw SQL after the creator condition so rows come back newest modifyTime first.
        wb.expr("ORDER BY modifyTime DESC");
        return select(wb);
    }
    
    public List<CustomModelBean> getUserModels() {
        return getUserModels(Cache.getInstance().getUserId());
    }
    
    public List<CustomModelBean> getDeletedModels() {
        WhereBuilder wb = WhereBuilder.b("modelCreatedId", "=", Cache.getInstance().getUserId())
                .and("isDelete", "=", true);
        return select(wb);
    }
    
    public List<CustomModelBean> getModifyModels() {
        WhereBuilder wb = WhereBuilder.b("modelCreatedId", "=", Cache.getInstance().getUserId())
                .and("isModify", "=", true);
        return select(wb);
    }
    
    public List<CustomModelBean> getNewModels() {
        // Selects the current user's models whose modelId is still 0.
        WhereBuilder wb = WhereBuilder.b("modelCreatedId", "=", Cache.getInstance().getUserId()).and("modelId", "=", 0);
        return select(wb);
    }
    
    /**
     * 获取服务器的最新模型
     */
    public List<CustomModelBean> getServerNewModel(List<CustomModelBean> server, List<CustomModelBean> local) {
        // Keeps server models with no equal() local model. An empty local list returns the server
        // list itself rather than a copy. Example: server [A, B], local [B]: for A the inner loop
        // never breaks, i reaches 1 == local.size(), so A is kept; B breaks at i = 0 and is
        // skipped, giving [A].
        List<CustomModelBean> newModels = new ArrayList<CustomModelBean>();
        if (server == null || server.size() < 1) {
            return newModels;
        }
        
        if (local == null || local.size() < 1) {
            return server;
        }
        
        for (CustomModelBean model : server) {
            int i = 0;
            for (CustomModelBean temp : local) {
                if (!model.equals(temp)) {
                    i++;
                    continue;
                }
                
                break;
            }
            
            if (i == local.size()) {
                newModels.add(model);
            }
        }
        
        return newModels;
    }
    
    /**
     * Returns local models that have no equal() server model and whose modelId is non-zero, so
     * rows with modelId 0 are never reported. With an empty server list, every local row with a
     * non-zero modelId is returned. Example: local [A(id 5), B(id 0)], server [] gives [A].
     */
    public List<CustomModelBean> getServerDeleteModel(List<CustomModelBean> server, List<CustomModelBean> local) {
        List<CustomModelBean> delModels = new ArrayList<CustomModelBean>();
        if (local == null || local.size() < 1) {
            return delModels;
        }
        
        if (server == null || server.size() < 1) {
            for (CustomModelBean temp : local) {
                if (temp.getModelId() != 0) {
                    delModels.add(temp);
                }
            }
            return delModels;
        }
        
        for (CustomModelBean modelBean : local) {
            int i = 0;
            for (CustomModelBean temp : server) {
                if (!temp.equals(modelBean)) {
                    i++;
                    continue;
                }
                
                break;
            }
            
            if (i == server.size() && modelBean.getModelId() != 0) {
                delModels.add(modelBean);
            }
        }
        
        return delModels;
    }
    
    public List<UploadModelFile> getLogoFile(CustomModelBean model) {
        // Decodes the logo at getLogPath as RGB_565 with the extra argument 2, then stores it as a
        // JPEG string built with the argument 50.
        Bitmap logoBmp = BitmapFile.bmpFromFile(model.getLogPath(),Bitmap.Config.RGB_565,2);
        UploadModelFile logoModelFile = new UploadModelFile();
        logoModelFile.fileName = model.getCustomModelId() + ".jpg";
        logoModelFile.fileType = "1";
        logoModelFile.orderNum = "0";
        logoModelFile.fileString = BitmapFile.bitmaptoString(logoBmp, 50, Bitmap.CompressFormat.JPEG);
        List<UploadModelFile> logoFile = new ArrayList<UploadModelFile>();
        logoFile.add(logoModelFile);
        return logoFile;
    }
    
    public SyncModel getSyncModel(CustomModelBean model) {
        SyncModel syncModel = new SyncModel();
        // Concatenating with "" turns the category into the String that SyncModel holds.
        syncModel.customModelCategory = model.getCustomModelCategory() + "";
        syncModel.customModelId = model.getCustomModelId();
        syncModel.modelCreatedId = model.getModelCreatedId();
        syncModel.modelDescription = model.getDescription();
        syncModel.modelName = model.getModelName();
        syncModel.fileUploadInfos = this.getLogoFile(model);
        return syncModel;
    }
    
    /**
     * A null or empty input gives an empty list; otherwise each bean is converted in order.
     */
    public List<SyncModel> getUploadModel(List<CustomModelBean> list) {
        List<SyncModel> syncModels = new ArrayList<SyncModel>();
        if (list == null || list.size() < 1) {
            return syncModels;
        }
        for (CustomModelBean model : list) {
            syncModels.add(this.getSyncModel(model));
        }
        return syncModels;
    }
    
}
