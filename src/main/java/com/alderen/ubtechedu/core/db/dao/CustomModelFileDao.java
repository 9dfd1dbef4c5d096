package com.alderen.ubtechedu.core.db.dao;

import android.text.TextUtils;
import android.util.Log;

import com.alderen.ubtechedu.MyApplication;
import com.alderen.ubtechedu.base.JsonHelper;
import com.alderen.ubtechedu.base.cache.ExternalOverFroyoUtils;
import com.alderen.ubtechedu.base.cache.FileHelper;
import com.alderen.ubtechedu.core.db.AbsDatabaseDao;
import com.alderen.ubtechedu.core.db.bean.User;
import com.alderen.ubtechedu.core.webapi.ICallback;
import com.alderen.ubtechedu.core.webapi.bean.FileBean;
import com.alderen.ubtechedu.core.webapi.bean.ResponseBean;
import com.alderen.ubtechedu.logic.cache.Cache;
import com.alderen.ubtechedu.services.SyncRequestService;
import com.alderen.ubtechedu.utils.LogUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.db.sqlite.WhereBuilder;

public class CustomModelFileDao extends AbsDatabaseDao<FileBean> {
    private final String TAG = getClass().getSimpleName();
    
    /**
     * Worked example: userRoot is <modelDir>users/; the path <modelDir>users/u1/custom/m7/a.xml
     * loses the root to give u1/custom/m7/a.xml, then everything through the first separator to
     * give custom/m7/a.xml, then "/a.xml" to give custom/m7. A null file returns null.
     */
    public static String getFilePath(File file) {
        String result = null;
        if (null != file) {
            String userRoot = ExternalOverFroyoUtils.getModelDir(MyApplication.getApplication(), null) + "users" + File.separator;
            String path = file.getAbsolutePath();
            String name = file.getName();
            String tempPath = path.replace(userRoot, "");
            tempPath = tempPath.substring(tempPath.indexOf(File.separator) + 1);
            Log.e("Test","用户路径="+tempPath.replace(File.separator + name, ""));
            result = tempPath.replace(File.separator + name, "");
        }
        return result;
    }
    
    /**
     * The file must be non-null because getName is called on it. Returns the first row matching
     * user, relative path and name, or null when none exists.
     */
    public static FileBean getFileBean(String userId, File file) {
        CustomModelFileDao dao = new CustomModelFileDao();
        String filePath = getFilePath(file);
        String fileName = file.getName();
        WhereBuilder wb = WhereBuilder.b("userId", "=", userId).and("filePath", "=", filePath).and("fileName", "=", fileName);
        List<FileBean> fileBeans = dao.select(wb);
        return (null == fileBeans || fileBeans.size() < 1) ? null : fileBeans.get(0);
    }
    
    /**
     * Rebuilds an absolute path as the user home of the bean's user plus filePath, a separator and
     * fileName, from the relative path that getFilePath stored.
     */
    public static File getFile(FileBean model) {
        return new File(CustomModelDao.getUserHome(model.getUserId()) + model.getFilePath() + File.separator + model.getFileName());
    }
    
    /**
     * 记录新文件
     * 
     * @param userId 所属用户ID
     * @param modelId 所属模型ID
     * @param modelType 编程文件类型
     */
    public boolean newFile(String userId, String modelId, int modelType, File newFile) {
        // syncFile runs before insert and works on the same bean. It can delete the bean's row
        // when the file is missing, and it sets lastUploadTime and fileContent before the bean is
        // inserted. The upload callback may later update the row asynchronously.
        String filePath = getFilePath(newFile);
        String fileName = newFile.getName();
        FileBean fb = new FileBean(userId, modelId, modelType, filePath, fileName);
        
        // 已登录时同步文件
        Log.e("Test", Cache.getInstance().getUser()+"-user");
        if (null != Cache.getInstance().getUser()) {
            List<FileBean> fileBeen = new ArrayList<FileBean>();
            fileBeen.add(fb);
            syncFile(fileBeen, "add");
        }
        
        // The result reflects only the insert, whatever the upload outcome.
        return insert(fb);
    }
    
