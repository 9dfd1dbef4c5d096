/*
 * Bridges the Blockly page in a WebView to native robot data, project files, custom sound
 * recording and playback, and sensor observers. JavaScript calls the @JavascriptInterface methods
 * directly. Values it reads synchronously are returned as strings, booleans or ints. Asynchronous
 * results come back through setJSResult or a loadUrl of the continueSteps function, posted to the
 * WebView's thread. The recording methods share state through the AudioRecoder singleton.
 * startRecordAudio creates a file named after a millisecond key, then stopRecordAudio ends it.
 * addCustomSound or cancelRecordAudio then works on that same current file, so these calls depend
 * on that order. Sensor methods all act on the SensorObservable singleton.
 */
package com.alderen.ubtechedu.logic.blockly.command;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.google.gson.reflect.TypeToken;
import com.alderen.ubtechedu.MyApplication;
import com.alderen.ubtechedu.base.JsonHelper;
import com.alderen.ubtechedu.base.PermissionHelper;
import com.alderen.ubtechedu.base.cache.FileHelper;
import com.alderen.ubtechedu.base.log.Log;
import com.alderen.ubtechedu.core.db.dao.CustomModelFileDao;
import com.alderen.ubtechedu.core.webapi.AbsWebapi;
import com.alderen.ubtechedu.core.webapi.bean.Course;
import com.alderen.ubtechedu.logic.blockly.DialogBlocklyWebView;
import com.alderen.ubtechedu.logic.blockly.audio.AudioPlayer;
import com.alderen.ubtechedu.logic.blockly.audio.AudioRecoder;
import com.alderen.ubtechedu.logic.blockly.bean.BlocklyProject;
import com.alderen.ubtechedu.logic.blockly.bean.JimuRobot;
import com.alderen.ubtechedu.logic.blockly.bean.JimuSound;
import com.alderen.ubtechedu.logic.blockly.course.BlocklyDomCompare;
import com.alderen.ubtechedu.logic.blockly.sensor.SensorObservable;
import com.alderen.ubtechedu.logic.blockly.sensor.SensorObserver;
import com.alderen.ubtechedu.logic.cache.Cache;
import com.alderen.ubtechedu.logic.unity.bluetooth.MainActivity;
import com.alderen.ubtechedu.utils.FileUtils;
import com.alderen.ubtechedu.utils.LogUtils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Js调用Android
 */
public class JimuJavascriptInterface {

    private final String TAG = getClass().getSimpleName();
//    =====Webview代表浏览器，Context代表Activity=========
    private Context context;
    /**
     * Target of every callback into the page; also used to post work onto the WebView's thread.
     */
    private WebView webView;
    //    ======JimuRobot：当前打开Blockly的机器人模型============
    private JimuRobot jimuRobot;
    /**
     * Stays null until setCourse is called; getServoID adds courseId and serialName only when it
     * is set.
     */
    private Course course;
    private DialogBlocklyWebView dialogBlocklyWebView;

    /**
     * Name of the page function that resumes a paused Blockly program; addDelayInterval and
     * playAudio call it.
     */
    private final String BLOCKLY_INTERVAL = "continueSteps";
    // 2：Android
    private int platformType = 2;

    /**
     * JimuJavascriptInterface 构造函数
     *
     * @param webView    webview对象
     * @param context    activity
     * @param jimuRobot  JimuRobot对象
     */
    public JimuJavascriptInterface(WebView webView, Context context, JimuRobot jimuRobot) {
        // The robot object is kept by reference, and setJimuRobot later updates its fields in
        // place.
        this.jimuRobot = jimuRobot;
        this.webView = webView;
        this.context = context;
        platformType = 2;
    }

