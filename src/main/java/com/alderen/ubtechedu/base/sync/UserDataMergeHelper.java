/*
 * Moves data kept under the "local" user into a signed-in user's account, first on disk and then
 * in the database. merge copies the custom model, default model and sound directories, and touches
 * the database only when all three copies succeed. It then rewrites the file table and the custom
 * model table. Where both users already hold a default model config or a sound list, the JSON
 * lists are joined instead of replaced, with local entries first. A successful file table merge
 * deletes the local user's home directory, so the disk steps must come before it.
 */
package com.alderen.ubtechedu.base.sync;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.alderen.ubtechedu.base.JsonHelper;
import com.alderen.ubtechedu.base.cache.FileHelper;
import com.alderen.ubtechedu.base.log.Log;
import com.alderen.ubtechedu.core.db.dao.CustomModelDao;
import com.alderen.ubtechedu.core.db.dao.CustomModelFileDao;
import com.alderen.ubtechedu.core.webapi.bean.FileBean;
import com.alderen.ubtechedu.logic.blockly.bean.BlocklyProject;
import com.alderen.ubtechedu.logic.blockly.bean.JimuSound;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;

/**
 * 本地数据合并工具类
 */

public class UserDataMergeHelper {
    private final String TAG = this.getClass().getSimpleName();
    /**
     * Each helper instance keeps its own DAOs; the static hasLocalData creates a separate one.
     */
    private CustomModelDao modelDao = new CustomModelDao();
    private CustomModelFileDao fileDao = new CustomModelFileDao();

    /**
     * 检测本地是否存在数据,主要通过数据库中是否存在记录来判断
     *
     * @return
     */
    public static boolean hasLocalData() {
        // Reports true when the file table holds at least one row for the "local" user; a null
        // list counts as no data.
        boolean result = false;
        CustomModelFileDao dao = new CustomModelFileDao();
        List<FileBean> local = dao.getFiles("local");
        if (local != null && local.size() > 0) {
            result = true;
        }
        return result;
    }

    /**
     * 将本地数据合并到用户数据内
     *
     * @param targetUserId -目标用户
     * @return 同步是否成功
     */
    public boolean merge(String targetUserId) {
        // All three disk copies run even if an earlier one fails, but the database steps are
        // skipped unless all three return true.
        boolean result = false;
        String sourceUserId = "local";
        boolean customModel = mergeCustomModelFiles(sourceUserId, targetUserId);
        boolean defaultModel = mergeDefaultModelFiles(sourceUserId, targetUserId);
        boolean soundsFiles = mergeSoundFiles(sourceUserId, targetUserId);
        if (customModel && defaultModel && soundsFiles) {
            // Both table updates run whatever the other returns; mergeFileTable also deletes the
            // source user's home folder on success, which is why it runs after the copies.
            boolean mergeFiles = mergeFileTable(sourceUserId, targetUserId);
            boolean mergeModels = mergeCustomModels(sourceUserId, targetUserId);
            if (mergeFiles && mergeModels) {
                result = true;
            }
        }
        return result;
    }

