/*
 * Moves a user's locally stored content from shared app folders into per-user folders and records
 * each moved file in the database. update runs four steps only while needUpdate holds: custom
 * models, custom actions of default models, blockly projects and custom sounds. Each step keeps
 * its own preference flag, so a step that finished earlier is skipped when update runs again. Only
 * when all four report success is UPDATE_SUCCESS stored, which then makes needUpdate return false.
 * Each step copies with commons-io, registers the copies through addFileToDb or a related insert,
 * and only afterwards deletes the old files.
 */
package com.alderen.ubtechedu.base.sync;

import com.alderen.ubtechedu.MyApplication;
import com.alderen.ubtechedu.PackageHelper;
import com.alderen.ubtechedu.base.StringUtils;
import com.alderen.ubtechedu.base.XmlParser;
import com.alderen.ubtechedu.base.cache.ExternalOverFroyoUtils;
import com.alderen.ubtechedu.base.cache.FileHelper;
import com.alderen.ubtechedu.base.log.Log;
import com.alderen.ubtechedu.core.db.dao.CustomModelDao;
import com.alderen.ubtechedu.core.db.dao.CustomModelFileDao;
import com.alderen.ubtechedu.core.db.dao.ModelDao;
import com.alderen.ubtechedu.core.webapi.bean.CustomModelBean;
import com.alderen.ubtechedu.core.webapi.bean.FileBean;
import com.alderen.ubtechedu.core.webapi.bean.ModelBean;
import com.alderen.ubtechedu.logic.cache.SharePreferenceHelper;
import com.alderen.ubtechedu.logic.model.ModelType;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xutils.db.sqlite.WhereBuilder;

public class UpdateHelper {
    private final String TAG = getClass().getSimpleName();
    /**
     * Preference keys. UPDATE_SUCCESS is static because the static needUpdate reads it; the other
     * four are per-step flags read and written only by their own move methods.
     */
    private static final String UPDATE_SUCCESS = "update_success";
    private final String MOVE_BLOCKLY_PROJECT = "move_blockly_project";
    private final String MOVE_CUSTOM_MODEL = "move_custom_model";
    private final String MOVE_DEFAULT_MODEL = "move_default_model";
    private final String MOVE_CUSTOM_SOUNDS = "move_custom_sounds";


    /**
     * Once UPDATE_SUCCESS is stored this always returns false. Otherwise it compares the stored
     * "app_version" with the current version name. When no version is stored, the current one is
     * used as the default, so the result then depends on how versionCompare treats two equal
     * versions.
     */
    public static boolean needUpdate() {
        boolean result = false;
        SharePreferenceHelper sp = new SharePreferenceHelper();
        boolean success = sp.getBoolean(UPDATE_SUCCESS, false);
        if (success) {
            Log.i("UpdateHelper", "数据已迁移");
        } else {
            String currentVersion = PackageHelper.getVersionName();
            String oldVersion = sp.getString("app_version", currentVersion);
            result = PackageHelper.versionCompare(oldVersion, currentVersion);
        }
        return result;
    }

    /**
     * Returns true when no migration is needed. All four steps are called before their results are
     * combined, so a failing step does not stop the later ones. When any step fails,
     * UPDATE_SUCCESS stays unset and the next call retries; steps that already finished skip
     * themselves through their own flags.
     */
    public boolean update(String userId) {
        boolean result=true;
        if (needUpdate()) {

            boolean customModel = moveCustomModel(userId);
            boolean defaultModel = moveDefaultModel(userId);
            boolean blockly = moveBlocklyProject(userId);
            boolean sounds = moveCustomSounds(userId);
            if (customModel && defaultModel && blockly && sounds) {
                SharePreferenceHelper sp = new SharePreferenceHelper();
                sp.put(UPDATE_SUCCESS, true);
                Log.i(TAG, "数据迁移成功");
            } else {
                result=false;
            }
        }
        return result;
    }

