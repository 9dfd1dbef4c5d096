/*
 * Robot and model parameters for the Blockly page. String constants give "key=" prefixes and
 * relative paths, and the fields hold the model id, type and comma-separated hardware ids. Path
 * getters build folders from the model id and cache the first result in a field. Hardware getters
 * turn commas into '|' and store the converted string back. firstOpen reads and then clears a
 * shared-preference flag.
 */
package com.alderen.ubtechedu.logic.blockly.bean;

import android.text.TextUtils;

import com.alderen.ubtechedu.MyApplication;
import com.alderen.ubtechedu.base.cache.ExternalOverFroyoUtils;
import com.alderen.ubtechedu.core.db.dao.CustomModelDao;
import com.alderen.ubtechedu.logic.cache.SharePreferenceHelper;
import com.alderen.ubtechedu.logic.model.ModelType;

import java.io.File;

/**
 * Blockly附带参数
 */
public class JimuRobot {
    //是否是真机数据
    public static final String MODEL_TYPE = "modelType=";
    //是否是第一次进入
    public static final String IS_FIRST = "isFirst=";
    //语言代码
    public static final String LANGUAGE = "languageCode=";
    //蓝牙状态 0:未链接 1:链接
    public static final String BLUE_STATE = "blueState=";
    public static final String ACTIONS = "actions=";
    //舵机
    public static final String SERVOS = "servos=";
    //灯的id
    public static final String LIGHTS = "lights=";
    //光电传感器id
    public static final String INFRARED_ID = "infraredId=";
    //陀螺仪
    public static final String GYROSCOPE_ID = "gyroscopeId=";
    //轮子
    public static final String CIRCLE_SERVOS = "circleServos=";
    //触碰传感器
    public static final String TOUCH_ID = "touchId=";

    //提示音
    public static final String SOUNDS = "list.config";
    //自定义提示音路径
    public static final String CUSTOM_SOUND_PATH = "data/blockly/sounds/custom/";
    //示例提示音路径
    private static final String SAMPLE_SOUND_PATH = "data/blockly/Blockly/project/ionicPopup/soundEffects/source/";
    //自定义项目路径
    public static final String CUSTOM_MODEL_PROJECT = "data/blockly/xml/project/";

    public static final String SAMPLE_MODEL = "0";
    //示例项目文件路径
    private static final String SAMPLE_PROJECT_PATH = "data/blockly/Blockly/defaultProjects/";
    /**
     * 机器人状态
     */
    private int blueState;
    /**
     * 动作组id
     */
    private String modelID;
    /**
     * 当前打开blockly中正在编辑的xml
     */
    private String action;
    /**
     * 动作组类型
     */
    private String modelType;
    /**
     * 当前xml的id
     */
    private String xmlId;
    /**
     * 蓝牙模块自带的参数
     * 灯的id 逗号分割
     */
    private String lights;
    /**
     * 机器人服务器模型id
     */
    private int modelServerId;

    /**
     * 舵机位置 逗号分割
     */
    private String servo;
    /**
     * 光电传感器 逗号分割
     */
    private String infraredId;

    /**
     * 触碰传感器 逗号分割
     */
    private String touchId;

    public JimuRobot() {

    }

    public String getModelId() {
        return modelID;
    }

    public String getAction() {
        return action;
    }

    public String getModelType() {
        return modelType;
    }

    public String getXmlId() {
        return xmlId;
    }

    /**
     * Cached once non-empty, so later changes to modelID or modelType do not change the path.
     */
    private String blocklyProject;

    public String getBlocklyProject() {
        //首次读取后缓存文件路径
        if (TextUtils.isEmpty(blocklyProject)) {
            // One less than the DEFAULT type number, as a string, compared with modelType; e.g. a
            // type number of 1 gives "0".
            String defaultType = ModelType.DEFAULT.getType() - 1+"";
            if (defaultType.equals(modelType)) {
                // The model id appears twice, as a folder and its same-named subfolder:
                // base/id/id/.
                blocklyProject = CustomModelDao.getDefaultModelPath() + getModelId() + File.separator + getModelId() + File.separator;
            } else {
                blocklyProject = CustomModelDao.getCustomModelPath() + getModelId() + File.separator + getModelId() + File.separator;
            }
        }
        return blocklyProject;
    }

    //示例模型的路径
    private String sampleProject;