    /**
     * Builds a javascript: URL with each value wrapped in single quotes and inserted without
     * escaping. For example, callback continueSteps with values b1 and 1 gives
     * javascript:continueSteps('b1','1'). loadUrl is posted because it has to run on the WebView's
     * thread, while bridge methods are called on a JavaScript thread.
     */
    protected void setJSResult(String callback, String... value) {

        StringBuilder sb = new StringBuilder();
        sb.append("javascript:").append(callback).append("(");
        if (value != null && value.length > 0) {
            for (int i = 0; i < value.length; i++) {
                sb.append("'").append(value[i]).append("'");
                if (i < value.length - 1) {
                    sb.append(",");
                }
            }
        }
        sb.append(")");
        final String js = sb.toString();

        Log.i(TAG, js);
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(js);
            }
        });
    }


    public void setDialogBlocklyWebView(DialogBlocklyWebView dialogBlocklyWebView) {
        this.dialogBlocklyWebView = dialogBlocklyWebView;
    }

    /**
     * Copies hardware fields from the given robot into the existing jimuRobot instead of replacing
     * the reference, so later getServoID calls see the new servos, sensors, lights and Bluetooth
     * state.
     */
    public void setJimuRobot(JimuRobot robot) {
        jimuRobot.setCircleServos(robot.getCircleServos());
        jimuRobot.setGyroscopeId(robot.getGyroscopeId());
        jimuRobot.setInfraredId(robot.getInfraredId());
        jimuRobot.setLights(robot.getLights());
        jimuRobot.setServo(robot.getServo());
        jimuRobot.setTouchId(robot.getTouchId());
        /**
         * 通过JS交互判断是否蓝牙连接
         */
        jimuRobot.setBlueState(robot.getBlueState());
    }


    public void setCourse(Course course) {
        this.course = course;
    }

    @JavascriptInterface
    public boolean isTablet() {
        return MyApplication.getApplication().isTablet();
    }

    /**
     * 延迟交互：等待指定秒数后继续执行下一步
     */
    @JavascriptInterface
    public void addDelayInterval(final float interal) {
        // Converts seconds to milliseconds and truncates; 1.5 becomes 1500 ms and 0.0005 becomes
        // 0. When the delay ends, continueSteps() is called with no arguments.
        webView.postDelayed(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl("javascript:" + BLOCKLY_INTERVAL + "()");
            }
        }, (long) (interal*1000));
        Log.i(TAG, "addDelayInterval:" + ((long) (interal*1000)));

    }

    /**
     * 获取舵机ID、红外传感器ID、触碰传感器ID、陀螺仪ID、轮模式舵机、灯光等模型信息
     * 方法名称严格区分大小写，与jsbridge保持一致！！！
     * 备注	 JS调用该,会把String类型返回给JS
     *
     * @return 查询字符串格式的参数
     */
    @JavascriptInterface
    public String getServoID() {
        // Returns a query string with actions always first, so every later key can start with "&".
        // The keys servos, infraredId, touchId, gyroscopeId, circleServos and lights are left out
        // when null or empty (TextUtils.isEmpty covers both). languageCode, isFirst, blueState,
        // modelType and platformType are always present. An example shape is
        // actions=A&servos=S&languageCode=L&isFirst=F&blueState=B&modelType=M&platformType=2.
        StringBuilder sb = new StringBuilder();
        sb.append("actions=").append(jimuRobot.getAction());
        if (!TextUtils.isEmpty(jimuRobot.getServo())) {
            sb.append("&").append("servos=").append(jimuRobot.getServo());
        }
        if (!TextUtils.isEmpty(jimuRobot.getInfraredId())) {
            sb.append("&").append("infraredId=").append(jimuRobot.getInfraredId());
        }
        if (!TextUtils.isEmpty(jimuRobot.getTouchId())) {
            sb.append("&").append("touchId=").append(jimuRobot.getTouchId());
        }
        if (!TextUtils.isEmpty(jimuRobot.getGyroscopeId())) {
            sb.append("&").append("gyroscopeId=").append(jimuRobot.getGyroscopeId());
        }
        if (!TextUtils.isEmpty(jimuRobot.getCircleServos())) {
            sb.append("&").append("circleServos=").append(jimuRobot.getCircleServos());
        }
        if (!TextUtils.isEmpty(jimuRobot.getLights())) {
            sb.append("&").append("lights=").append(jimuRobot.getLights());
        }
        sb.append("&").append("languageCode=").append(MyApplication.getApplication().getLanguage());
        sb.append("&").append("isFirst=").append(jimuRobot.firstOpen());
        sb.append("&").append("blueState=").append(jimuRobot.getBlueState());
        sb.append("&").append("modelType=").append(jimuRobot.getModelType());
        sb.append("&").append("platformType=").append(platformType);
        if (course != null) {
            sb.append("&").append("courseId=").append(course.getId());
            sb.append("&").append("serialName=").append(course.getStoryName());
        }

        return sb.toString();

    }


    /**
     * 获取积木项目
     * 方法名称严格区分大小写，与jsbridge保持一致！！！
     * 备注	 JS调用该,会把String类型返回给JS
     *
     * @return json
     */
    @JavascriptInterface
    public String projectDataFromEdu() {
        // Returns "" when the robot has no xmlId, when no config entry has that id, or when the
        // matching .xml file is missing. Otherwise it returns the matching BlocklyProject as JSON,
        // with the XML text in xmlContent.
        if (TextUtils.isEmpty(jimuRobot.getXmlId())) {
            return "";
        }
        // Both config lists are named by modelId, while the project XML files are named by xmlId.
        String samplePath = jimuRobot.getSamplePath() + jimuRobot.getModelId() + ".config";
        String customPath = jimuRobot.getBlocklyProject() + jimuRobot.getModelId() + ".config";
        String sampleConfig = FileHelper.readFileString(samplePath, "");
        String customConfig = FileHelper.readFileString(customPath, "");

        Type listType = new TypeToken<List<BlocklyProject>>() {
        }.getType();
        ArrayList<BlocklyProject> sampleList = JsonHelper.jsonToBean(sampleConfig, listType);
        ArrayList<BlocklyProject> customList = JsonHelper.jsonToBean(customConfig, listType);
        BlocklyProject jrb = null;
        // The sample list is searched first, so when an xmlId appears in both lists the sample
        // entry wins and is marked isDefault.
        if (sampleList != null) {
            for (BlocklyProject jimuRobotBlockly : sampleList) {
                if (jimuRobotBlockly.xmlId.equals(jimuRobot.getXmlId())) {
                    jrb = jimuRobotBlockly;
                    jrb.isDefault = true;
                    break;
                }
            }
        }

        if (jrb == null && customList != null) {
            for (BlocklyProject jimuRobotBlockly : customList) {
                if (jimuRobotBlockly.xmlId.equals(jimuRobot.getXmlId())) {
                    jrb = jimuRobotBlockly;
                    jrb.isDefault = false;
                    break;
                }
            }
        }

        if (jrb == null) {
            return "";
        }

        String filePath;
        // isDefault, set during the search, chooses the directory the XML is read from: samples or
        // the user's own projects.
        if (jrb.isDefault) {
            filePath = jimuRobot.getSamplePath() + jimuRobot.getXmlId() + ".xml";
        } else {
            filePath = jimuRobot.getBlocklyProject() + jimuRobot.getXmlId() + ".xml";
        }

        File xmlFile = new File(filePath);
        if (!xmlFile.exists()) {
            return "";
        }
        String data = FileHelper.readFileString(filePath, "");
        jrb.xmlContent = data;
        data = JsonHelper.toJsonString(jrb);
        return data;
    }


    /**
     * 获取自定义音效
     * 方法名称严格区分大小写，与jsbridge保持一致！！！
     * 备注	 JS调用该,会把String类型返回给JS
     *
     * @return json
     */
    @JavascriptInterface
    public String customSoundList() {
        // Returns the raw text of list.config in the custom sounds directory; addCustomSound and
        // deleteCustomSound parse it as a JimuSound list.
        String configPath = jimuRobot.getCustomSounds() + "list.config";
        return FileHelper.readFileString(configPath, "");
    }

    /**
     * 保存自定义音效
     * 方法名称严格区分大小写，与jsbridge保持一致！！！
     * 备注	 JS调用该
     *
     * @param json   音效描述，JimuSound格式
     * @return 结果码
     */
    @JavascriptInterface
    public int addCustomSound(String json) {
        //0:写入音效列表失败；1:成功；3:录音文件不存在；4:音效参数无效
        int result = 2;
        // Returns 1 when saved, 0 when list.config could not be written, 3 when the current
        // recording file is missing and 4 when the JSON is unparsable or has no description. The
        // file used is whatever AudioRecoder last recorded, so this must follow startRecordAudio
        // and stopRecordAudio.
        Log.e(TAG, json);
        JimuSound sound = JsonHelper.jsonToBean(json, JimuSound.class);
        if (sound != null && !TextUtils.isEmpty(sound.getDescription())) {
            File file = new File(AudioRecoder.getInstance().getFileName());
            if (!file.exists()) {
                result = 3;
                // A missing recording still leaves its per-key folder made by startRecordAudio, so
                // that folder is removed.
                if (file.getParentFile().exists()) {
                    try {
                        FileHelper.delete(file.getParentFile());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                String config = customSoundList();
                File configFile = new File(jimuRobot.getCustomSounds() + "list.config");
                if(!configFile.exists()){
                }

                boolean isFirstCreate = true;
                if(configFile.exists()){
                    isFirstCreate = false;
                }
                Type listType = new TypeToken<List<JimuSound>>() {
                }.getType();
                // When there is no readable list yet, an empty list is started so the first sound
                // can still be saved.
                ArrayList<JimuSound> list = JsonHelper.jsonToBean(config, listType);
                if(list == null){
                    list = new ArrayList<JimuSound>();
                }

                // The key comes from the recorder, not from the JSON. Type "recording" is what
                // makes playAudio look in the custom sounds directory.
                sound.setKey(AudioRecoder.getInstance().getKey());
                sound.setType("recording");
                list.add(sound);
                config = JsonHelper.toJsonString(list);
                if (FileHelper.writeTxtFile(jimuRobot.getCustomSounds() + "list.config", config, "")) {
                    result = 1;
                    CustomModelFileDao dao = new CustomModelFileDao();
                    // The DAO receives modelType plus one, so a modelType of 0 is stored as 1.
                    // Integer.parseInt throws if modelType is not numeric.
                    dao.newFile(Cache.getInstance().getUserId(), jimuRobot.getModelId(),  Integer.parseInt(jimuRobot.getModelType()) + 1, file);

                    if (isFirstCreate) {
                        FileUtils.uploadFile("add", file.getAbsolutePath(), jimuRobot.getModelId());
                        // The recording is named key.aac by startRecordAudio, so stripping .aac
                        // gives back the key. For example, 1526365953362.aac becomes
                        // 1526365953362.
                        FileUtils.uploadSoundConfigFile("add", file.getName().replace(".aac", ""), sound.getDescription());

                    } else {
                        FileUtils.uploadFile("add", file.getAbsolutePath(), jimuRobot.getModelId());
                        FileUtils.uploadSoundConfigFile("add", file.getName().replace(".aac", ""), sound.getDescription());
                    }
                } else {
                    result = 0;
                    try {
                        // When the list cannot be written, the whole folder of the recording is
                        // deleted so no sound is left on disk without a list entry.
                        FileHelper.delete(new File(file.getParent()));
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e(TAG, "保存自定义音效失败，并且删除音效目录失败！");
                    }
                }
            }
        } else {
            result = 4;
        }
        return result;
    }

    /**
     * 删除自定义音效
     * 方法名称严格区分大小写，与jsbridge保持一致！！！
     * 备注	 JS调用该
     *
     * @param json {"description":"%%tete%%","key":"1526365953362","modelId":"AA","type":"recording"}
     * @return true成功 false失败
     */
    @JavascriptInterface
    public boolean deleteCustomSound(String json) {
        // Removes the first list entry whose key matches and writes the list back. It returns true
        // once that write succeeds, even if no audio folder is found afterwards.
        LogUtils.e("json : " + json);
        boolean result = false;
        JimuSound sound = JsonHelper.jsonToBean(json, JimuSound.class);
        String deleteDeseription = "";
        if (sound != null) {
            String deleteFileName = sound.getKey();
            String config = customSoundList();
            LogUtils.e("config="+config );
            new File(jimuRobot.getCustomSounds() + "list.config");

            Type listType = new TypeToken<List<JimuSound>>() {
            }.getType();
            ArrayList<JimuSound> list = JsonHelper.jsonToBean(config, listType);
            ArrayList<JimuSound> list2 = list;
            if (list == null) {
                list = new ArrayList<JimuSound>();
            }
            for (int i = 0; i < list.size(); i++) {
                JimuSound item = list.get(i);
                if (item.getKey().equals(sound.getKey())) {
                    deleteDeseription = item.getDescription();
                    list2.remove(i);
                    break;
                }
            }

            config = JsonHelper.toJsonString(list2);
            if (FileHelper.writeTxtFile(jimuRobot.getCustomSounds() + "list.config", config, "")) {

                // Each custom sound lives in a folder named by its key, as laid out by
                // startRecordAudio.
                File file = new File(jimuRobot.getCustomSounds() + sound.getKey());
                String filePath = "";
                // isInsideDir rejects keys that resolve outside the custom sounds directory, such
                // as keys containing ../ segments.
                if (file.exists() && isInsideDir(jimuRobot.getCustomSounds(), file)) {
                    try {
                        // Only names ending in one of these four extensions count, and the first
                        // one listed is used.
                        String regex = "^.+(aac|wav|mp3|3gp)$";
                        for (String fileName : file.list()) {
                            if (fileName.matches(regex)) {
                                filePath = file.getAbsolutePath() + File.separator + fileName;
                                break;
                            }
                        }
                        LogUtils.e("删除自定义音");
                        FileUtils.uploadFile("delete", filePath, jimuRobot.getModelId());
                        FileUtils.uploadSoundConfigFile("delete", deleteFileName, deleteDeseription);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e(TAG, "删除自定义音效失败：" + sound.getKey());
                    }

                }
                LogUtils.e("删除-修改音效列表");
                LogUtils.e("deleteDeseription:"+deleteDeseription + " fileName:" +deleteFileName );
                FileUtils.uploadSoundConfigFile("delete", deleteFileName, deleteDeseription);
                result = true;
            }


        }
        return result;
    }


    /**
     * 播放音效
     */
    @JavascriptInterface
    public void playAudio(String json) {
        // Recordings are looked up at customSounds/key/. Other sounds are looked up at
        // sampleSounds/type/key/, so the type names a subfolder. The first file in the folder with
        // an audio extension is played.
        final JimuSound sound = JsonHelper.jsonToBean(json, JimuSound.class);
        if (sound != null) {
            File file;
            String baseDir;
            if ("recording".equals(sound.getType())) {
                baseDir = jimuRobot.getCustomSounds();
                file = new File(baseDir + sound.getKey());
            } else {
                baseDir = jimuRobot.getSampleSounds();
                file = new File(baseDir + sound.getType() + File.separator + sound.getKey());
            }
            String filePath = null;
            if (file.exists() && isInsideDir(baseDir, file)) {
                String regex = "^.+(aac|wav|mp3|3gp)$";
                for (String fileName : file.list()) {
                    if (fileName.matches(regex)) {
                        filePath = file.getAbsolutePath() + File.separator + fileName;
                        break;
                    }
                }
            }

            if (filePath != null && new File(filePath).exists()) {
                // With isDelay, the Blockly program stays paused until playback finishes or fails.
                // Both outcomes resume it, so an error cannot leave the program stuck.
                if (sound.isDelay()) {
                    AudioPlayer.getInstance().play(filePath, new AudioPlayer.IProgressListener() {

                        @Override
                        public void onFinished() {
                            wakeupBlockly();
                        }

                        @Override
                        public void onError() {
                            wakeupBlockly();
                        }

                        private void wakeupBlockly() {
                            webView.post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // This sleep runs inside a posted Runnable, so it holds
                                        // the WebView's thread for 100 ms before
                                        // continueSteps(branchId, '1') is sent.
                                        TimeUnit.MILLISECONDS.sleep(100);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    setJSResult(BLOCKLY_INTERVAL, sound.getBranchId(), "1");
                                }
                            });

                        }
                    });
                } else {
                    // Without isDelay, playback starts and the program goes on without waiting.
                    AudioPlayer.getInstance().play(filePath);
                }

            } else {
                Log.e(TAG, "音效文件丢失：" + filePath);
            }

        }
    }


    /**
     * 停止播放音效
     */
    @JavascriptInterface
    public void stopPlayAudio() {
        // Stops whatever the shared AudioPlayer is playing, whether it came from playAudio or
        // playCurrentRecordAudio.
        AudioPlayer.getInstance().stop();
    }


    /**
     * 录音开始：没有录音权限时申请权限并返回false
     *
     * @return boolean
     */
    @JavascriptInterface
    public boolean startRecordAudio() {
        //判断是否开启声音录制的权限
        if (!(PermissionHelper.hasPermission(context, "android.permission.RECORD_AUDIO"))) {
            //防止在js线程里面直接调用Android线程，免得出现线程阻塞，提示框显示不出来
            webView.post(new Runnable() {
                // The permission request is posted to the WebView's thread so its dialog can be
                // shown. The cast requires that the context given to the constructor is an
                // Activity.
                @Override
                public void run() {
                    /**
                     * 需要开启录音权限
                     */
                    PermissionHelper.requestPermission((Activity) context, "android.permission.RECORD_AUDIO", MainActivity.REQUEST_RECORD_AUDIO_PERMISSION);

                }
            });
            // The page gets false and must call this again after the user grants the permission.
            return  false;
        }
        // The current time in milliseconds is used as the key for both the folder and the file.
        // For key 1526365953362 the path is customSounds/1526365953362/1526365953362.aac.
        // deleteCustomSound and playAudio depend on this layout.
        long key = System.currentTimeMillis();
        String fileName = jimuRobot.getCustomSounds() + key;

        String fileFullName = fileName + File.separator + key + ".aac";
        return AudioRecoder.getInstance().startRecod(fileFullName);
    }

    /**
     * 录音结束
     */
    @JavascriptInterface
    public void stopRecordAudio() {
        AudioRecoder.getInstance().stopRecod();
    }

    /**
     * Deletes only the recorded file; the per-key folder made by startRecordAudio is left in
     * place.
     */
    @JavascriptInterface
    public void cancelRecordAudio() {
        AudioRecoder.getInstance().stopRecod();
        File destroyfile = new File(AudioRecoder.getInstance().getFileName());
        if(destroyfile.exists()){
            destroyfile.delete();
        }


    }

    /**
     * 播放当前录音
     */
    public void playCurrentRecordAudio() {
        // Has no @JavascriptInterface, so the page cannot call it; it replays the recorder's
        // current file.
        AudioPlayer.getInstance().play(AudioRecoder.getInstance().getFileName());
    }


    /**
     * 获取课程描述字符串
     *
     * @param xmlId
     * @return
     */
    @JavascriptInterface
    public String getBlocklyProjectDescription(String xmlId) {
        // Returns "" when samplePath plus xmlId resolves outside the sample directory.
        String filePath = jimuRobot.getSamplePath() + xmlId + ".desc";
        if (!isInsideDir(jimuRobot.getSamplePath(), new File(filePath))) {
            return "";
        }
        return FileHelper.readFileString(filePath, "");
    }

    /**
     * Compares canonical paths, so ".." and symbolic links are resolved first. The base path gets
     * a trailing separator, so /a/sounds2 is not counted as inside /a/sounds, while the base
     * itself counts. A null base becomes "", which resolves to the working directory. An
     * IOException gives false.
     */
    private static boolean isInsideDir(String baseDir, File file) {
        try {
            String basePath = new File(baseDir == null ? "" : baseDir).getCanonicalPath();
            String path = file.getCanonicalPath();
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            return path.equals(basePath) || path.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 注册动作一批感应器
     *
     * @param observer
     */
    @JavascriptInterface
    public void registerSensorObservers(String observer) {
        // Expects a JSON array of objects. If the text or an item is not valid, the JSONException
        // stops the loop: items added before it stay registered and the rest are skipped.
        try {
            JSONArray items = new JSONArray(observer);
            if (items != null) {
                for (int i = 0; i < items.length(); i++) {
                    JSONObject item = items.getJSONObject(i);
                    if (item != null) {
                        SensorObserver jimuObserver = JsonHelper.jsonToBean(item.toString(), SensorObserver.class);
                        SensorObservable.getInstance().addObserver(jimuObserver);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 注册动作感应器
     *
     * @param observer
     */
    @JavascriptInterface
    public void registerSensorObserver(String observer) {
        SensorObserver jimuObserver = JsonHelper.jsonToBean(observer, SensorObserver.class);
        SensorObservable.getInstance().addObserver(jimuObserver);
    }

    /**
     * The observer is newly deserialized, so whether anything is removed depends on how
     * SensorObservable matches it to the registered instance.
     */
    @JavascriptInterface
    public void unRegisterSensorObserver(String observer) {
        Log.d(TAG, "删除观察者:" + observer);
        SensorObserver jimuObserver = JsonHelper.jsonToBean(observer, SensorObserver.class);
        SensorObservable.getInstance().deleteObserver(jimuObserver);

    }

    /**
     * 删除所有的观察者
     */
    @JavascriptInterface
    public void unRegisterAllSensorObserver() {
        // Clears both the registered observers and the active-observer state, so
        // resignActiveBranch has nothing to reactivate afterwards.
        Log.d(TAG, "删除所有的观察者");
        SensorObservable.getInstance().deleteObservers();
        SensorObservable.getInstance().clearActiveObserver();
    }

    /**
     * 重新激活分支
     */
    @JavascriptInterface
    public void resignActiveBranch() {
        Log.d(TAG, "重新激活分支");
        SensorObservable.getInstance().reActiveObserver();
    }

    /**
     * Returns BlocklyDomCompare's result for the reference XML against the user's XML unchanged.
     */
    @JavascriptInterface
    public String verifyCourse(String standardXml, String xml) {
        BlocklyDomCompare domCompare = new BlocklyDomCompare();
        String ids = domCompare.check(standardXml, xml);
        Log.i(TAG, ids);
        return ids;
    }

    /**
     * 获取帮助链接
     * 备注	 JS调用该,会把String类型返回给JS
     * @return
     */
    @JavascriptInterface
    public String helpUrl(){
        // The language code is added as a query parameter, giving
        // BASE_URL/help/help.html?language=<code>.
        return AbsWebapi.BASE_URL + "/help/help.html?language=" + MyApplication.getApplication().getLanguage();
    }

}
