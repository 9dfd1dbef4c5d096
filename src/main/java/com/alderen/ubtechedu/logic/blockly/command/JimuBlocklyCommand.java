/*
 * Connects a Blockly page running in a WebView with the native app. JavaScript calls these
 * commands, which forward instructions to Unity, keep Blockly project XML files and a per-model
 * JSON config list on disk, queue uploads and database records, and answer by loading a
 * javascript: URL in the WebView. The config file is blocklyProject + modelId + ".config" and
 * holds the user's projects, newest first. The projects list is filled only by xmlList and is read
 * by readXml and deleteXml, so xmlList must run before them. A Timer can repeat a sensor query
 * every 500 ms until it is stopped.
 */
package com.alderen.ubtechedu.logic.blockly.command;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import com.google.gson.reflect.TypeToken;
import com.alderen.ubtechedu.base.JsonHelper;
import com.alderen.ubtechedu.base.StringUtils;
import com.alderen.ubtechedu.base.cache.FileHelper;
import com.alderen.ubtechedu.base.log.Log;
import com.alderen.ubtechedu.core.db.dao.CustomModelFileDao;
import com.alderen.ubtechedu.core.webapi.bean.ActionType;
import com.alderen.ubtechedu.logic.blockly.DialogBlocklyWebView;
import com.alderen.ubtechedu.logic.blockly.bean.BlocklyProject;
import com.alderen.ubtechedu.logic.blockly.bean.JavaResultBean;
import com.alderen.ubtechedu.logic.blockly.bean.JimuRobot;
import com.alderen.ubtechedu.logic.blockly.bean.SaveBean;
import com.alderen.ubtechedu.logic.blockly.bean.XmlListBean;
import com.alderen.ubtechedu.logic.cache.Cache;
import com.alderen.ubtechedu.logic.service.ServiceCommunityWithUnity;
import com.alderen.ubtechedu.logic.task.OperationReportHelper;
import com.alderen.ubtechedu.logic.unity.bluetooth.MainActivity;
import com.alderen.ubtechedu.utils.FileUtils;
import com.alderen.ubtechedu.utils.LogUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class JimuBlocklyCommand implements IBlocklyCommand {
    /**
     * The tag comes from the runtime class, so a subclass logs under its own name.
     */
    protected String tag = getClass().getSimpleName();
    /**
     * Unity function that receives the decoded Blockly instructions sent by unityComm.
     */
    public final static String LOGIC_CMD = "LogicCMD";//储存指令
    public final static String CONNECT_BLE = "ConnectBLE";//连接bule
    public final static String EXIT_LOGIC_VIEW = "ExitLogicView";//退出LogicView
    public final static String BLE_STATE = "BLEState";//蓝牙状态值
    public final static String SET_SEND_XT_STATE = "SetSendXTState";//设置发送xt状态值
    public final static String SET_SERVO_MODE = "setServoMode";//设置舵机模式

    private Context context;
    private WebView webView;
    private JimuRobot jimuRobot;
    private ArrayList<BlocklyProject> projects;
    /**
     * JavaScript function that notifyBLEState calls with the Bluetooth state.
     */
    private final String BLE_CONNECT_CALLBACK = "blueConnectCallBack";
    /**
     * The timer and its task are both null when no sensor query is running. startSensorTimer
     * replaces them and stopSensorTimer clears them.
     */
    private Timer timer;
    private TimerTask infraredTask;
    /**
     * Period in milliseconds between repeated sensor queries.
     */
    protected final long INFRARED_INTERVAL = 500;

    public JimuBlocklyCommand(WebView webView, Context context, JimuRobot jimuRobot) {
        this.context = context;
        this.webView = webView;
        this.jimuRobot = jimuRobot;
    }

    /**
     * JavaBridge结果返回给JavaScipt
     *
     * @param funcName 方法名
     * @param data     [32保存]xmlId,其他为所有操作结果信息
     */
    protected void setJSResult(String funcName, String data, boolean needUrlEncode) {
        Log.i(tag, funcName + ":" + data);
        try {
            // With encoding, data "a b'c" becomes "a+b%27c", so a quote cannot end the
            // single-quoted JS argument. Without encoding, data is inserted as it is.
            final String strurl = "javascript:" + funcName + "('" + (needUrlEncode ? URLEncoder.encode(data, "utf-8") : data) + "')";
            // WebView calls must run on the thread that owns the view, so the load is posted there
            // instead of run on the caller's thread.
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl(strurl);
                }
            });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            Log.e(tag, e.getMessage());
        }
    }

    private void setJSResult(JavaResultBean<?> bean, String functionName, boolean needUrlEncode) {
        // The whole result bean travels as JSON text, URL-encoded only when asked, as the first
        // argument of the named JS function.
        String data = JsonHelper.toJsonString(bean);
        Log.i(tag, data);

        try {
            if (needUrlEncode) {
                data = URLEncoder.encode(data, "utf-8");
            }

            final String strurl = "javascript:" + functionName + "('" + data + "')";
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl(strurl);
                }
            });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setJimuRobot(JimuRobot jimuRobot) {
        // Fields are copied into the held instance rather than replacing the reference, so other
        // holders of this JimuRobot see the change. Model id and path fields are not copied and
        // keep their values.
        this.jimuRobot.setCircleServos(jimuRobot.getCircleServos());
        this.jimuRobot.setGyroscopeId(jimuRobot.getGyroscopeId());
        this.jimuRobot.setInfraredId(jimuRobot.getInfraredId());
        this.jimuRobot.setLights(jimuRobot.getLights());
        this.jimuRobot.setServo(jimuRobot.getServo());
        this.jimuRobot.setTouchId(jimuRobot.getTouchId());
        this.jimuRobot.setBlueState(jimuRobot.getBlueState());
    }

    @Override
    public JimuRobot getJimuRobot() {
        return jimuRobot;
    }

    /**
     * 从JS端传去的指令
     *
     * @param command URL编码的指令
     */
    @Override
    public void unityComm(String command) {
        Log.i(tag, "unityComm");
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("funcName", LOGIC_CMD);
            jsonObj.put("arg", URLDecoder.decode(command, "UTF-8"));
            ServiceCommunityWithUnity.communityWithUnity(context, MainActivity.CallUnityFunc, jsonObj.toString());
            Log.i(tag, jsonObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * 覆盖Blockly本地数据信息
     */
    @Override
    public void confirm() {
        // Confirming means truncating status.txt to empty. The old content is logged first.
        final String filename = DialogBlocklyWebView.baseUrl + "status.txt";
        Log.i(tag, "confirm:" + FileHelper.readFileString(filename, "UTF-8"));
        if (FileHelper.writeTxtFile(filename, "", null)) {
            Log.i(tag, "Blockly confirm success!");
        } else {
            Log.i(tag, "Blockly confirm failed!");
        }
    }

    @Override
    public void saveXml(String xmlName, String xmlContent, String xmlId, String blocklyversion, String functionName) {
        Log.i(tag, "saveXml");
        // 检测是否存在相同名称的xml
        boolean isNew = false;
        // An empty xmlId marks a new project, and only new projects get the name check. When
        // isNameExist returns true it has already sent the result to JS, so this method just
        // returns.
        if (TextUtils.isEmpty(xmlId)) {
            isNew = true;
            if (isNameExist(xmlName, xmlId, functionName))
                return;
            LogUtils.e("xmlName=" + xmlName);
        }

        LogUtils.e("xmlName=" + xmlName);
        // 保存config文件
        String id = writeConfigFile(xmlName, xmlContent, xmlId, blocklyversion);
        // 保存xml文件
        JavaResultBean<SaveBean> jbean = new JavaResultBean<SaveBean>();
        String filepath = jimuRobot.getBlocklyProject() + id + ".xml";
        // retCode reflects only the XML write. The config write inside writeConfigFile is not
        // checked.
        if (FileHelper.writeTxtFile(filepath, xmlContent, null)) {
            jbean.retCode = JavaResultBean.RESULT_SUCCESS;
        } else {
            jbean.retCode = JavaResultBean.RESULT_FAILED;
        }
        SaveBean bean = new SaveBean();
        bean.xmlId = id;
        jbean.result = bean;

        // JS gets the result before the database record, upload and report below run.
        setJSResult(jbean, functionName, true);

        // 文件上传
        CustomModelFileDao dao = new CustomModelFileDao();
        if (isNew) {
            // Type defaults to 1, and a numeric model type n gives n+1. For example, "0" gives 1
            // and "2" gives 3; a non-numeric type stays at 1.
            int type = 1;
            if (StringUtils.isNumber(jimuRobot.getModelType())) {
                type = Integer.parseInt(jimuRobot.getModelType()) + 1;
            }
            dao.newFile(Cache.getInstance().getUserId(), jimuRobot.getModelId(), type, new File(filepath));
            FileUtils.uploadFile("add", filepath, jimuRobot.getModelId());
            LogUtils.e("开始上传XML文件");
        } else {
            dao.updateFile(Cache.getInstance().getUserId(), new File(filepath));
            FileUtils.uploadFile("update", filepath, jimuRobot.getModelId());
            LogUtils.e("开始更新XML文件");
        }

        // Every save is reported, whether it created or updated a project.
        OperationReportHelper.reportOperation(Cache.getInstance().getUserId(),
                jimuRobot.getModelId(), jimuRobot.getServerModelId(), ActionType.BLOCKLY.getType());
    }

    private boolean isNameExist(String xmlName, String xmlId, String functionName) {
        boolean isExist = false;
        JavaResultBean<SaveBean> jbean = new JavaResultBean<SaveBean>();
        ArrayList<BlocklyProject> listXml = null;
        // 获取config文件
        if (TextUtils.isEmpty(xmlName)) {
            jbean.retCode = JavaResultBean.RESULT_EXCEPTION;
            jbean.retMsg = "";
            setJSResult(jbean, functionName, true);
            return true;
        }
        String configName = jimuRobot.getBlocklyProject() + jimuRobot.getModelId() + ".config";
        String strBlockly = FileHelper.readFileString(configName, null);
        // A missing or empty config means there is nothing to clash with. Unparseable JSON yields
        // an empty list.
        if (!TextUtils.isEmpty(strBlockly)) {
            Type listType = new TypeToken<List<BlocklyProject>>() {
            }.getType();
            listXml = JsonHelper.jsonToBean(strBlockly, listType);
            if (listXml == null) {
                listXml = new ArrayList<BlocklyProject>();
            }
            if (listXml != null && listXml.size() > 0) {
                for (BlocklyProject bkp : listXml) {
                    // A clash needs the same name under a different id. Since saveXml calls this
                    // only with an empty xmlId, any name match in the config counts.
                    if (bkp.xmlName.equals(xmlName)) {
                        if (!bkp.xmlId.equals(xmlId)) {
                            isExist = true;
                            jbean.retCode = JavaResultBean.RESULT_NAME;
                            setJSResult(jbean, functionName, true);
                            break;
                        }
                    }
                }
            }
        }
        return isExist;
    }

    private String writeConfigFile(String xmlName, String xmlContent, String xmlId, String blocklyversion) {
        // 获取config文件
        String cfgFilename = jimuRobot.getBlocklyProject() + jimuRobot.getModelId() + ".config";
        String cfgContent = FileHelper.readFileString(cfgFilename, null);
        Type listType = new TypeToken<List<BlocklyProject>>() {
        }.getType();
        ArrayList<BlocklyProject> listXml = JsonHelper.jsonToBean(cfgContent, listType);
        if (listXml == null) {
            listXml = new ArrayList<BlocklyProject>();
        }

        // On update the matching entry is renamed and moved to the front, keeping the list ordered
        // by most recent save. An id that is not found leaves the list unchanged.
        if (!TextUtils.isEmpty(xmlId)) {// 更新
            BlocklyProject p = null;
            for (BlocklyProject item : listXml) {
                if (item.xmlId.equals(xmlId)) {
                    item.xmlName = xmlName;
                    p = item;
                    break;
                }
            }
            if (p != null) {
                listXml.remove(p);
                listXml.add(0, p);
            }
        } else {// 新建
            // The new id is the current time in milliseconds as text.
            xmlId = System.currentTimeMillis() + "";// 创建一个新的xmlId
            File savePath = new File(jimuRobot.getBlocklyProject());
            // The project directory is created here because saveXml writes the XML file into it
            // next.
            if (!savePath.exists()) {
                savePath.mkdirs();
            }
            BlocklyProject bpitem = new BlocklyProject();
            bpitem.xmlId = xmlId;
            bpitem.xmlName = xmlName;
            bpitem.blocklyVersion = blocklyversion;
            bpitem.isDefault = false;
            // New entries go to the front, matching the most-recent-first order.
            listXml.add(0, bpitem);
        }

        String strBlockly = JsonHelper.toJsonString(listXml);
        FileHelper.writeTxtFile(cfgFilename, strBlockly, "utf-8");

        // 文件上传
        // 仅当原cfgContent中不包含当前xmlId时才上传新增记录
        if (TextUtils.isEmpty(cfgContent) || !cfgContent.contains("\"xmlId\":\"" + xmlId + "\"")) {
            FileUtils.uploadBlocklyConfigFile("add", xmlId, xmlName, jimuRobot.getModelId());
        }

        return xmlId;
    }

    @Override
    public void readXml(String xmlId, String functionName) {
        Log.i(tag, "readXml");
        // 找出当前项目
        BlocklyProject project = null;
        // The lookup uses the list cached by the last xmlList call.
        for (BlocklyProject item : projects) {
            if (item.xmlId.equals(xmlId)) {
                project = item;
                break;
            }
        }
        JavaResultBean<XmlListBean> jbean = new JavaResultBean<XmlListBean>();
        String filepath = "";
        if (project != null) {
            // Sample projects are read from the sample path and user projects from the user
            // project directory.
            if (project.isDefault) {
                filepath = jimuRobot.getSamplePath() + xmlId + ".xml";
            } else {
                filepath = jimuRobot.getBlocklyProject() + xmlId + ".xml";
            }

            jbean.retCode = JavaResultBean.RESULT_SUCCESS;
        } else {
            jbean.retCode = JavaResultBean.RESULT_FAILED;
            jbean.retMsg = "xmlId not in projects";
        }

        // The result carries the file path, not the XML content. When the id is not found, the
        // path is "".
        XmlListBean bean = new XmlListBean(filepath);
        jbean.result = bean;

        setJSResult(jbean, functionName, true);

    }

    @Override
    public void deleteXml(String xmlId, String functionName) {
        LogUtils.e("func :" + functionName);
        boolean isDefault = false;

        String xmlNameLocal = "";

        // If the id is not in projects, isDefault stays false and the deletion goes ahead.
        for (BlocklyProject item : projects) {
            if (item.xmlId.equals(xmlId)) {
                isDefault = item.isDefault;
                LogUtils.e("xmlName:" + item.xmlName);
                break;
            }
        }

        JavaResultBean<Object> jbean = new JavaResultBean<Object>();
        if (!isDefault) {
            File file = new File(jimuRobot.getBlocklyProject() + xmlId + ".xml");
            // A missing file still reports success, with a message, so the config entry is removed
            // either way.
            if (file.exists()) {
                file.delete();
                jbean.retCode = JavaResultBean.RESULT_SUCCESS;
            } else {
                jbean.retCode = JavaResultBean.RESULT_SUCCESS;
                jbean.retMsg = "file not exit";
            }

            // 获取config文件
            String cfgFilename = jimuRobot.getBlocklyProject() + jimuRobot.getModelId() + ".config";
            String cfgContent = FileHelper.readFileString(cfgFilename, null);
            Type listType = new TypeToken<List<BlocklyProject>>() {
            }.getType();
            ArrayList<BlocklyProject> listXml = JsonHelper.jsonToBean(cfgContent, listType);
            if (listXml == null) {
                listXml = new ArrayList<BlocklyProject>();
            }
            for (BlocklyProject item : listXml) {
                if (item.xmlId.equals(xmlId)) {
                    // The break right after remove ends the for-each before its iterator runs
                    // again, which would otherwise throw ConcurrentModificationException.
                    listXml.remove(item);
                    xmlNameLocal = item.xmlName;
                    break;
                }
            }

            cfgContent = JsonHelper.toJsonString(listXml);
            FileHelper.writeTxtFile(cfgFilename, cfgContent, "utf-8");

            // 写入操作上传
            FileUtils.uploadBlocklyConfigFile("delete", xmlId, xmlNameLocal, jimuRobot.getModelId());
            // 文件上传
            FileUtils.uploadFile("delete", file.getAbsolutePath(), jimuRobot.getModelId());
        } else {
            // Sample projects cannot be deleted.
            jbean.retCode = JavaResultBean.RESULT_FAILED;
            jbean.retMsg = "can not delete sample project.";
        }

        // Unlike save and read results, this one is sent without URL encoding.
        setJSResult(jbean, functionName, false);

    }

    @Override
    public void xmlList(String functionName) {
        Log.i(tag, "xmlList");
        if (projects == null) {
            projects = new ArrayList<BlocklyProject>();
        }
        // The list is rebuilt from disk on every call, so it reflects the latest saves and
        // deletes.
        projects.clear();

        // 自定义目录下的blockly工程
        File customProjectPath = new File(jimuRobot.getBlocklyProject() + jimuRobot.getModelId() + ".config");
        // 系统自带的Blockly工程
        File editProjectPath = new File(jimuRobot.getSamplePath() + jimuRobot.getModelId() + ".config");

        JavaResultBean<XmlListBean> jbean = new JavaResultBean<XmlListBean>();
        jbean.retCode = JavaResultBean.RESULT_SUCCESS;
        // With neither config present, the page gets success with an empty list.
        if (!customProjectPath.exists() && !editProjectPath.exists()) {
            XmlListBean bean = new XmlListBean(new ArrayList<BlocklyProject>());
            jbean.result = bean;
        } else {
            String customProjectContent = FileHelper.readFileString(customProjectPath.getAbsolutePath(), null);
            String editProjectContent = FileHelper.readFileString(editProjectPath.getAbsolutePath(), null);

            Type listType = new TypeToken<List<BlocklyProject>>() {
            }.getType();
            ArrayList<BlocklyProject> customProjectlist = JsonHelper.jsonToBean(customProjectContent, listType);
            ArrayList<BlocklyProject> editProjectlist = JsonHelper.jsonToBean(editProjectContent, listType);

            // Samples are added first and user projects after them. A missing or unparseable file
            // parses to null and is skipped.
            if (editProjectlist != null) {
                projects.addAll(editProjectlist);
            }
            if (customProjectlist != null) {
                projects.addAll(customProjectlist);
            }
            XmlListBean bean = new XmlListBean(projects);
            jbean.result = bean;
        }

        // Sent without URL encoding.
        setJSResult(jbean, functionName, false);

    }

    @Override
    public void connectedBLE() {
        // These Unity commands carry a fixed function name and an empty argument.
        MainActivity.communityWithUnity(context, CONNECT_BLE, "");
    }

    @Override
    public void closeWindow() {
        MainActivity.communityWithUnity(context, EXIT_LOGIC_VIEW, "");
    }

    @Override
    public void bleState() {
        MainActivity.communityWithUnity(context, BLE_STATE, "");
    }

    @Override
    public void notifyBLEState(String state) {
        // Pushes the Bluetooth state to the page, URL-encoded.
        setJSResult(BLE_CONNECT_CALLBACK, state, true);
    }

    @Override
    public void heartBeat(String state) {
        // The state text is passed to Unity unchanged as the argument.
        MainActivity.communityWithUnity(context, SET_SEND_XT_STATE, state);
    }

    /**
     * Runs on the Timer's background thread and sends the same query to Unity on each tick.
     */
    private class InfraredTimerTask extends TimerTask {
        private String url;

        public InfraredTimerTask(String url) {
            this.url = url;
        }

        @Override
        public void run() {
            unityComm(url);
        }
    }

    @Override
    public void startSensorTimer(String url, String callback) {
        Log.i(tag, "startSensorTimer");
        if (!TextUtils.isEmpty(url)) {
            String queryContent = "jimu://queryAllSensor";//jimu://queryGyroscope|12345678
            String[] arg = url.split("\\|");
            if (arg != null && arg.length >= 2) {
                queryContent += "|";
                queryContent += arg[1];//12345678
            }
            if (arg != null && arg.length >= 2) {
                queryContent += "|";
                queryContent += callback;//queryGUID|createGUID
            }

            // Any earlier timer is stopped first, so at most one sensor query repeats at a time.
            stopSensorTimer("");

            timer = new Timer();
            infraredTask = new InfraredTimerTask(queryContent);
            // The first query runs after 50 ms, then every 500 ms. The text passes through
            // unityComm, which URL-decodes it, so '+' in the ids becomes a space. An empty url
            // leaves any running timer as it is.
            timer.schedule(infraredTask, 50, INFRARED_INTERVAL);
        }
    }

    @Override
    public void stopSensorTimer(String url) {
        Log.i(tag, "stopSensorTimer");
        // The url argument is ignored. When nothing is running, both checks fail and the call does
        // nothing.
        if (infraredTask != null) {
            infraredTask.cancel();
            infraredTask = null;
        }

        if (timer != null) {
            timer.cancel();
            // cancel stops the timer thread after the current run, and purge drops the cancelled
            // task from its queue.
            timer.purge();
            timer = null;
        }
    }


    @Override
    public void queryInfrared(String url, String callback) {
        // A one-off query, forwarded like any other Blockly instruction.
        unityComm(url);
    }

    @Override
    public void setServoMode() {
        // Asks Unity to switch servo mode, with an empty argument.
        MainActivity.communityWithUnity(context, SET_SERVO_MODE, "");
    }


}
