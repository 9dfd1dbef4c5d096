/*
 * Connects a Blockly page in a WebView to the app: each @JavascriptInterface method can be called
 * from the page's JavaScript. getServoID describes the current JimuRobot as a query string.
 * projectDataFromEdu loads a sample or custom project's config and XML from directories the robot
 * supplies. A set of methods keeps a list.config JSON file of recorded sounds in step with
 * per-recording directories and CustomModelFileDao records, using the AudioRecoder and AudioPlayer
 * singletons. startRecordAudio must run before addCustomSound, because addCustomSound reads the
 * recorder's current file name and key. Sensor observer calls are passed on to the
 * SensorObservable singleton.
 */
package com.alderen.jimu.logic.blockly.command;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.google.gson.reflect.TypeToken;
import com.alderen.jimu.MyApplication;
import com.alderen.jimu.base.JsonHelper;
import com.alderen.jimu.base.PermissionHelper;
import com.alderen.jimu.base.cache.FileHelper;
import com.alderen.jimu.base.log.Log;
import com.alderen.jimu.core.db.dao.CustomModelFileDao;
import com.alderen.jimu.logic.blockly.audio.AudioPlayer;
import com.alderen.jimu.logic.blockly.audio.AudioRecoder;
import com.alderen.jimu.logic.blockly.bean.BlocklyProject;
import com.alderen.jimu.logic.blockly.bean.JimuRobot;
import com.alderen.jimu.logic.blockly.bean.JimuSound;
import com.alderen.jimu.logic.blockly.sensor.SensorObservable;
import com.alderen.jimu.logic.blockly.sensor.SensorObserver;
import com.alderen.jimu.logic.cache.Cache;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JimuJavascriptInterface {

    private final String TAG = this.getClass().getSimpleName();
    private WebView webView;
    private JimuRobot jimuRobot;
    private Context context;
    /**
     * Set to 2 in the constructor and appended to getServoID's query string; nothing shown changes
     * it.
     */
    private int platformType;

    /**
     * Name of the page function called when a delay ends; JimuUnityCommand also uses continueSteps
     * for its WAKEUP_BLOCKLY callback.
     */
    private final String BLOCKLY_INTERVAL = "continueSteps";

    public JimuJavascriptInterface(WebView webView, Context context, JimuRobot jimuRobot)
    {
        this.jimuRobot = jimuRobot;
        this.webView = webView;
        this.context = context;
        this.platformType = 2;
    }

    /**
     * Every method reads jimuRobot when it is called, so swapping the robot changes the paths and
     * ids used by all later page calls.
     */
    public void setJimuRobot(JimuRobot jimuRobot)
    {
        this.jimuRobot = jimuRobot;
    }
    @JavascriptInterface
    public boolean isTablet(){
        return  MyApplication.getApplication().isTablet();
    }
    @JavascriptInterface
    public void addDelayInterval(final float interal) {
        // The delay is in seconds and is converted to milliseconds with truncation, e.g. 1.5
        // becomes 1500 ms and 0.0004 becomes 0; the runnable then calls continueSteps() on the
        // page.
        webView.postDelayed(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl("javascript:" + BLOCKLY_INTERVAL + "()");
            }
        }, (long)(interal*1000));
        Log.i(TAG, "addDelayInterval:" + (long)(interal*1000));
    }

    @JavascriptInterface
    public String getServoID() {

        // Builds a URL-style query string: actions comes first, optional ids are added only when
        // non-empty, and language, first-open flag, Bluetooth state, model type and platformType
        // are always added; e.g. actions "a" and servo "1,2" with no other ids give
        // "actions=a&servos=1,2&languageCode=...". Values are appended as they are, without URL
        // encoding.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("actions=").append(jimuRobot.getAction());
        if (!TextUtils.isEmpty(jimuRobot.getServo())) {
            stringBuilder.append("&").append("servos=").append(jimuRobot.getServo());
        }
        if (!TextUtils.isEmpty(jimuRobot.getInfraredId())) {
            stringBuilder.append("&").append("infraredId=").append(jimuRobot.getInfraredId());
        }
        if (!TextUtils.isEmpty(jimuRobot.getTouchId())) {
            stringBuilder.append("&").append("touchId=").append(jimuRobot.getTouchId());
        }
        if (!TextUtils.isEmpty(jimuRobot.getGyroscopeId())) {
            stringBuilder.append("&").append("gyroscopeId=").append(jimuRobot.getGyroscopeId());
        }
        if (!TextUtils.isEmpty(jimuRobot.getCircleServos())) {
            stringBuilder.append("&").append("circleServos=").append(jimuRobot.getCircleServos());
        }
        if (!TextUtils.isEmpty(jimuRobot.getLights())) {
            stringBuilder.append("&").append("lights=").append(jimuRobot.getLights());
        }
        Log.i(TAG, MyApplication.getApplication().getLanguage());
        stringBuilder.append("&").append("languageCode=").append(MyApplication.getApplication().getLanguage());
        stringBuilder.append("&").append("isFirst=").append(jimuRobot.firstOpen());
        stringBuilder.append("&").append("blueState=").append(jimuRobot.getBlueState());
        stringBuilder.append("&").append("modelType=").append(jimuRobot.getModelType());
        stringBuilder.append("&").append("platformType=").append(platformType);
        return stringBuilder.toString();
    }

    @JavascriptInterface
    public String projectDataFromEdu() {
        // Every failure path returns this empty string: a missing xmlId, no matching project, or a
        // missing XML file.
        String result = "";
        if(TextUtils.isEmpty(jimuRobot.getXmlId()))
        {
            return result;
        }
        // Both config files are named by model id and hold a JSON list of BlocklyProject, while
        // the XML file is named by xmlId.
        String tempSamplePath = jimuRobot.getSamplePath()+jimuRobot.getModelId()+".config";
        String projectsStrSample;
        String projectStrCustom;
        String tempCustomPath = jimuRobot.getBlocklyProject()+jimuRobot.getModelId()+".config";
        projectsStrSample = FileHelper.readFileString(tempSamplePath,"");
        projectStrCustom = FileHelper.readFileString(tempCustomPath,"");
        Type type = new TypeToken<List<BlocklyProject>>(){}.getType();
        List<BlocklyProject> samples = (List<BlocklyProject>) JsonHelper.jsonToBean(projectsStrSample,type);
        List<BlocklyProject> customs = (List<BlocklyProject>) JsonHelper.jsonToBean(projectStrCustom,type);

        BlocklyProject project = null;
        // Samples are searched first, so when a sample and a custom project share an xmlId, the
        // sample wins and is marked isDefault true.
        if(samples!=null){
            for(BlocklyProject jimuProject : samples)
            {
                if(jimuProject.xmlId.equals(jimuRobot.getXmlId()))
                {
                    project = jimuProject;
                    project.isDefault = true;
                    break;
                }
            }
        }
        if(project==null&&customs!=null)
        {
            for(BlocklyProject jimuProject : customs)
            {
                if(jimuProject.xmlId.equals(jimuRobot.getXmlId()))
                {
                    project = jimuProject;
                    project.isDefault = false;
                    break;
                }
            }
        }
        if(project==null)
        {
            return result;
        }
        String xmlPath;
        // isDefault, set by the loop that found the project, decides which directory the XML is
        // read from.
        if (project.isDefault)
        {
            xmlPath = jimuRobot.getSamplePath()+jimuRobot.getXmlId()+".xml";
        }
        else
        {
            xmlPath = jimuRobot.getBlocklyProject()+jimuRobot.getXmlId()+".xml";
        }
        File tempFile = new File(xmlPath);
        if(!tempFile.exists())
        {
            return result;
        }
        String xmlContent =FileHelper.readFileString(xmlPath,"");
        // The XML text is embedded in the project object, and the whole object is returned to the
        // page as one JSON string.
        project.xmlContent = xmlContent;
        result = JsonHelper.toJsonString(project);
        return result;
    }

    @JavascriptInterface
    public String customSoundList() {
        //获取用户自定义音效配置
        String result = FileHelper.readFileString(jimuRobot.getCustomSounds()+"list.config","");
        return result;
    }

    @JavascriptInterface
    public int addCustomSound(String json) {
        //result
        //0  添加自定义音效失败
        //1  添加自定义音效成功
        //3  没有录制音效
        //4  参数错误
        Log.e(TAG,json);
        // The page must send JSON with a non-empty description, or 4 is returned.
        JimuSound sound = (JimuSound) JsonHelper.jsonToBean(json,JimuSound.class);
        if(sound==null||TextUtils.isEmpty(sound.getDescription())){
            //参数错误
            return 4;
        }
        // This is the path last given to the recorder by startRecordAudio; each recording has its
        // own timestamp directory, so removing the parent only clears that one recording's folder.
        File soundFile = new File(AudioRecoder.getInstance().getFileName());
        //判断音效文件是否存在
        if(!soundFile.exists())
        {
            //判断父级文件夹是否存在
            if(soundFile.getParentFile().exists()){
                //删除空文件夹
                try {
                    FileUtils.deleteDirectory(soundFile.getParentFile());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return 3;
        }
        // The list is read again from disk on every call; the existence check just below decides
        // whether the DAO later gets a new record or an update for the config file.
        String configString = customSoundList();
        //判断配置文件是否存在
        File configFile = new File(jimuRobot.getCustomSounds()+"list.config");
        // Must be checked before writing the file, because the write creates it.
        boolean isFirstCreateConfig = false;
        if(!configFile.exists())
        {
            isFirstCreateConfig = true;
        }
        Type type = new TypeToken<List<JimuSound>>(){}.getType();
        ArrayList<JimuSound> customSounds = (ArrayList<JimuSound>) JsonHelper.jsonToBean(configString,type);

        if(customSounds==null)
        {
            customSounds = new ArrayList<>();
        }
        // The recorder's key links the list entry to its directory, and the type "recording" is
        // what playAudio uses to look in the custom sound directory.
        sound.setKey(AudioRecoder.getInstance().getKey());
        sound.setType("recording");
        customSounds.add(sound);
        //生成新的配置
        configString = JsonHelper.toJsonString(customSounds);
        //保存到文件

        if(FileHelper.writeTxtFile(jimuRobot.getCustomSounds()+"list.config",configString,""))
        {

            CustomModelFileDao customModelFileDao = new CustomModelFileDao();
            // The model type string is parsed and incremented by one before storing, e.g. "0"
            // becomes 1; the audio file always gets a new record.
            customModelFileDao.newFile(Cache.getInstance().getUserId(),jimuRobot.getModelId(),Integer.parseInt(jimuRobot.getModelType())+1,soundFile);
            if(!isFirstCreateConfig){
                customModelFileDao.updateFile(Cache.getInstance().getUserId(),configFile);
            }else{
                customModelFileDao.newFile(Cache.getInstance().getUserId(),jimuRobot.getModelId(),Integer.parseInt(jimuRobot.getModelType())+1,configFile);
            }

            return 1;
        }
        else {
            try {
                // If writing the list fails, the whole recording directory is removed so no audio
                // remains without a list entry.
                FileUtils.deleteDirectory(new File(soundFile.getParent()));
            } catch (IOException e) {
                e.printStackTrace();
                Log.e(TAG, "保存自定义音效失败，并且删除音效目录失败！");
            }
            return 0;
        }
    }

    @JavascriptInterface
    public boolean deleteCustomSound(String json) {
        // Only the key of the passed sound is compared against the stored entries.
        JimuSound sound = (JimuSound) JsonHelper.jsonToBean(json,JimuSound.class);
        if(sound==null)
            return false;

        String configString = customSoundList();

        File configFile = new File(jimuRobot.getCustomSounds()+"list.config");

        Type type = new TypeToken<List<JimuSound>>(){}.getType();
        ArrayList<JimuSound> customSounds = (ArrayList<JimuSound>) JsonHelper.jsonToBean(configString,type);

        if(customSounds==null)
        {
            customSounds = new ArrayList<>();
        }
        //比较要删除的音效信息参数
        JimuSound deleteSound = null;
        for (JimuSound temp : customSounds)
        {
            // Only the first entry with a matching key is removed.
            if(temp.getKey().equals(sound.getKey()))
            {
                deleteSound = temp;
                break;
            }
        }

        if(deleteSound==null)
            return false;
        customSounds.remove(deleteSound);
        //生成新的配置
        configString = JsonHelper.toJsonString(customSounds);
        //保存到文件
        if(FileHelper.writeTxtFile(jimuRobot.getCustomSounds()+"list.config",configString,""))
        {
            //删除指定音效文件
            File f = new File(jimuRobot.getCustomSounds()+sound.getKey());
            if(f.exists())
            {
                //删除所有音效
                try {
                    String filePath = "";
                    // The DAO record to delete is found by taking the first name in the sound's
                    // directory that matches the audio pattern.
                    String[] fileNames = f.list();
                    // The pattern matches any name that ends in aac, wav, mp3 or 3gp after at
                    // least one other character, e.g. 1700000000000.aac.
                    String regex = "^.+(aac|wav|mp3|3gp)$";//正则匹配录制后的音效文件名
                    for(String name : fileNames){
                        if(name.matches(regex)){
                            filePath = f.getAbsolutePath()+File.separator+name;
                            break;
                        }
                    }
                    CustomModelFileDao customModelFileDao = new CustomModelFileDao();

                    customModelFileDao.deleteFile(Cache.getInstance().getUserId(),new File(filePath));
                    customModelFileDao.updateFile(Cache.getInstance().getUserId(),configFile);

                    // The directory is deleted only after both DAO calls have run.
                    FileHelper.delete(f);
                    return true;
                }catch (Exception e){
                    e.printStackTrace();
                    Log.e(TAG,"删除自定义音效失败："+sound.getKey());
                }
            }
            return true;
        }
        return false;
    }

    @JavascriptInterface
    public void playAudio(String json) {
        //如果没有声音就不需要了
        JimuSound sound = (JimuSound) JsonHelper.jsonToBean(json,JimuSound.class);
        if(sound==null)
            return ;

        String fileName = null;
        File f = null;
        // Recorded sounds live under the custom directory by key, while other types name a
        // subfolder of the sample sounds, e.g. type "animal" and key "cat" give
        // sampleSounds/animal/cat.
        if("recording".equals(sound.getType())){
            f = new File(jimuRobot.getCustomSounds()+sound.getKey());
        }else{
            f = new File(jimuRobot.getSampleSounds()+sound.getType()+File.separator+sound.getKey());
        }

        // fileName stays null when the directory is missing or has no audio file, and then the
        // method only logs.
        if(f.exists()){
            String[] fileNames = f.list();
            String regex = "^.+(aac|wav|mp3|3gp)$";//正则匹配录制后的音效文件名
            for(String name : fileNames){
                if(name.matches(regex)){
                    fileName = f.getAbsolutePath()+File.separator+name;
                    break;
                }
            }
        }
        File audioFile = fileName == null ? null : new File(fileName);
        if(audioFile != null && audioFile.exists())
            AudioPlayer.getInstance().play(fileName);
        else {
            Log.e(TAG,"音效文件丢失："+fileName);
        }
    }

    @JavascriptInterface
    public void stopPlayAudio() {
        AudioPlayer.getInstance().stop();

    }

    @JavascriptInterface
    public boolean startRecordAudio() {
        // When the permission is missing, the request is posted to the WebView's thread and false
        // is returned, so the page must call again once the permission is granted; context must be
        // an Activity for the cast.
        if (!PermissionHelper.hasPermission(context, "android.permission.RECORD_AUDIO"))
        {
            webView.post(new Runnable() {
                @Override
                public void run() {
                     PermissionHelper.requestPermission((Activity)context, "android.permission.RECORD_AUDIO",19);
                }
            });

            return false;
        }
        else {
            // One timestamp names both the directory and the file, e.g. 1700000000000 gives
            // customSounds/1700000000000/1700000000000.aac, which addCustomSound later reads back
            // from the recorder.
            long settingTime = System.currentTimeMillis();
            //创建音效对应的目录
            String dirName = jimuRobot.getCustomSounds()+settingTime;
            String fileName = dirName+File.separator+settingTime+".aac";
            return AudioRecoder.getInstance().startRecod(fileName);
        }
    }

    @JavascriptInterface
    public void stopRecordAudio() {
        AudioRecoder.getInstance().stopRecod();
    }

    @JavascriptInterface
    public void cancelRecordAudio() {
        AudioRecoder.getInstance().stopRecod();
        // Only the audio file is deleted; its directory is left, and addCustomSound removes it if
        // it is called with no file present.
        File f = new File(AudioRecoder.getInstance().getFileName());
        if(f.exists())
            f.delete();
    }

    public void playCurrentRecordAudio() {
        /**
         * 播放录制完成的当前音频
         */
        AudioPlayer.getInstance().play(AudioRecoder.getInstance().getFileName());
    }

    @JavascriptInterface
    public String getBlocklyProjectDescription(String xmlId) {
        // Descriptions are looked up only in the sample path, by xmlId.
        String descPath = jimuRobot.getSamplePath()+xmlId+".desc";
        String descStr = FileHelper.readFileString(descPath,"");
        return descStr;
    }

    @JavascriptInterface
    public void registerSensorObservers(String observer)
    {
        try {
            // Expects a JSON array of observer objects; each element is turned back into a string
            // and parsed as SensorObserver. A JSONException stops the loop, and observers already
            // added stay registered.
            JSONArray jsonArray = new JSONArray(observer);
            if(jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    if(jsonObject != null)
                    {
                        SensorObserver obs = (SensorObserver) JsonHelper.jsonToBean(jsonObject.toString(), SensorObserver.class);
                        SensorObservable.getInstance().addObserver(obs);
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @JavascriptInterface
    public void registerSensorObserver(String observer)
    {
        SensorObserver jimuObserver = (SensorObserver) JsonHelper.jsonToBean(observer, SensorObserver.class);
        SensorObservable.getInstance().addObserver(jimuObserver);
    }

    @JavascriptInterface
    public void unRegisterSensorObserver(String observer)
    {
        SensorObserver jimuObserver = (SensorObserver) JsonHelper.jsonToBean(observer, SensorObserver.class);
        SensorObservable.getInstance().deleteObserver(jimuObserver);
    }

    @JavascriptInterface
    public void unRegisterAllSensorObserver()
    {
        // Clears both the observer list and the active observer, so no branch stays active after
        // this call.
        SensorObservable.getInstance().deleteObservers();
        SensorObservable.getInstance().clearActiveObserver();
    }

    @JavascriptInterface
    public void resignActiveBranch()
    {
        // Calls the observable's reActiveObserver; what that does to observers is decided inside
        // SensorObservable.
        SensorObservable.getInstance().reActiveObserver();
    }
}