    /**
     * Selects the PLAYER_DATA rows from ModelDao. For each row it copies the model's files, then
     * inserts a CustomModelBean, and it stops at the first failure. The step flag is only set
     * after the old model directory has been deleted. If that delete throws, the flag stays unset
     * but the method still returns true.
     */
    private boolean moveCustomModel(String userId) {
        boolean result = true;
        SharePreferenceHelper helper = new SharePreferenceHelper();
        boolean update = helper.getBoolean(MOVE_CUSTOM_MODEL, false);
        if (!update) {//如果未迁移
            ModelDao dao = new ModelDao();
            WhereBuilder wb = WhereBuilder.b("model_type", "=", ModelType.PLAYER_DATA.getType());
            List<ModelBean> models = dao.select(wb);
            if (models != null && models.size() >= 1) {
                boolean success = true;
                for (ModelBean model : models) {
                    // The model's modelName serves as the folder name under the old and new model
                    // directories.
                    success = moveCustomModel(userId, model.modelName);
                    if (success) {
                        success = addCustomModel(model, userId);
                        if (!success) {
                            break;
                        }
                    } else {
                        break;
                    }
                }

                if (success) {
                    Log.i(TAG, "迁移自建模型文件成功！");
                    String modelDirPath = ExternalOverFroyoUtils.getModelDir(MyApplication.getApplication(), ModelType.PLAYER_DATA);
                    File file = new File(modelDirPath);
                    try {
                        FileHelper.delete(file);
                        helper.put(MOVE_CUSTOM_MODEL, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e(TAG, "删除files/playerdata目录失败" + e.getMessage());
                    }

                } else {
                    Log.i(TAG, "迁移自建模型文件失败！");
                    result = false;
                }
            } else {
                helper.put(MOVE_CUSTOM_MODEL, true);
                result = true;
            }
        }
        return result;
    }

    /**
     * Each entry name in the default model directory is taken as a modelId. File.list returns null
     * when the directory is missing, which, like an empty directory, marks the step done. The flag
     * is set only if every model's custom actions moved.
     */
    private boolean moveDefaultModel(String userId) {
        boolean result = true;
        SharePreferenceHelper helper = new SharePreferenceHelper();
        boolean update = helper.getBoolean(MOVE_DEFAULT_MODEL, false);
        if (!update) {//如果未迁移
            String modelsPath = ExternalOverFroyoUtils.getModelDir(MyApplication.getApplication(), ModelType.DEFAULT);
            File modelPath = new File(modelsPath);
            String[] models = modelPath.list();
            if (models != null && models.length >= 1) {
                boolean success = true;
                for (String modelId : models) {
                    success = moveDefaultModel(userId, modelId);
                    if (!success) {
                        break;
                    }
                }

                if (success) {
                    Log.i(TAG, "迁移官方模型自定义动作文件成功！");
                    helper.put(MOVE_DEFAULT_MODEL, true);
                } else {
                    Log.i(TAG, "迁移官方模型自定义动作文件失败！");
                    result = false;
                }
            } else {
                helper.put(MOVE_DEFAULT_MODEL, true);
                result = true;
            }
        }
        return result;
    }

    /**
     * Blockly projects sit in one folder per model under the shared base directory. getModelDir
     * with a null type gives that base, and the relative path is appended directly to it. The old
     * folder is deleted and the flag set only after every project has moved.
     */
    private boolean moveBlocklyProject(String userId) {
        boolean result = true;
        SharePreferenceHelper helper = new SharePreferenceHelper();
        boolean update = helper.getBoolean(MOVE_BLOCKLY_PROJECT, false);
        if (!update) {//如果未迁移
            String projectPath = ExternalOverFroyoUtils.getModelDir(MyApplication.getApplication(), null) + "data/blockly/xml/project/";
            File projectFile = new File(projectPath);
            if(projectFile.exists()) {
                String[] projectArray = projectFile.list();
                if (projectArray != null && projectArray.length >= 1) {
                    boolean success = true;
                    for (String modelId : projectArray) {
                        int modelType;
                        // A purely numeric folder name such as "123" is filed as a custom model
                        // project; any other name is filed as a default model project.
                        if (StringUtils.isNumeric(modelId)) {
                            modelType = ModelType.PLAYER_DATA.getType();
                        } else {
                            modelType = ModelType.DEFAULT.getType();
                        }
                        success = moveBlocklyProject(userId, modelId, modelType);
                        if (!success) {
                            break;
                        }
                    }

                    if (success) {
                        try {
                            FileHelper.delete(projectFile);
                            helper.put(MOVE_BLOCKLY_PROJECT, true);
                            Log.i(TAG, "迁移逻辑编程项目成功！");
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e(TAG, "迁移逻辑编程项目成功！但是未能删除原来的目录！");
                        }
                    } else {
                        Log.e(TAG, "迁移逻辑编程项目失败！");
                        result = false;
                    }
                } else {
                    helper.put(MOVE_BLOCKLY_PROJECT, true);
                    result = true;
                }
            }else {
                helper.put(MOVE_BLOCKLY_PROJECT, true);
                result = true;
            }
        }
        return result;
    }

    /**
     * The whole old custom sounds folder is copied into the user's sounds path, and the copies are
     * registered with modelId "0" and type 0. The old folder is deleted only after registration
     * succeeds. Any exception leaves the flag unset and returns false, so the step reruns on the
     * next update.
     */
    private boolean moveCustomSounds(String userId) {
        boolean result = true;
        SharePreferenceHelper helper = new SharePreferenceHelper();
        boolean update = helper.getBoolean(MOVE_CUSTOM_SOUNDS, false);
        if (!update) {//如果未迁移
            String soundsPath = CustomModelDao.getCustomSoundsPath(userId);
            String oldPath = ExternalOverFroyoUtils.getModelDir(MyApplication.getApplication(), null) + "data/blockly/sounds/custom/";
            File soundDir = new File(oldPath);
            if (soundDir.exists()) {
                File newDir = new File(soundsPath);
                try {
                    FileUtils.copyDirectory(new File(oldPath), newDir);
                    boolean addFileSuccess = addCustomSoundFiles(userId, newDir);
                    if (addFileSuccess) {
                        FileHelper.delete(soundDir);
                        helper.put(MOVE_CUSTOM_SOUNDS, true);
                        Log.i(TAG, "音效迁移成功:" + soundsPath);
                    }else{
                        result=false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, "迁移自定义音效时出错：" + e.getMessage());
                    result=false;
                }
            } else {
                Log.e(TAG, "没有自定义音效，不需要迁移");
                helper.put(MOVE_CUSTOM_SOUNDS, true);
                result = true;
            }
        }
        return result;
    }

    /**
     * Copies one custom model folder and, if it exists, its .jpg logo from the shared image folder
     * into the new model folder. The logo original is deleted here, but the old model folder is
     * not; the caller later deletes the parent directory as a whole. A missing old folder counts
     * as success, so the caller still inserts the model row.
     */
    private boolean moveCustomModel(String userId, String modelId) {
        boolean result = false;
        String oldPath = ExternalOverFroyoUtils.getModelDir(MyApplication.getApplication(), ModelType.PLAYER_DATA) + modelId + File.separator;
        String newPath = CustomModelDao.getCustomModelPath(userId) + modelId + File.separator;
        String oldLogoPath = ExternalOverFroyoUtils.getModelDir(MyApplication.getApplication(), null) + "data/customize/image/" + modelId + ".jpg";
        File oldDir = new File(oldPath);
        if (oldDir.exists()) {
            File newDir = new File(newPath);
            try {
                FileUtils.copyDirectory(oldDir, newDir);
                File logoFile = new File(oldLogoPath);
                if (logoFile.exists()) {
                    FileUtils.copyFileToDirectory(logoFile, newDir);
                    logoFile.delete();
                }
                // Registers every file now under the new model folder, including the copied logo.
                result = addModelFiles(userId, modelId);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "迁移模型文件时出错：" + modelId + e.getMessage());
                result = false;
            }
        } else {
            result = true;
        }

        return result;
    }

