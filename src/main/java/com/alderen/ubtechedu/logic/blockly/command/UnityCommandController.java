/*
 * Connects Unity callbacks with a Blockly logic-programming fragment. Unity calls onUnityCallback
 * with a function name and an argument. That opens, shows or hides the fragment, forwards
 * Bluetooth state, posts exceptions and tips on EventBus, and routes command results. Each command
 * result is reduced to a status string written to status.txt under DialogBlocklyWebView.baseUrl,
 * and then the Blockly branch waiting on its branchId is woken with 0 or 1. The blockly field is
 * shared by all paths and is null whenever no fragment exists. The accelerometer listener is
 * registered when a fragment is created and unregistered when it is removed.
 */
package com.alderen.ubtechedu.logic.blockly.command;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alderen.ubtechedu.MyApplication;
import com.alderen.ubtechedu.base.JsonHelper;
import com.alderen.ubtechedu.base.cache.ExternalOverFroyoUtils;
import com.alderen.ubtechedu.base.cache.FileHelper;
import com.alderen.ubtechedu.core.webapi.bean.Course;
import com.alderen.ubtechedu.logic.blockly.DialogBlocklyWebView;
import com.alderen.ubtechedu.logic.blockly.Utils;
import com.alderen.ubtechedu.logic.blockly.bean.JimuSensor;
import com.alderen.ubtechedu.logic.blockly.bean.QueryResult;
import com.alderen.ubtechedu.logic.blockly.exception.BlocklyEvent;
import com.alderen.ubtechedu.logic.blockly.exception.JimuRobotMessage;
import com.alderen.ubtechedu.logic.blockly.sensor.DeviceDirection;
import com.alderen.ubtechedu.logic.blockly.sensor.DirectionSensorEventListerCompact;
import com.alderen.ubtechedu.logic.blockly.sensor.ManagerHelper;
import com.alderen.ubtechedu.logic.blockly.sensor.SensorObservable;
import com.alderen.ubtechedu.logic.unity.base.BluetoothLib;
import com.alderen.ubtechedu.logic.unity.bluetooth.MainActivity;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UnityCommandController {

    /**
     * These two strings are the contents written to status.txt: by bleState for the link state,
     * and by onBlocklyResult for query commands.
     */
    public static final String RESULT_SUCCESS = "1|success";
    public static final String RESULT_FAILED = "1|failure";
    private final String TAG = getClass().getSimpleName();

    //Unity调用Android的方法
    private final String OPEN_LOGIC_PROGRAMMING = "OpenLogicProgramming";
    /**
     * These constants are the funcName values that onUnityCallback compares against; any name not
     * listed makes it return false.
     */
    private final String CONNECTION_BLE_CALLBACK = "ConnectBLECallBack";
    private final String BLE_DISCONNECT_NOTITY = "BLEDisconnectNotity";
    private final String JS_SHOW_EXCEPTION = "JsShowException";
    private final String COMMON_TIPS = "CommonTips";
    private final String CHARGE_PROTECTED = "ChargeProtected";
    private final String LOGIC_CMD_RESULT = "LogicCMDResult";
    public static final String SHOW_EXCEPTION_CALLBACK = "JsShowExceptionCallback";
    /*
   * 调起蓝牙设置界面
   * */
    private final String BLUE_SETTING = "OpenAndroidBLESetting";
    //关闭wait
    private final String CANCEL_WAIT_DIALOG = "JsExceptionWaitResult";
    /**
     * A query's "state" must equal this exactly; a non-query result only has to contain it.
     */
    private final String SUCCESS = "success";
    public final static String REFRESH_ALL_SERVO = "refreshAllServo";
    private Activity activity;
    /**
     * Created in open and set back to null by ExitLogicView and closeBlockly, so the next open
     * builds a fresh fragment and registers the sensor listener again.
     */
    private DialogBlocklyWebView blockly;
    /**
     * A null or empty value means disconnected; every place that reads it turns it into bleState 0
     * or 1.
     */
    private String connenctDevice;
    private int moduleType;
    /**
     * Built lazily once and then kept, so register and unRegister reuse the same instance;
     * onDirectionResult reads its state directly.
     */
    private DirectionSensorEventListerCompact compactListener;
    private ManagerHelper managerHelper;

    /**
     * 服务器上指定的模块ID
     */
    private int serverModelId;
    private Course course;

    AudioManager am;//用于获取音频焦点

    /**
     * The sensor helper and the AudioManager come from the given activity, which also hosts every
     * fragment transaction below.
     */
    public UnityCommandController(Activity context) {
        activity = context;
        managerHelper = new ManagerHelper(activity);
        am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Reads funcName from the JSON sent by Blockly and handles ExitLogicView, ConnectBLE,
     * BLEState, SetSendXTState and setServoMode; any other name is ignored. For example,
     * {"funcName":"SetSendXTState","arg":"1"} turns the flag on. Parse and number errors are only
     * logged, so a bad message never reaches the caller.
     */
    public void blocklyCallUnity(String json) {

        try {
            JSONObject job = new JSONObject(json);

            String funcName = job.getString("funcName");
            if("ExitLogicView".equals(funcName)){
                //退出编程界面
                if (blockly != null) {
                    // Removing the fragment and clearing the field together makes the next open
                    // create a new instance instead of showing a stale one.
                    activity.getFragmentManager().beginTransaction().remove(blockly).commit();
                    blockly = null;
                    unRegister();
                }
                if(moduleType==1) {
                }
                return;
            }
            // The fragment is only hidden, not removed, so its state survives; a later open finds
            // it already added and shows it again.
            if("ConnectBLE".equals(funcName)){
                if(blockly!=null)
                    activity.getFragmentManager().beginTransaction().hide(blockly).commit();
                return;
            }

            // The answer goes back through status.txt rather than a callback: "1" becomes
            // RESULT_SUCCESS.
            if ("BLEState".equals(funcName)) {
                if (!TextUtils.isEmpty(connenctDevice)) {
                    bleState("1");
                } else {
                    bleState("0");
                }
                return;
            }
            if ("SetSendXTState".equals(funcName)) {
                // A missing "arg" throws JSONException and non-numeric text throws
                // NumberFormatException; both are caught below.
                SetSendXTState(Integer.parseInt(job.getString("arg")));
                return;
            }

            if("setServoMode".equals(funcName)&&blockly!=null)
                activity.getFragmentManager().beginTransaction().hide(blockly).commit();
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
            e.printStackTrace();
        } catch (NumberFormatException e) {
            Log.e(TAG, e.getMessage());
            e.printStackTrace();
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            e.printStackTrace();
        }
    }

    boolean hasMagnetic;
    /**
     * Stores the device and pushes 0 (null or empty) or 1 to the robot object of an open fragment;
     * with no fragment, the value is only read at the next creation.
     */
    public void setConnenctDevice(String device) {
        try {
            connenctDevice = device;
            int bleState = TextUtils.isEmpty(connenctDevice) ? 0 : 1;

            if (blockly != null) {
                blockly.getJavascriptInterface().getJimuRobot().setBlueState(bleState);
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            e.printStackTrace();
        }
    }

    public void setModuleType(int moduleType){
        this.moduleType=moduleType;
    }

    public void setCourse(Course course) {
        this.course = course;
    }

    /**
     * A state of 1 enables the flag and any other number disables it; nothing is sent when no
     * device string has been set.
     */
    private void SetSendXTState(int state) {
        if (connenctDevice != null) {
            if(1 == state){
                BluetoothLib.getInstance().SetSendXTState(connenctDevice, true);
            }
            else
                BluetoothLib.getInstance().SetSendXTState(connenctDevice, false);
        }
    }

    /**
     * Returns true when funcName matches a known constant after dispatching to its handler, and
     * false for any other name.
     */
    public boolean onUnityCallback(String funcName, String arg) {


        Log.i(TAG, funcName + ":" + arg);
        boolean result = true;


        //定于unity回调
        //打开逻辑编程界面
        if (OPEN_LOGIC_PROGRAMMING.equals(funcName)) {
            openBlockly(arg);
        }
        //蓝牙连接状态
        else if (CONNECTION_BLE_CALLBACK.equals(funcName)) {
            // The fragment is opened or shown first, so the connection result then reaches an
            // existing fragment's interface.
            openBlockly(arg);
            notifyBleState(arg);
        }
        //蓝牙连接断开通知
        else if (BLE_DISCONNECT_NOTITY.equals(funcName)) {
            // A disconnect is reported to the page as a fixed blueState JSON, and the original
            // argument goes out on EventBus.
            notifyBleState("{\"blueState\":\" 0\"}");
            EventBus.getDefault().post(new BlocklyEvent<String>(BlocklyEvent.DISCONNECT_BLE,arg));
        }
        //显示指令执行异常
        else if (JS_SHOW_EXCEPTION.equals(funcName)) {
            showException(arg);
        }
        //通用js提示
        else if (COMMON_TIPS.equals(funcName)) {
            commonTips(arg);
        }
        //充电保护
        else if (CHARGE_PROTECTED.equals(funcName)) {
            chargeProtected(arg);
        }
        //逻辑指令执行结果
        else if (LOGIC_CMD_RESULT.equals(funcName)) {
            onLogicCMDResult(arg);
        } else if (CANCEL_WAIT_DIALOG.equals(funcName)) {
            if (blockly != null)
                blockly.hideWait();
        } else if (BLUE_SETTING.equals(funcName)) {
            // Opens the system Bluetooth settings screen on top of the hosting activity.
            Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
            activity.startActivity(intent);
        } else if (REFRESH_ALL_SERVO.equals(funcName)) {
            openRefreshAllServo(arg);
        } else {
            result = false;
        }
        return result;
    }


    /**
     * 显示编程界面并刷新所有舵机
     *
     * @param data
     */
    private void openRefreshAllServo(String data) {
        // Does nothing when no fragment exists; otherwise it shows the fragment before passing the
        // servo data to it.
        if (blockly != null) {
            activity.getFragmentManager().beginTransaction().show(blockly).commit();
            blockly.getJavaInterface().refreshAllServo(data);
        }
    }

    /**
     * 打开逻辑编程界面
     *
     * @param arg
     */
    private synchronized void openBlockly(final String arg) {
        Log.d(TAG, "openBlockly");
        // blockly所需环境检查
        final String outDirectory = ExternalOverFroyoUtils.getModelDir(MyApplication.getApplication(), null) + "data/blockly/Blockly/";
        File blockly = new File(outDirectory);
        //判断是否必须的blockly文件缺失
        if (!blockly.exists() || blockly.list().length <= 5) {
            Utils.unZipBlockly(new Utils.IUnzipBlockly() {
                @Override
                public void unZipSuccessed() {
                    open(arg);
                }

                @Override
                public void unZipFailed() {
                    Log.e(TAG, "openBlockly unZipFailed 无法解压Blockly到指定目录");

                    MainActivity.communityWithUnity(activity, "ExitLogicView", "");
                    Toast.makeText(activity, "Unzip Blockly failed!", Toast.LENGTH_LONG).show();
                }
            });
        } else {
            open(arg);
        }

        //用于当其他在播放音频的时候，blockly界面响应了，
        //需要让其他播放的停止播放。
        am.requestAudioFocus(new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int focusChange) {
                Log.i(TAG, "audiomanager focusChange.");
            }
        }, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
    }
    /**
     * Creates the fragment on first use from the current connection state, serverModelId,
     * moduleType and course, so those setters must run before the first open to take effect. A
     * fragment that is not yet added replaces the content view. An added one is updated with arg
     * and shown, unless arg is empty, in which case Unity is told to exit the logic view.
     */
    private synchronized void open(String arg){
        Log.d(TAG,"open(String arg)");
        if (blockly == null) {
            Log.i(TAG, "创建新的 DialogBlocklyWebView");
            int bleState = TextUtils.isEmpty(connenctDevice) ? 0 : 1;
            blockly = DialogBlocklyWebView.getInstance(arg, bleState, serverModelId, moduleType, course);
            register();
        }
        if(!blockly.isAdded()) {
            activity.getFragmentManager().beginTransaction().replace(android.R.id.content, blockly).commit();
        }else{
            int bleState = TextUtils.isEmpty(connenctDevice) ? 0 : 1;
            if(TextUtils.isEmpty(arg)){
                MainActivity.communityWithUnity(activity,"ExitLogicView","");
                return;
            }
            blockly.updateJimuRobot(arg, bleState);
            activity.getFragmentManager().beginTransaction().show(blockly).commit();
        }
    }

    /**
     * 连接状态
     *
     * @param result
     */
    private void bleState(String result) {

        String f = DialogBlocklyWebView.baseUrl + "status.txt";
        String content = "";
        if ("1".equals(result))
            content = RESULT_SUCCESS;
        else
            content = RESULT_FAILED;
        boolean write = FileHelper.writeTxtFile(f, content, "UTF-8");
        if (!write) {
            Log.i(TAG, "写入status文件失败(蓝牙状态)");
        } else {
            Log.i(TAG, "写入status文件成功(蓝牙状态)");
        }
    }

    /**
     * 蓝牙连接状态回调
     * @param result
     */
    private void notifyBleState(String result){
        // Without a fragment, the connection result is dropped.
        if (blockly != null) {
            blockly.getJavaInterface().blueConnectCallBack(result);
        }
    }

    /**
     * 显示异常
     * @param result
     */
    private void showException(String result) {
        Log.e(TAG,"showException:"+result);
        // The exception is posted only while a fragment exists, but it is logged either way.
        if (blockly != null) {
            EventBus.getDefault().post(new BlocklyEvent<String>(BlocklyEvent.JS_EXCEPTION,result));
        }
    }

    /**
     * js提示
     *
     * @param arg
     */
    private void commonTips(String arg) {
        // The tip is parsed into a JimuRobotMessage and posted whether or not a fragment is open.
        JimuRobotMessage jimuRobotMessage = JsonHelper.jsonToBean(arg, JimuRobotMessage.class);
        EventBus.getDefault().post(new BlocklyEvent<JimuRobotMessage>(BlocklyEvent.COMMON_EXCEPTION,jimuRobotMessage));
    }

    /**
     * Does the same teardown as ExitLogicView and also abandons audio focus; with no fragment,
     * only the focus is released.
     */
    public void closeBlockly() {
        if (blockly != null) {
            activity.getFragmentManager().beginTransaction().remove(blockly).commit();
            blockly = null;
            unRegister();
            Log.i(TAG, "销毁 DilogBlocklyWebview");
        }
        am.abandonAudioFocus(null);
    }

    /**
     * 充电保护
     *
     * @param arg
     */
    private void chargeProtected(String arg) {
        // Charge-protection data is forwarded only to an open fragment.
        if (blockly != null)
            blockly.getJavaInterface().chargeProtected(arg);
    }

    private void onBlocklyResult(String arg) {
        String branchId = null;
        try {
            Log.i(TAG, "onBlocklyResult:" + arg);
            JSONObject job = new JSONObject(arg);
            String result = job.getString("result");
            String cmd[] = job.getString("cmd").replace("jimu://", "").split("\\|");
            JSONObject ob = new JSONObject(cmd[cmd.length - 1]);
            branchId = ob.getString("branchId");
            int executeResult = 1;
            String executeState = "";
            // A missing "result" leaves queryState at 1, so it counts as success, while a missing
            // "state" leaves executeState empty and executeResult at 0.
            int queryState = 1;

            //query传感器类型
            if ("query".equals(cmd[0])) {
                JSONObject jsonObject = new JSONObject(result);
                //执行结果可能会查询不到机器人的状态而出现异常
                if (jsonObject.has("state")) {
                    executeState = jsonObject.getString("state");
                }
                if (jsonObject.has("result")) {
                    queryState = jsonObject.getInt("result");
                }
                if (queryState == 0) {
                    result = RESULT_FAILED;
                } else {
                    result = RESULT_SUCCESS;
                }
                if (!SUCCESS.equals(executeState)) {
                    executeResult = 0;
                }
            }
            //执行异常的指令
            else if (TextUtils.isEmpty(result) || !result.contains(SUCCESS)) {
                executeResult = 0;
                //executeResult 0：表示失败 1: 表示成功
            }
            blocklyResult(branchId, result, executeResult);
        } catch (JSONException e) {
            e.printStackTrace();
            //结果无法解析时以失败唤醒等待的分支
            if (branchId != null)
                blocklyResult(branchId, RESULT_FAILED, 0);
        }
    }
    /**
     * The status file is written before the branch is woken, and a failed write is only logged;
     * the encoding argument is passed as the empty string. Waking needs an open fragment.
     */
    private void blocklyResult(String branchId, String result, int executeResult) {
        if (!FileHelper.writeTxtFile(DialogBlocklyWebView.baseUrl + "status.txt", result, "")) {
            Log.d(TAG, "onBlocklyResult:写入status文件失败:" + result);
        } else {
            Log.d(TAG, "onBlocklyResult:写入status文件成功:" + result);
        }
        if (blockly != null)
            blockly.getJavaInterface().wakeupBlockly(branchId, executeResult);
    }

    /***
     *  Unity执行逻辑编程指令的结果回调
     * @param arg
     */
    private void onLogicCMDResult(String arg) {
        try {

            Log.i(TAG, "onLogicCMDResult" + arg);
            JSONObject job = new JSONObject(arg);
            String result = job.getString("result");
            String args[] = job.getString("cmd").replace("jimu://", "").split("\\|");
            if ("failure".equals(result) && !"queryAllSensor".equals(args[0])) {
                onBlocklyResult(arg);
                Log.i(TAG, " unity返回失败" + arg);
            } else if (args[0].equals("query") && args[1].contains("direction")) {
                onDirectionResult(job, args);
            } else if ("queryAllSensor".equals(args[0])) {
                String callBack = "";
                if (args.length > 2) {
                    callBack = args[2];
                }
                onInfraredTimerResult(job, callBack);
            } else {
                onBlocklyResult(arg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 主动查询用户手持机器人方向,非驱动通知
     *
     * @param job
     * @param args 0 为 query,
     *             1 为Json串 direction 为所要查询的方向
     */
    private void onDirectionResult(JSONObject job, String[] args) {
        // The answer is built locally and fed back through onBlocklyResult as a query result.
        // state is always "success", and result is 0 when the direction has not changed, when
        // SWING is asked but the phone is not shaking, or when the current direction is null or
        // differs. A matching direction yields {"state":"success","result":1}, giving
        // RESULT_SUCCESS and executeResult 1.
        JSONObject jsonResult = new JSONObject();
        int cmdResult = 1;
        try {
            if (compactListener.directionNotChange()) {
                cmdResult = 0;
            } else {
                String direction = new JSONObject(args[1]).getString("direction");
                if (DeviceDirection.SWING.getValue().equals(direction)) {
                    if (!compactListener.isShaking()) {
                        cmdResult = 0;
                    }
                } else {
                    DeviceDirection dd = compactListener.getDeviceDirection();
                    if (dd == null || !dd.getValue().equals(direction)) {
                        cmdResult = 0;
                    }
                }
            }
            jsonResult.put("state", SUCCESS);
            jsonResult.put("result", cmdResult);
            String resultString = jsonResult.toString();
            // Replacing "result" with this JSON string lets onBlocklyResult's query branch parse
            // it like a result from the robot.
            job.put("result", resultString);
            onBlocklyResult(job.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取指定方向的红外值,非驱动通知
     *
     * @param job
     * @param callBack
     */
    private void onInfraredTimerResult(JSONObject job, String callBack) {
        // Expects a result of the form "success|{...}". Only the part after the first pipe is
        // formatted, and it is sent with the callback name to an open fragment. A result without a
        // pipe is logged as failure, and no Blockly branch is woken on this path.
        try {
            if (job.has("result")) {
                String result = job.getString("result");
                if (!TextUtils.isEmpty(result)) {
                    String[] arg = result.split("\\|");
                    if (arg.length > 1) {
                        if ("success".equals(arg[0]) && blockly != null) {
                            blockly.getJavaInterface().showInfraredRef(formatResult(arg[1]), callBack);
                            Log.i(TAG, "queryInfraredTimerResult:" + arg[1]);
                        }
                    } else {
                        Log.i(TAG, "queryInfraredTimerResult:failure");
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * 格式化结果,将红外值转换为等级
     *
     * @param jsonResult
     * @return
     */
    private String formatResult(String jsonResult) {
        // Parses the JSON into a QueryResult, replaces each infrared reading with its level,
        // serialises it again and stores the object in SensorObservable; when parsing yields null,
        // null is returned and nothing is stored.
        String result = null;
        QueryResult rb = JsonHelper.jsonToBean(jsonResult, QueryResult.class);
        if (null != rb) {
            List<JimuSensor> infrared = rb.getInfrared();
            if (null != infrared) {
                for (JimuSensor j : infrared) {
                    j.setResult(JimuSensor.convertInfraredValueToLevel2(j.getResult()));
                }
            }
            // 格式化
            result = JsonHelper.toJsonString(rb);
            // 存储
            SensorObservable.getInstance().setData(rb);
            Log.i(TAG, result);
        }
        return result;
    }

    private void register() {
        initCompactSensorEventListener();
    }

    /**
     * The callbacks are empty, so the listener is only queried later through directionNotChange,
     * isShaking and getDeviceDirection; it is registered on the accelerometer at normal delay on
     * every call.
     */
    private void initCompactSensorEventListener() {
        if (null == compactListener) {
            compactListener = new DirectionSensorEventListerCompact(new DirectionSensorEventListerCompact.ActionListener() {
                @Override
                public void onChange(float[] values) {
                }

                @Override
                public void onShake(long curTime, float[] values) {
                }

                @Override
                public void onLeftUp() {
                }

                @Override
                public void onRightUp() {

                }

                @Override
                public void onTopUp() {

                }

                @Override
                public void onBottomUp() {

                }
            });
        }

        managerHelper.registerListener(compactListener, Sensor.TYPE_ACCELEROMETER, SensorManager.SENSOR_DELAY_NORMAL);
    }

    private void unRegister() {
        // Unregisters the same listener instance that register added.
        managerHelper.unRegisterListener(compactListener);
    }

    public void stopBlockly() {
        //停止blockly的循环执行
        if (blockly != null && blockly.getJavaInterface() != null) {
            blockly.getJavaInterface().jsShowException("EnterBackground");
        }
    }

    /**
     * Only read when open creates a new fragment, so a change does not reach an already created
     * one.
     */
    public void setServerModelId(int modelId){
        this.serverModelId=modelId;
    }
}
