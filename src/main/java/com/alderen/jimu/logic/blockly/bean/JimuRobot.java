/*
 * Describes one robot model: model id, type, component id lists, Bluetooth state and directory
 * paths. The path getters build their value on the first call and cache it in a field, so later
 * calls return the same string. The id-list getters rewrite comma separators to '|' in place.
 * firstOpen reads and then flips a stored preference, so its result depends on earlier calls.
 */
package com.alderen.jimu.logic.blockly.bean;

import android.text.TextUtils;

import com.alderen.jimu.MyApplication;
import com.alderen.jimu.base.cache.ExternalOverFroyoUtils;
import com.alderen.jimu.core.db.dao.CustomModelDao;
import com.alderen.jimu.logic.cache.SharePreferenceHelper;
import com.alderen.jimu.logic.model.ModelType;

import java.io.File;

/**
 * @describe Jimu机器人
 */

public class JimuRobot {
    /**
     * Each key prefix ends with '=', so appending a value gives a key=value pair.
     */
    public static final String MODEL_TYPE = "modelType=";
    public static final String ACTIONS = "actions=";
    public static final String SAMPLE_MODEL = "0";
    public static final String IS_FIRST = "isFirst=";
    public static final String BLUE_STATE = "blueState=";//蓝牙連接狀態
    public static final String LIGHTS="lights=";
    public static final String INFRARED_ID="infraredId=";
    public static final String TOUCH_ID="touchId=";
    public static final String SERVOS="servos=";
    public static final String GYROSCOPE_ID="gyroscopeId=";
    public static final String CIRCLE_SERVOS="circleServos=";
    public static final String LANGUAGE="languageCode=";
    /**
     * Unlike the prefixes above, this is a plain file name with no '='.
     */
    public static final String SOUNDS="list.config";
    /**
     * getSamplePath and getSampleSounds append the two private segments to the general model
     * directory; all four segments end in '/'.
     */
    private static final String SAMPLE_PROJECT_PATH="data/blockly/Blockly/defaultProjects/";
    private static final String SAMPLE_SOUND_PATH="data/blockly/Blockly/project/ionicPopup/soundEffects/source/";
    public static final String CUSTOM_MODEL_PROJECT ="data/blockly/xml/project/";
    public static final String CUSTOM_SOUND_PATH ="data/blockly/sounds/custom/";

    private String action;
    private String modelID;
    private String modelType;
    private String xmlId;
    /**
     * These four fields are caches filled by their getters. Only blueState and the six id lists
     * have setters in this class.
     */
    private String blocklyProject;
    private String sampleProject;
    private String customSounds;
    private String sampleSounds;
    private String lights;
    private String infraredId;
    private String touchId;
    private String servo;
    private String gyroscopeId;
    private String circleServos;
    private int blueState;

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
     * 获取拼模项目地址：模型目录/modelId/modelId/
     * @return 项目目录
     */
    public String getBlocklyProject() {
        // TextUtils.isEmpty is true for null or "", so the path is built on the first call and the
        // cached string is returned after that.
        if(TextUtils.isEmpty(blocklyProject)){
            // modelType is compared as a string with the default type's number minus one. A match
            // picks the default-model base; anything else, including null, picks the custom base.
            // For modelId "m1" the result is base + "m1/m1/".
            if((ModelType.DEFAULT.getType()-1+"").equals(modelType))
                blocklyProject=CustomModelDao.getDefaultModelPath()+getModelId()+File.separator+getModelId()+File.separator;
            else{
                blocklyProject=CustomModelDao.getCustomModelPath()+getModelId()+File.separator+getModelId()+File.separator;
            }
        }
        return blocklyProject ;
    }

    public String getSamplePath(){
        if(TextUtils.isEmpty(sampleProject)){
            // First tries the model's own folder, modelId/modelId/, under the default-model
            // directory.
            File sampleXmlFile = new File(ExternalOverFroyoUtils.getModelDir(MyApplication.getApplication(), ModelType.DEFAULT)+getModelId()+File.separator+getModelId()+File.separator);
            // list() is null when the path is not a readable directory, so the null check comes
            // before reading length. An empty folder also falls through to the fallback.
            if(sampleXmlFile.exists()&&sampleXmlFile.list()!=null&&sampleXmlFile.list().length>0)
                sampleProject=sampleXmlFile.getAbsolutePath()+File.separator;
            else
                sampleProject= ExternalOverFroyoUtils.getModelDir(MyApplication.getApplication(),null)+SAMPLE_PROJECT_PATH +getModelId()+File.separator;//data/blockly/Blockly/defaultProjects/modelId/
        }
        return sampleProject;
    }

    public String getCustomSounds(){
        if(TextUtils.isEmpty(customSounds)){
            // Fetched from CustomModelDao once and cached in the field.
            customSounds= CustomModelDao.getCustomSoundsPath();
        }
        return customSounds;
    }

    public String getSampleSounds(){
        if(TextUtils.isEmpty(sampleSounds)){
            // Built from the general model directory (type null) plus SAMPLE_SOUND_PATH, then
            // cached like the other paths.
            sampleSounds=ExternalOverFroyoUtils.getModelDir(MyApplication.getApplication(),null)+SAMPLE_SOUND_PATH;
        }
        return sampleSounds;
    }

    public int firstOpen(){
        SharePreferenceHelper sharePreferenceHelper=new SharePreferenceHelper();
        int isFirst;
        // The flag defaults to true when absent. So the first call returns 1 and immediately
        // stores false, and every later call returns 0.
        boolean isOpen= sharePreferenceHelper.getBoolean("blockly_guide",true);
        if(isOpen){
            isFirst=1;
            sharePreferenceHelper.put("blockly_guide",false);
        }else {
            isFirst=0;
        }
        return isFirst;
    }

    public String getServo() {
        // Rewrites the stored value itself, replacing each comma with '|', so "1,2,5" becomes
        // "1|2|5". Repeat calls give the same text because no commas remain, and null or empty is
        // returned unchanged. The five getters below work the same way.
        if(!TextUtils.isEmpty(servo)){
            servo =servo.replace(",","|");
        }
        return servo;
    }

    public String getInfraredId() {
        if(!TextUtils.isEmpty(infraredId)){
            infraredId =infraredId.replace(",","|");
        }
        return infraredId;
    }

    public String getTouchId() {
        if(!TextUtils.isEmpty(touchId)){
            touchId =touchId.replace(",","|");
        }
        return touchId;
    }

    public String getLights() {
        if(!TextUtils.isEmpty(lights)){
            lights =lights.replace(",","|");
        }
        return lights;
    }

    public String getCircleServos() {
        if(!TextUtils.isEmpty(circleServos)){
            circleServos =circleServos.replace(",","|");
        }
        return circleServos;
    }

    public String getGyroscopeId() {
        if(!TextUtils.isEmpty(gyroscopeId)){
            gyroscopeId =gyroscopeId.replace(",","|");
        }
        return gyroscopeId;
    }

    /**
     * This is 0 until setBlueState is called.
     */
    public int getBlueState() {
        return blueState;
    }

    public void setBlueState(int blueState) {
        this.blueState = blueState;
    }

    /**
     * The setters store the text as given; commas in it are converted on the next getter call.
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
}