    /**
     * Moves only the actions that getDefaultCustomActions reports as non-official. Each one is
     * copied, registered, and then its original is deleted, and the loop stops at the first
     * failure. An empty action list returns true.
     */
    private boolean moveDefaultModel(String userId, String modelId) {
        boolean result = true;
        List<String> customActions = getDefaultCustomActions(modelId);
        String actions = ExternalOverFroyoUtils.getModelDir(MyApplication.getApplication(), ModelType.DEFAULT) + modelId + File.separator + "actions/";
        String newPath = CustomModelDao.getDefaultModelPath(userId) + modelId + File.separator + "actions/";
        try {
            for (String action : customActions) {
                File actionFile = new File(actions + action);
                FileUtils.copyFileToDirectory(actionFile, new File(newPath));
                result = addModelActionFiles(userId, modelId, new File(newPath + action));
                if (!result) {
                    return false;
                } else {
                    // A failed delete also fails the step, leaving the original in place for a
                    // later retry.
                    if (!actionFile.delete()) {
                        result = false;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "迁移官方模型自定义动作出错：" + modelId + e.getMessage());
            result = false;
        }
        return result;
    }

    /**
     * The target nests the modelId twice. With modelId "7", the project lands in the user's model
     * path plus "7/7". A modelType that is neither DEFAULT nor PLAYER_DATA returns false without
     * copying. A missing source folder counts as success.
     */
    private boolean moveBlocklyProject(String userId, String modelId, int modelType) {
        boolean result = false;
        String newPath;
        String oldPath = ExternalOverFroyoUtils.getModelDir(MyApplication.getApplication(), null) + "data/blockly/xml/project/" + modelId;
        File oldDir = new File(oldPath);
        if (oldDir.exists()) {
            if (ModelType.DEFAULT.getType() == modelType) {
                newPath = CustomModelDao.getDefaultModelPath(userId);
            } else if (ModelType.PLAYER_DATA.getType() == modelType) {
                newPath = CustomModelDao.getCustomModelPath(userId);
            } else {
                return false;
            }
            newPath = newPath + modelId + File.separator + modelId;
            File newDir = new File(newPath);
            try {
                FileUtils.copyDirectory(oldDir, newDir);
                result = addBlocklyFiles(userId, modelId, modelType, newDir);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "迁移逻辑编程项目失败：" + modelId + e.getMessage());
                result = false;
            }
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Lists the files in a default model's actions folder and drops every one whose name contains
     * an actid from an officialActions.xml "Root" node. The match is a substring check, so a file
     * named "walk_2" is treated as official if some actid is "walk". A missing folder or an XML
     * with no Root nodes yields an empty list, and then nothing is moved.
     */
    private List<String> getDefaultCustomActions(String modelId) {
        List<String> customActions = new ArrayList<>();
        String actions = ExternalOverFroyoUtils.getModelDir(MyApplication.getApplication(), ModelType.DEFAULT) + modelId + File.separator + "actions/";
        File actionPath = new File(actions);
        if (actionPath.exists()) {
            String[] actionArray = actionPath.list();
            if (actionArray != null && actionArray.length >= 1) {
                boolean isCustom;
                String officialActions = ExternalOverFroyoUtils.getModelDir(MyApplication.getApplication(), null) + "officialActions.xml";

                XmlParser parser = new XmlParser(officialActions);
                NodeList list = parser.nodes(parser.rootElement(), "Root");
                if (list != null && list.getLength() > 0) {
                    for (int j = 0; j < actionArray.length; j++) {
                        isCustom = true;
                        String action = actionArray[j];
                        for (int i = 0; i < list.getLength(); i++) {
                            Element item = (Element) list.item(i);
                            String actionId = item.getAttribute("actid");
                            if (action.contains(actionId)) {
                                isCustom = false;
                                break;
                            }
                        }
                        if (isCustom) {
                            customActions.add(action);
                        }

                    }
                }
            }
        }
        return customActions;
    }

    /**
     * Converts the old ModelBean into a per-user CustomModelBean and returns the DAO's insert
     * result.
     */
    public static boolean addCustomModel(ModelBean model, String userId) {
        CustomModelBean newBean = CustomModelBean.fromModelBean(model, userId);
        CustomModelDao dao = new CustomModelDao();
        return dao.insert(newBean);
    }

    /**
     * Registers every file under the user's folder for this custom model as PLAYER_DATA.
     */
    public static boolean addModelFiles(String userId, String modelId) {
        String newPath = CustomModelDao.getCustomModelPath(userId) + modelId + File.separator;
        File modelDir = new File(newPath);
        return addFileToDb(userId, modelId, ModelType.PLAYER_DATA.getType(), modelDir);
    }

    /**
     * Stores one action file as a DEFAULT FileBean. Its directory is made relative to the parent
     * of the user's default model path. If that path is /base/default/ and the file is
     * /base/default/m1/actions/a, the relative path becomes default/m1/actions/a, and the stored
     * directory becomes default/m1/actions.
     */
    public static boolean addModelActionFiles(String userId, String modelId, File file) {
        boolean result = true;
        CustomModelFileDao dao = new CustomModelFileDao();
        String basepath = CustomModelDao.getDefaultModelPath(userId);
        basepath = new File(basepath).getParent() + File.separator;
        String path = file.getAbsolutePath();
        String name = file.getName();
        String relativePath = path.replace(basepath, "");
        FileBean fb = new FileBean(userId, modelId, ModelType.DEFAULT.getType(), relativePath.replace(File.separator + name, ""), name);
        if (!dao.insert(fb)) {
            result = false;
        }
        return result;
    }

    /**
     * The caller passes the folder the project was copied into, so every file in that project is
     * registered with the given type.
     */
    public static boolean addBlocklyFiles(String userId, String modelId, int modelType, File newDir) {
        return addFileToDb(userId, modelId, modelType, newDir);
    }

    /**
     * Sounds belong to no model, so they are registered under modelId "0" and type 0.
     */
    public static boolean addCustomSoundFiles(String userId, File newDir) {
        return addFileToDb(userId, "0", 0, newDir);
    }

    /**
     * Lists every file under dir recursively; the null filter means no extension filtering. An
     * empty result returns true. Rows inserted before a failed insert are kept, and the loop stops
     * at that failure.
     */
    public static boolean addFileToDb(String userId, String modelId, int modelType, File dir) {
        boolean result = true;
        Collection<File> files = FileUtils.listFiles(dir, null, true);
        if (files != null && files.size() >= 1) {
            CustomModelFileDao dao = new CustomModelFileDao();
            String basepath = CustomModelDao.getDefaultModelPath(userId);
            // All files, including custom model and sound files, are made relative to the parent
            // of the default model path. A path outside that parent keeps its absolute form,
            // because replace finds nothing to remove.
            basepath = new File(basepath).getParent() + File.separator;
            for (File file : files) {
                String path = file.getAbsolutePath();
                String name = file.getName();
                String relativePath = path.replace(basepath, "");
                // Removing the separator plus the file name leaves only the directory part. For
                // example, default/m1/actions/a becomes default/m1/actions.
                String filePath = relativePath.replace(File.separator + name, "");
                Log.i("UpdateHelper", filePath + "   " + name);
                FileBean fb = new FileBean(userId, modelId, modelType, filePath, name);
                if (!dao.insert(fb)) {
                    result = false;
                    break;
                }
            }
        }
        return result;
    }
}