    /**
     * Prefers the default-model folder base/id/id/ and falls back to the extracted
     * defaultProjects/id/ folder. The choice is cached, so a folder that appears later is not
     * picked up.
     */
    public String getSamplePath() {
        if (TextUtils.isEmpty(sampleProject)) {
            File file = new File(ExternalOverFroyoUtils.getModelDir(MyApplication.getApplication(),
                    ModelType.DEFAULT) + getModelId() + File.separator + getModelId() + File.separator);
            // list() is null for a path that is not a directory, so the folder must exist, be
            // listable and hold at least one entry.
            if (file.exists() && file.list() != null && file.list().length > 0) {
                sampleProject = file.getAbsolutePath() + File.separator;
            } else {
                sampleProject = ExternalOverFroyoUtils.getModelDir(MyApplication.getApplication(), null) + SAMPLE_PROJECT_PATH + getModelId() + File.separator;
            }
        }
        return sampleProject;
    }

    private String customSounds;

    public String getCustomSounds() {
        if (TextUtils.isEmpty(customSounds)) {
            // Cached after the first non-empty result.
            customSounds = CustomModelDao.getCustomSoundsPath();
        }
        return customSounds;
    }

    private String sampleSounds;

    public String getSampleSounds() {
        if (TextUtils.isEmpty(sampleSounds)) {
            // Points inside the Blockly folder extracted by Utils.unZipBlockly.
            sampleSounds = ExternalOverFroyoUtils.getModelDir(MyApplication.getApplication(), null) + SAMPLE_SOUND_PATH;
        }
        return sampleSounds;
    }

    /**
     * Returns 1 only while the "blockly_guide" preference is still true (its default when unset)
     * and then writes false, so every later call returns 0; calling it changes stored state.
     */
    public int firstOpen() {
        SharePreferenceHelper helper = new SharePreferenceHelper();
        boolean state = helper.getBoolean("blockly_guide", true);
        int first = 0;
        if (state) {
            first = 1;
            helper.put("blockly_guide", false);
        }
        return first;
    }

    public String getServo() {
        // Converts commas to '|' and keeps the result, so repeated calls return the same value;
        // e.g. "1,2,3" becomes "1|2|3". Null or empty values are returned unchanged.
        if (!TextUtils.isEmpty(servo)) {
            servo = servo.replace(",", "|");
        }
        return servo;
    }

    public String getInfraredId() {
        // Same comma-to-'|' conversion as getServo.
        if (!TextUtils.isEmpty(infraredId)) {
            infraredId = infraredId.replace(",", "|");
        }
        return infraredId;
    }

    public String getTouchId() {
        // Same comma-to-'|' conversion as getServo.
        if (!TextUtils.isEmpty(touchId)) {
            touchId = touchId.replace(",", "|");
        }
        return touchId;
    }

    public String getLights() {
        // Same comma-to-'|' conversion as getServo.
        if (!TextUtils.isEmpty(lights)) {
            lights = lights.replace(",", "|");
        }
        return lights;
    }

    /**
     * 轮子，逗号分割，需要把逗号转换成|
     */
    private String circleServos;

    public String getCircleServos() {
        // Same comma-to-'|' conversion as getServo.
        if (!TextUtils.isEmpty(circleServos)) {
            circleServos = circleServos.replace(",", "|");
        }
        return circleServos;
    }

    private String gyroscopeId;

    public String getGyroscopeId() {
        // Same comma-to-'|' conversion as getServo.
        if (!TextUtils.isEmpty(gyroscopeId)) {
            gyroscopeId = gyroscopeId.replace(",", "|");
        }
        return gyroscopeId;
    }

    public int getBlueState() {
        return blueState;
    }

    /**
     * Returns the numeric modelServerId, which is separate from the string modelID used in paths.
     */
    public int getServerModelId() {
        return modelServerId;
    }

    public void setBlueState(int blueState) {
        this.blueState = blueState;
    }

    /**
     * Setters store the raw comma-separated form; the conversion happens in the getters.
     */
    public void setLights(String lights) {
        this.lights = lights;
    }

    public void setInfraredId(String infraredId) {
        this.infraredId = infraredId;
    }

    public void setGyroscopeId(String gyroscopeId) {
        this.gyroscopeId = gyroscopeId;
    }

    public void setCircleServos(String circleServos) {
        this.circleServos = circleServos;
    }

    public void setServo(String servo) {
        this.servo = servo;
    }

    public void setTouchId(String touchId) {
        this.touchId = touchId;
    }

    public void setServerModelId(int modelId) {
        this.modelServerId = modelId;
    }
}