    /**
     * SQL字符串字面量转义,防止单引号破坏语句
     */
    private static String escapeSql(String value) {
        // Doubles each single quote so the value can sit inside a quoted SQL literal, e.g. a'b
        // becomes a''b; null is returned as null, which string concatenation then writes as the
        // text null.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * 合并本地制作模型-修改数据库user
     *
     * @param sourceUserId
     * @param targetUserId
     * @return
     */
    private boolean mergeCustomModels(String sourceUserId, String targetUserId) {
        // Reassigns every custom model row owned by the source user to the target user in one
        // statement; the result is whatever the DAO reports for running it.
        String sql = "UPDATE CustomModelBean SET modelCreatedId='" + escapeSql(targetUserId) + "' WHERE modelCreatedId='" + escapeSql(sourceUserId) + "'";
        return modelDao.exceSql(sql);
    }

    /**
     * 合并自建模型的文件
     *
     * @param sourceUserId
     * @param targetUserId
     */
    private boolean mergeCustomModelFiles(String sourceUserId, String targetUserId) {
        boolean result = false;
        // Reads the custom model directory of the "local" user, not of sourceUserId; a missing
        // directory means there is nothing to merge and counts as success.
        String local = CustomModelDao.getCustomModelPath("local");
        File localFile = new File(local);
        if (!localFile.exists()) {
            result = true;
        } else {
            //自建模型存在
            String target = CustomModelDao.getCustomModelPath(targetUserId);
            File targetFile = new File(target);
            try {
                // copyDirectory merges into an existing target folder and overwrites files that
                // have the same relative path.
                FileUtils.copyDirectory(localFile, targetFile);
                result = true;
                Log.i(TAG, "copy自建模型成功");
            } catch (IOException e) {
                e.printStackTrace();
                Log.i(TAG, "copy自建模型失败" + e.getMessage());
            }

        }
        return result;
    }

    /**
     * 合并默认模型的文件
     *
     * @param sourceUserId
     * @param targetUserId
     */
    private boolean mergeDefaultModelFiles(String sourceUserId, String targetUserId) {
        // There are three cases. A missing local folder succeeds at once, and a missing or
        // zero-length target gets a full copy. Otherwise each local model folder is handled by
        // name.
        boolean result = false;
        String local = CustomModelDao.getDefaultModelPath(sourceUserId);
        String target = CustomModelDao.getDefaultModelPath(targetUserId);
        File localFile = new File(local);
        File targetFile = new File(target);
        if (!localFile.exists()) {
            result = true;
        } else if (!targetFile.exists() || targetFile.length() == 0) {
            try {
                FileUtils.copyDirectory(localFile, targetFile);
                result = true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            result = true;
            //需对每个模型编号的内容进行单独判断
            String[] localDefaultModelList = localFile.list();
            String[] targetDefaultModelList = targetFile.list();
            //将默认模型的名字放入缓存
            Map<String, String> targetMap = new HashMap<String, String>();
            if (targetFile.exists()) {
                // The map is used only as a name set; key and value are the same model name.
                for (String model : targetDefaultModelList) {
                    targetMap.put(model, model);
                }
            }
            try {
                for (String localModel : localDefaultModelList) {
                    String targetModel = targetMap.get(localModel);
                    //判断目标模型目录是否存在该模型名字
                    if (!TextUtils.isEmpty(targetModel)) {
                        //合并blockyProject
                        boolean mergeResult = mergeBlocklyConfigFile(sourceUserId, targetUserId, targetModel);
                        // The first failed config merge stops the loop, so later local models are
                        // not processed and the method reports failure.
                        if (!mergeResult) {
                            result = false;
                            break;
                        }
                    } else {
                        //直接复制整个模型文件夹
                        File localModelFile = new File(local + localModel);
                        File targetModelFile = new File(target + localModel);
                        FileUtils.copyDirectory(localModelFile, targetModelFile);
                    }
                }
            } catch (IOException e) {
                // An IOException from any whole-folder copy also ends the loop and fails the
                // method.
                e.printStackTrace();
                result = false;
            }
        }
        return result;
    }

    /**
     * 合并音效文件文件
     *
     * @param sourceUserId
     * @param targetUserId
     */
    private boolean mergeSoundFiles(String sourceUserId, String targetUserId) {
        // Same three cases as the default models, but when both folders exist only the single
        // list.config is joined.
        boolean result = false;
        String local = CustomModelDao.getCustomSoundsPath(sourceUserId);
        String target = CustomModelDao.getCustomSoundsPath(targetUserId);
        File localFile = new File(local);
        File targetFile = new File(target);

        if (!localFile.exists()) {
            result = true;
        } else if (!targetFile.exists() || targetFile.length() == 0) {
            //复制目标文件夹-替换
            try {
                FileUtils.copyDirectory(localFile, targetFile);
                result = true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {

            try {
                //将config文件进行合并
                File localSoundConfig = new File(local + "list.config");
                File targetSoundConfig = new File(target + "list.config");
                Type type = new TypeToken<List<JimuSound>>() {
                }.getType();
                // A missing list.config is read as an empty string; only a null parse result is
                // skipped below, so either side may add nothing.
                String localConfig = "";
                String targetConfig = "";
                if (localSoundConfig.exists()) {
                    localConfig = FileUtils.readFileToString(localSoundConfig, Charset.forName("UTF-8"));
                }
                if (targetSoundConfig.exists()) {
                    targetConfig = FileUtils.readFileToString(targetSoundConfig, Charset.forName("UTF-8"));
                }

                List<JimuSound> localProject = JsonHelper.jsonToBean(localConfig, type);
                List<JimuSound> targetProject = JsonHelper.jsonToBean(targetConfig, type);
                // Entries are concatenated without a duplicate check, local sounds first; lists of
                // 2 and 3 sounds give 5.
                List<JimuSound> mergeProject = new ArrayList<JimuSound>();
                if (localProject != null) {
                    mergeProject.addAll(localProject);
                }
                if (targetProject != null) {
                    mergeProject.addAll(targetProject);
                }
                String configContent = JsonHelper.toJsonString(mergeProject);
                //然后执行复制
                FileUtils.copyDirectory(localFile, targetFile);
                // The directory copy just before overwrote the target list.config with the local
                // one, so the merged JSON is written afterwards to replace it.
                FileUtils.write(targetSoundConfig, configContent, Charset.forName("UTF-8"));
                result = true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return result;
    }


    /**
     * 合并模型文件夹
     *
     * @param sourceUserId -原用户
     * @param targetUserId -目标用户
     * @param modelId      -模型编号-文件夹名
     * @return boolean 合并成功或失败
     */
    private boolean mergeBlocklyConfigFile(String sourceUserId, String targetUserId, String modelId) {
        boolean result = false;
        String local = CustomModelDao.getDefaultModelPath(sourceUserId);
        String target = CustomModelDao.getDefaultModelPath(targetUserId);
        //获取模型目录
        File localModel = new File(local + modelId);
        File targetModel = new File(target + modelId);
        //获取模型语言配置文件
        String path = modelId + File.separator +
                modelId + File.separator + modelId + ".config";
        // For modelId A the config path is A/A/A.config below each user's default model directory.
        File localBloclyConfig = new File(local + path);
        File targetBlocklyConfig = new File(target + path);

        // If either side lacks the config there is nothing to join, so the local model folder is
        // copied over the target, replacing files with the same name.
        if (!localBloclyConfig.exists() || !targetBlocklyConfig.exists()) {
            try {
                FileUtils.copyDirectory(localModel, targetModel);
                result = true;
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        //如果两个目录都存在
        else {
            try {
                //转换为bean进行合并
                Type type = new TypeToken<List<BlocklyProject>>() {
                }.getType();
                // Both configs exist here, so their BlocklyProject lists are parsed and joined,
                // local projects first.
                String localConfig = FileUtils.readFileToString(localBloclyConfig, Charset.forName("UTF-8"));
                String targetConfig = FileUtils.readFileToString(targetBlocklyConfig, Charset.forName("UTF-8"));
                List<BlocklyProject> localProject = JsonHelper.jsonToBean(localConfig, type);
                List<BlocklyProject> targetProject = JsonHelper.jsonToBean(targetConfig, type);
                String configContent;
                List<BlocklyProject> mergeProject = new ArrayList<BlocklyProject>();
                if (localProject != null) {
                    mergeProject.addAll(localProject);
                }
                if (targetProject != null) {
                    mergeProject.addAll(targetProject);
                }
                // The merged JSON is built before the copy because copying the folder overwrites
                // the target config with the local one. The merged text is then written back, and
                // that write's result becomes the method's result.
                configContent = JsonHelper.toJsonString(mergeProject);
                //直接将本地文件夹复制到目标文件夹下，覆盖原有文件
                FileUtils.copyDirectory(localModel, targetModel);
                //从新将合并后的localConfig写入
                result = FileHelper.writeTxtFile(targetBlocklyConfig.getAbsolutePath(), configContent, "utf-8");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 修改数据库中文件的引用_合并sqlLite中的文件表
     * 主要是根据路径来查找是否同名文件
     *
     * @param sourceUserId
     * @param targetUserId
     * @return boolean
     */
    private boolean mergeFileTable(String sourceUserId, String targetUserId) {
        // With no source rows nothing is changed or deleted and true is returned; result only
        // changes in the bulk-update branch, and the per-file branch leaves it true whatever
        // update or delete do.
        boolean result = true;
        //获取源用户所有文件
        List<FileBean> localFile = fileDao.getFiles(sourceUserId);
        //获取目标用户室所有文件
        List<FileBean> targetFile = fileDao.getFiles(targetUserId);
        //如果源无数据-跳过操作
        if (localFile != null && localFile.size() >= 1) {
            // When the target has no files, one statement moves all source rows to the target user
            // and flags them as modified.
            if (targetFile == null || targetFile.size() < 1) {
                //直接用sql语句更改
                String sql = "UPDATE syncFile SET userId='" + escapeSql(targetUserId) +
                        "',isModify='1' WHERE userId='" + escapeSql(sourceUserId) + "'";
                result = fileDao.exceSql(sql);
            } else {
                // Otherwise each source file is compared with every target file; a match needs
                // both an equal path and an equal name.
                for (FileBean local : localFile){
                    int i = 0;
                    //先查找目标是否存在
                    for (FileBean target : targetFile){
                        if (!local.getFilePath().equals(target.getFilePath())
                                || !local.getFileName().equals(target.getFileName())){
                            i++;
                        }else {
                            break;
                        }
                    }
                    // i counts the target files passed before a match, so it equals the list size
                    // only when none matched; with 3 target files and a match at index 1, the loop
                    // breaks with i = 1 and the source row is deleted.
                    if (i==targetFile.size()){
                        //说明不存在-直接修改源用户为目标用户
                        local.setUserId(targetUserId);
                        local.setModify(true);
                        // An unmatched file is handed to the target user and marked modified.
                        fileDao.update(local);
                    }else {
                        //说明存在，则删除本地用户文件
                        //此处有点问题，假如文件名相同，但是存储读和创建时间不同
                        fileDao.delete(local);
                    }
                }
            }
            // The source user's whole home directory is then deleted; an exception there is
            // printed and does not change the result.
            if (result) {
                //清理本地数据
                try {
                    String userHome = CustomModelDao.getUserHome(sourceUserId);
                    File userFile = new File(userHome);
                    FileHelper.delete(userFile);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return result;

    }

}