    /**
     * Copies the file's lastModified into both modifyTime and lastUploadTime and sets isModify.
     * Returns false when no row exists for this user and file.
     */
    public boolean updateFile(String userId, File newFile) {
        FileBean fb = getFileBean(userId, newFile);
        if (null == fb) {
            com.alderen.ubtechedu.base.log.Log.e(TAG, "updateFile 没有这条文件记录");
            return false;
        }
        
        fb.setModifyTime(newFile.lastModified());
        fb.setLastUploadTime(newFile.lastModified());
        if (!fb.isModify()) {
            fb.setModify(true);
        }
        
        return update(fb);
    }
    
    /**
     * A soft delete: the row stays, flagged deleted and modified so a later sync can report it,
     * while the file on disk is removed. Returns false when no row exists.
     */
    public boolean deleteFile(String userId, File newFile) {
        FileBean fb = getFileBean(userId, newFile);
        if (null == fb) {
            return false;
        }
        
        fb.setDelete(true);
        fb.setModify(true);
        if(newFile != null && newFile.exists()){
            newFile.delete();
        }
        return update(fb);
    }
    
    /**
     * Failures while removing the <custom model path><modelId> directory are only printed. The
     * return value reflects only the hard delete of the rows matching userId and modelId.
     */
    public boolean deleteModelFiles(String userId, String modelId) {
        WhereBuilder wb = WhereBuilder.b("userId", "=", userId).and("modelId", "=", modelId);
        String modelPath = CustomModelDao.getCustomModelPath(userId) + modelId;
        File modelFiles = new File(modelPath);
        if(modelFiles.exists()){
            try {
                FileHelper.delete(modelFiles);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return delete(wb);
    }
    
    /**
     * 获取某个用户下的所有文件
     */
    public List<FileBean> getFiles(String userId) {
        // This and the following list queries never return null; a null select result becomes an
        // empty list.
        WhereBuilder wb = WhereBuilder.b("userId", "=", userId);
        List<FileBean> files = select(wb);
        if (null == files) {
            files = new ArrayList<FileBean>();
        }
        
        return files;
    }
    
    public List<FileBean> getCustomModelFiles(String userId, String modelId) {
        // The modelId argument is matched against the customModelId column here.
        WhereBuilder wb = WhereBuilder.b("userId", "=", userId).and("customModelId", "=", modelId);
        List<FileBean> files = select(wb);
        if (null == files) {
            files = new ArrayList<FileBean>();
        }
        
        return files;
    }
    
    /**
     * 某个用户下所有需要更新的文件
     */
    public List<FileBean> getUpdateFiles(String userId) {
        WhereBuilder wb = WhereBuilder.b("userId", "=", userId).and("isModify", "=", true);
        List<FileBean> files = select(wb);
        if (null == files) {
            files = new ArrayList<FileBean>();
        }
        
        return files;
    }
    
    /**
     * 某个用户下所有已删除但未同步的文件
     */
    public List<FileBean> getDeletedFiles(String userId) {
        WhereBuilder wb = WhereBuilder.b("userId", "=", userId).and("isDeleted", "=", true);
        List<FileBean> files = select(wb);
        if (null == files) {
            files = new ArrayList<FileBean>();
        }
        
        return files;
    }
    
    /**
     * 获取服务器新增文件和修改后的文件
     */
    public List<FileBean> getServerModifyFiles(List<FileBean> server, List<FileBean> local) {
        // Non-deleted server files are matched to local files by filePath and fileName. On a
        // match, the local bean is returned only if the server lastUploadTime is newer, and it is
        // first given the server time. Unmatched server beans are returned as they are. Example:
        // server a.xml at 200 with local a.xml at 100 returns the local bean, now at 200; server
        // b.xml with no local copy returns the server bean.
        List<FileBean> modifyFiles = new ArrayList<FileBean>();
        if (null == server || server.size() < 1) {
            return modifyFiles;
        }
        
        if (null == local || local.size() < 1) {
            for (FileBean fileBean : server) {
                if (!fileBean.isDelete()) {
                    modifyFiles.add(fileBean);
                }
            }
            return modifyFiles;
        }
        
        for (FileBean file : server) {
            if (file.isDelete()) {
                continue;
            }
            
            int i = 0;
            for (FileBean temp : local) {
                if (file.getFilePath().equals(temp.getFilePath()) && file.getFileName().equals(temp.getFileName())) {
                    if (file.getLastUploadTime() > temp.getLastUploadTime()) {
                        temp.setLastUploadTime(file.getLastUploadTime());
                        modifyFiles.add(temp);
                    }
                    break;
                }
                
                i++;
            }
            
            if (i == local.size()) {
                modifyFiles.add(file);
            }
        }
        
        return modifyFiles;
    }
    
    /**
     * 获取服务器已删除的文件
     */
    public List<FileBean> getServerDeletedFiles(List<FileBean> server, List<FileBean> local) {
        List<FileBean> deleteFiles = new ArrayList<FileBean>();
        // getFullPath must not return null, because Hashtable rejects null keys; a later bean with
        // the same full path replaces an earlier one.
        if (null == local || local.size() < 1 || null == server || server.size() < 1) {
            return deleteFiles;
        }
        
        // 需对比两个文件集合，提高效率
        Map<String, FileBean> serverMap = new Hashtable<String, FileBean>();
        Map<String, FileBean> localMap = new Hashtable<String, FileBean>();
        for (FileBean fileBean : server) {
            serverMap.put(fileBean.getFullPath(), fileBean);
        }
        for (FileBean fileBean : local) {
            localMap.put(fileBean.getFullPath(), fileBean);
        }
        
        // 判断服务器已删除的文件在本地是否未删除，进行删除
        for (FileBean file : server) {
            if (file.isDelete()) {
                FileBean temp = localMap.get(file.getFullPath());
                if (temp != null && file.getLastUploadTime() >= temp.getLastUploadTime()) {
                    deleteFiles.add(temp);
                }
            }
            
        }
        
        // 服务器没有需要删除的本地文件
        for (FileBean file : local) {
            // Only local files with a non-empty fileId, which syncFile sets after a successful
            // upload, are dropped when the server no longer lists their path; never-uploaded files
            // are kept.
            if(TextUtils.isEmpty(file.getFileId())){
                continue;
            }
            FileBean temp = serverMap.get(file.getFullPath());
            if(temp == null){
                deleteFiles.add(file);
            }
        }
        
        return deleteFiles;
    }
    
    /**
     * 获取本地已删除或修改的文件
     */
    public List<FileBean> getLocalModifyFiles(List<FileBean> server, List<FileBean> local) {
        // Only local files flagged modified or deleted are considered. A file matched by name and
        // path is returned when the server lastUploadTime is less than or equal to the local one.
        // A file the server does not list is returned as a local addition. With an empty server
        // list, every flagged file is returned.
        List<FileBean> modifyFiles = new ArrayList<FileBean>();
        if (null == local || local.size() < 1) {
            return modifyFiles;
        }
        
        if (null == server || server.size() < 1) {
            for (FileBean fileBean : local) {
                if (fileBean.isModify() || fileBean.isDelete()) {
                    modifyFiles.add(fileBean);
                }
            }
            return modifyFiles;
        }
        
        for (FileBean file : local) {
            if (!file.isModify() && !file.isDelete()) {
                continue;
            }
            
            int i = 0;
            for (FileBean temp : server) {
                if (temp.getFileName().equals(file.getFileName()) && temp.getFilePath().equals(file.getFilePath())) {
                    if ((file.isDelete() || file.isModify()) && temp.getLastUploadTime() <= file.getLastUploadTime()) {
                        com.alderen.ubtechedu.base.log.Log.e(TAG, "local isDelete:" + file.isDelete());
                        com.alderen.ubtechedu.base.log.Log.e(TAG, "local isModify:" + file.isModify());
                        modifyFiles.add(file);
                    }
                    break;
                }
                
                i++;
            }
            
            if (i == server.size()) {
                com.alderen.ubtechedu.base.log.Log.e(TAG, "local add:" + file.getFileName());
                modifyFiles.add(file);
            }
        }
        
        return modifyFiles;
    }
    
    /**
     * 同步以下文件
     */
    private Callback.Cancelable syncFile(final List<FileBean> fileBeen, final String opType) {
        // Returns null without uploading when the list is null or empty, the opType is empty, or
        // reading a file throws IOException. A logged-in user is required, because user.userId is
        // read.
        if (null != fileBeen && fileBeen.size() >= 1 && !TextUtils.isEmpty(opType)) {
            try {
                if (!"delete".equals(opType)) {// 除删除操作外，其它操作需要同步文件内容
                    List<FileBean> notExist = new ArrayList<FileBean>();
                    // One timestamp is shared so every file in the batch carries the same
                    // lastUploadTime, which the compare methods later check.
                    long lastUploadTime = System.currentTimeMillis();
                    for (FileBean fileBean : fileBeen) {
                        File file = getFile(fileBean);
                        if (!file.exists()) {
                            // A row whose file has gone from disk is removed from the database and
                            // dropped from the batch.
                            delete(fileBean);
                            notExist.add(fileBean);
                            continue;
                        }
                        fileBean.setLastUploadTime(lastUploadTime);
                        fileBean.fileContent = SyncRequestService.file2Base64Str(file);
                    }
                    // Missing beans are removed after the loop, because removing them inside the
                    // for-each would throw ConcurrentModificationException.
                    fileBeen.removeAll(notExist);
                }
    
                List<HashMap<String, Object>> jobs = new ArrayList<HashMap<String, Object>>();
                Log.e("Test","fileBeen.size="+fileBeen.size());
                for (FileBean temp : fileBeen) {
                    LogUtils.e("动作编程ModelID="+temp.getModelId());
                    // Only files with a positive modelId become upload jobs; the others stay in
                    // fileBeen, and the callback skips them.
                    if(temp.getModelId() > 0){
                        HashMap<String, Object> job = new HashMap<String, Object>();
                        job.put("modelId", temp.getModelId());
                        job.put("modelType", temp.getModelType());
                        job.put("filePath", temp.getFilePath());
                        job.put("fileName", temp.getFileName());
                        job.put("fileContent", temp.fileContent);
                        job.put("lastUploadTime", temp.getLastUploadTime());
                        jobs.add(job);
                    }
                }
                String contentList = JsonHelper.toJsonString(jobs);
                LogUtils.e("编程文件路径="+contentList);
                User user = Cache.getInstance().getUser();
                SyncRequestService fileService = new SyncRequestService();
                return fileService.uploadBatchFile(user.userId, user.userName, opType, contentList, new ICallback() {
                    @Override
                    public void onSuccess(ResponseBean<?> result) {
                        LogUtils.e("编程动作编程成功="+result.getInfo());
                        if (result.isStatus()) {
                            // The returned models are only checked for emptiness. The beans in
                            // fileBeen, captured by this callback, are the ones updated or
                            // deleted.
                            List<FileBean> files = (List<FileBean>) result.getModels();
                            if (null == files || files.size() < 1) {
                                return;
                            }
                            
                            com.alderen.ubtechedu.base.log.Log.i("Test", "同步成功：" + opType + "-"+ files.size());
                            if (!"delete".equals(opType)) {
                                for (FileBean fileBean : fileBeen) {
                                    if (fileBean.getModelId() <= 0) {
                                        continue;// 没有上传的文件不标记为已同步
                                    }
                                    // A fileId of "1" marks the file as synced, so
                                    // getServerDeletedFiles will treat it as known to the server.
                                    fileBean.setFileId("1");
                                    fileBean.setModify(false);
                                }
                                update(fileBeen);
                            } else {
                                // For a delete operation a successful response removes the rows
                                // outright rather than keeping soft-delete flags.
                                if (delete(fileBeen)) {
                                    com.alderen.ubtechedu.base.log.Log.i(TAG, "delete:" + fileBeen.size());
                                }
                            }
                            
                        }
                    }
                    
                    @Override
                    public void onCancelled(Exception ex) {
                        LogUtils.e("编程动作同步失败");
                    }
                    
                    @Override
                    public void onFinished() {
                        
                    }
                    
                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        com.alderen.ubtechedu.base.log.Log.e("Test", "编程动作同步失败：" + ex.getMessage());
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        
        return null;
    }
}
