/*
 * Routes string commands between the block-programming WebView fragment and the host side.
 * onUnityCallback dispatches host commands by funcName: it opens or shows the fragment (unzipping
 * its assets first when needed), forwards bluetooth state, exceptions and tips, and relays command
 * results. blocklyCallUnity handles requests from the page, such as exit, hide and state queries.
 * Two fields hold the shared state: the blockly fragment, which open creates lazily and exit or
 * close clears, and connenctDevice, whose emptiness decides the 0/1 connection state. Replies go
 * back by writing status.txt under DialogBlocklyWebView.baseUrl and then waking the waiting
 * branch.
 */
package com.alderen.jimu.logic.blockly.command;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import com.alderen.jimu.MyApplication;
import com.alderen.jimu.base.JsonHelper;
import com.alderen.jimu.base.cache.ExternalOverFroyoUtils;
import com.alderen.jimu.base.cache.FileHelper;
import com.alderen.jimu.base.log.Log;
import com.alderen.jimu.logic.blockly.DialogBlocklyWebView;
import com.alderen.jimu.logic.blockly.Utils;
import com.alderen.jimu.logic.blockly.bean.JimuSensor;
import com.alderen.jimu.logic.blockly.bean.QueryResult;
import com.alderen.jimu.logic.blockly.exception.BlocklyEvent;
import com.alderen.jimu.logic.blockly.exception.JimuRobotMessage;
import com.alderen.jimu.logic.blockly.sensor.DeviceDirection;
import com.alderen.jimu.logic.blockly.sensor.DirectionSensorEventListerCompact;
import com.alderen.jimu.logic.blockly.sensor.ManagerHelper;
import com.alderen.jimu.logic.blockly.sensor.SensorObservable;
import com.alderen.jimu.logic.unity.base.BluetoothLib;
import com.alderen.jimu.logic.unity.bluetooth.MainActivity;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: unity 交互命令
 */
public class UnityCommandController {

    private final String TAG = getClass().getSimpleName();
    /**
     * funcName values that onUnityCallback matches against; the public ones are also visible to
     * other classes.
     */
    private final String OPEN_LOGIC_PROGRAMMING = "OpenLogicProgramming";//打开blockly
    private final String CONNECTION_BLE_CALLBACK = "ConnectBLECallBack";//蓝牙状态 主动
    private final String BLE_DISCONNECT_NOTITY = "BLEDisconnectNotity";//蓝牙 连接异常
    private final String JS_SHOW_EXCEPTION = "JsShowException";//blockly 显示 异常
    private final String COMMON_TIPS="CommonTips";
    private final String CHARGE_PROTECTED="ChargeProtected";
    private final String LOGIC_CMD_RESULT="LogicCMDResult";//蓝牙回调
    private final String BLUE_SETTING = "OpenAndroidBLESetting";//打开蓝牙设置页面
    private final String CANCEL_WAIT_DIALOG="JsExceptionWaitResult";//取消等待框
    public static final String SHOW_EXCEPTION_CALLBACK="JsShowExceptionCallback";//捕获异常后状态回传给unity
    public static final String REFRESH_ALL_SERVO="refreshAllServo";
    private final String SUCCESS="success";
    /**
     * Status payloads in the code|word form written by onDirectionResult; bleState builds the same
     * two strings inline.
     */
    public static final String RESULT_SUCCESS="1|success";
    public static final String RESULT_FAILED="1|failure";

    /**
     * The only fragment instance, and null whenever no logic view is open. open creates it, while
     * ExitLogicView or closeBlockly removes it and sets it back to null.
     */
    private DialogBlocklyWebView blockly;
    private Activity activity;
    /**
     * Connected device id. Null or empty counts as disconnected (state 0), and any other value
     * counts as connected (state 1).
     */
    private String connenctDevice;
    private ManagerHelper managerHelper;
    boolean hasMagnetic;
    // 手机方向传感器
    private DirectionSensorEventListerCompact compactListener;

    private Vibrator vibrator;

    /**
     * am must be set here because openBlockly and closeBlockly use it directly. Fragment
     * transactions, the settings intent and system services all go through the Activity.
     */
    public UnityCommandController(Activity context) {
        this.activity = context;
        this.managerHelper = new ManagerHelper(activity);
        am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Parses {"funcName":...,"arg":...} from the page and ignores unknown names. Parse and number
     * errors are logged and swallowed. ExitLogicView removes the fragment. ConnectBLE and
     * setServoMode only hide it, so a later show reuses the same instance.
     */
    public void blocklyCallUnity(String json) {
        try {
            JSONObject job = new JSONObject(json);
            String funcName = job.getString("funcName");
            if ("ExitLogicView".equals(funcName)) {
                if (blockly != null) {
                    activity.getFragmentManager().beginTransaction().remove(blockly).commit();
                    blockly = null;
                    // Runs only after the fragment is removed, so the sensor listener lives
                    // exactly as long as the fragment.
                    unRegister();
                }
            } else if ("ConnectBLE".equals(funcName)) {
                if (blockly != null) {
                    activity.getFragmentManager().beginTransaction().hide(blockly).commit();
                }
            } else if ("BLEState".equals(funcName)) {
                // The answer is written to status.txt for the page to read rather than returned.
                if (!TextUtils.isEmpty(connenctDevice)) {
                    bleState("1");
                } else {
                    bleState("0");
                }
            } else if("SetSendXTState".equals(funcName)){
                // arg must be an integer string. 1 enables and any other number disables, so both
                // "0" and "2" pass false.
                SetSendXTState(Integer.parseInt(job.getString("arg")));
            }else if("setServoMode".equals(funcName)){
                if (blockly != null) {
                    activity.getFragmentManager().beginTransaction().hide(blockly).commit();
                }
            }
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


    //设置  蓝牙连接状态
    public void setConnenctDevice(String device) {
        // The value is stored even when no fragment exists, so open reads it later as the initial
        // state. An empty string maps to 0, the same as null.
        try {
            connenctDevice = device;
            int i = TextUtils.isEmpty(connenctDevice) ? 0 : 1;
            if (null != blockly) {
                blockly.getJavascriptInterface().getJimuRobot().setBlueState(i);
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            e.printStackTrace();
        }
    }

    private void SetSendXTState(int state){
        // Only null is skipped here, so an empty device string is still passed on.
        if(connenctDevice != null) {
            if(1 == state) {
                BluetoothLib.getInstance().SetSendXTState(connenctDevice, true);
            }else {
                BluetoothLib.getInstance().SetSendXTState(connenctDevice, false);
            }
        }
    }

    /**
     * Returns false only when funcName matches none of the known commands, so the caller can tell
     * the command went unhandled.
     */
    public boolean onUnityCallback(String funcName, String arg) {
        Log.i(TAG, funcName+":"+arg);
        boolean result = true;
        if (OPEN_LOGIC_PROGRAMMING.equals(funcName)) {
            openBlockly(arg);
        }else if (CONNECTION_BLE_CALLBACK.equals(funcName)) {
            // 打开就通知 蓝牙连接状态
            openBlockly(arg);
            // If openBlockly has to unzip first, open runs later from the callback. In that case
            // blockly may still be null here and notifyBleState does nothing.
            notifyBleState(arg);
        }else if (BLE_DISCONNECT_NOTITY.equals(funcName)) {
            // Sends a fixed disconnected-state JSON to the fragment, then posts event 1003 with
            // the raw arg to EventBus subscribers.
            notifyBleState("{\"blueState\":\" 0\"}");
            EventBus.getDefault().post(new BlocklyEvent<String>(1003, arg));
        } else if (JS_SHOW_EXCEPTION.equals(funcName)) {
            showException(arg);
        } else if (COMMON_TIPS.equals(funcName)){
            commonTips(arg);
        }else if (CHARGE_PROTECTED.equals(funcName)){
            chargeProtected(arg);
        }else if (LOGIC_CMD_RESULT.equals(funcName)) {
            onLogicCMDResult(arg);
        }else if(CANCEL_WAIT_DIALOG.equals(funcName)){
            if (null != blockly)
                blockly.hideWait();
        }else if(BLUE_SETTING.equals(funcName)){
              // Opens the system bluetooth settings screen on top of the activity.
              Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
              activity.startActivity(intent);
        }else if(REFRESH_ALL_SERVO.equals(funcName)){
            openRefreshAllServo(arg);
        }
        else {
            result = false;
        }
        return result;
    }

    /**
     * Shows the fragment before forwarding arg, because ConnectBLE or setServoMode may have hidden
     * it. With no fragment the request is dropped.
     */
    private void openRefreshAllServo(final String arg) {
        if (null != blockly) {
            activity.getFragmentManager().beginTransaction().show(blockly).commit();
            blockly.getJavaInterface().refreshAllServo(arg);
        }
    }

    AudioManager am;
    private void openBlockly(final String arg) {
        // Assets live under the model directory at data/blockly/Blockly/. A missing directory, or
        // one with five or fewer entries, triggers an unzip. For example, 3 entries means unzip
        // first, while 6 entries opens directly.
        String outDirectory = ExternalOverFroyoUtils.getModelDir(MyApplication.getApplication(), null) + "data/blockly/Blockly/";
        File blockly = new File(outDirectory);
        if (!blockly.exists() || blockly.list().length <= 5) {
            Utils.unZipBlockly(new Utils.IUnzipBlockly() {
                @Override
                public void unZipSuccessed() {
                    open(arg);
                }

                @Override
                public void unZipFailed() {
                    // On failure the host is told to exit the logic view and a toast is shown;
                    // open is not called.
                    Log.e(TAG, "openBlockly unZipFailed \u65e0\u6cd5\u89e3\u538bBlockly\u5230\u6307\u5b9a\u76ee\u5f55");
                    MainActivity.communityWithUnity(activity, "ExitLogicView", "");
                    Toast.makeText(activity, "Unzip Blockly failed!", Toast.LENGTH_LONG).show();
                }
            });
        } else {
            open(arg);
        }
        // Transient audio focus is requested on every call, whether or not the unzip later
        // succeeds. The listener only logs.
        am.requestAudioFocus(new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int focusChange) {
                Log.i(TAG, "audiomanager focusChange.");
            }
        }, AudioManager.STREAM_MUSIC,AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
    }

    /**
     * Creates the fragment once, seeding it with arg and the current 0/1 state, and registers the
     * sensor listener at that moment. The first call adds it to the activity content view. Later
     * calls push the new arg and state through updateJimuRobot and show the existing instance.
     */
    private void open(String arg) {
        if (blockly == null) {
            int bleState = TextUtils.isEmpty(connenctDevice) ? 0 : 1;
            blockly = DialogBlocklyWebView.getInstance(arg, bleState);
            register();
        }
        if (!blockly.isAdded()) {
            activity.getFragmentManager().beginTransaction().add(android.R.id.content, blockly).commit();
        } else {
            int i = TextUtils.isEmpty(connenctDevice) ? 0 : 1;
            blockly.updateJimuRobot(arg, i);
            activity.getFragmentManager().beginTransaction().show(blockly).commit();
        }
    }

    // 查询蓝牙连接结果返回给blockly
    private void bleState(String result) {
        // The reply goes through a file the page reads: 1|success when result is "1", otherwise
        // 1|failure. A failed write is only logged.
        String f = DialogBlocklyWebView.baseUrl + "status.txt";
        String content;
        if ("1".equals(result)) {
            content = "1|"+SUCCESS;
        }else {
            content = "1|failure";
        }
        boolean write = FileHelper.writeTxtFile(f, content, "UTF-8");
        if (!write) {
            Log.i(TAG, "\u5199\u5165status\u6587\u4ef6\u5931\u8d25(\u84dd\u7259\u72b6\u6001)");
        } else {
            Log.i(TAG, "\u5199\u5165status\u6587\u4ef6\u6210\u529f(\u84dd\u7259\u72b6\u6001)");
        }
    }

    // 通知blockly 蓝牙连接状态
    private void notifyBleState(String result) {
        if (null != blockly) {
            blockly.getJavaInterface().blueConnectCallBack(result);
        }
    }

    private void showException(String result) {
        Log.i(TAG, "showException:" + result);
        if (null != blockly) {
            // Event 1002 is posted only while a fragment exists. Exceptions that arrive with the
            // view closed are logged and discarded.
            EventBus.getDefault().post(new BlocklyEvent<String>(1002, result));
        }
    }
    private void commonTips(String ex){
        // Unlike showException, this posts event 1001 even when no fragment is open.
        JimuRobotMessage jimuRobotMessage=(JimuRobotMessage)JsonHelper.jsonToBean(ex,JimuRobotMessage.class);
        EventBus.getDefault().post(new BlocklyEvent<JimuRobotMessage>(1001,jimuRobotMessage));
    }

    /**
     * Host-facing counterpart of ExitLogicView. Audio focus is abandoned even when no fragment was
     * open.
     */
    public void closeBlockly(){
        if (null != blockly) {
            activity.getFragmentManager().beginTransaction().remove(blockly).commit();
            blockly=null;
            unRegister();
        }
        am.abandonAudioFocus(null);
    }

    private void chargeProtected(String result){
        if (null != blockly)
            blockly.getJavaInterface().chargeProtected(result);

    }


    // 动作完成后结果返回给blocky
    private void onBlocklyResult(String arg) {
        // Expects {"result":...,"cmd":"a|...|{\"branchId\":...}"}, where the last | segment of cmd
        // is JSON holding branchId. For example, cmd query|{"branchId":"7"} yields branchId 7, and
        // result is written unchanged. On a JSON error nothing is written.
        try {
            Log.i(TAG, "onBlocklyResult:" + arg);
            JSONObject job = new JSONObject(arg);
            String result = job.getString("result");
            String[] cmds = job.getString("cmd").split("\\|");
            // 取命令后面字段
            blocklyResult(new JSONObject(cmds[cmds.length - 1]).getString("branchId"), result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 动作完成后结果返回给blocky
    private void blocklyResult(String branchId, String result) {
        // status.txt is written before wakeupBlockly so the woken branch reads this result.
        boolean b = FileHelper.writeTxtFile(DialogBlocklyWebView.baseUrl + "status.txt", result, "");
        if (!b) {
            Log.i(TAG, "onBlocklyResult:\u5199\u5165status\u6587\u4ef6\u5931\u8d25");
        } else {
            Log.i(TAG, "onBlocklyResult:\u5199\u5165status\u6587\u4ef6\u6210\u529f");
        }
        blockly.getJavaInterface().wakeupBlockly(branchId);
    }

    // 蓝牙返回
    private void onLogicCMDResult(String arg) {
        try {
            Log.i(TAG, "onLogicCMDResult" + arg);
            JSONObject job = new JSONObject(arg);
            String result = job.getString("result");
            String[] args = job.getString("cmd").replace("jimu://", "").split("\\|");
            // Failures return directly, except queryAllSensor failures. Those go to
            // onInfraredTimerResult, which sends nothing unless the status word is success.
            if ("failure".equals(result) && !"queryAllSensor".equals(args[0])) {
                // unity返回失败, 直接将失败返回给blockly
                onBlocklyResult(arg);
                Log.i(TAG, " unity\u8fd4\u56de\u5931\u8d25"+arg);
            } else {
                // Direction queries are answered from the phone's own sensor rather than the
                // device result. cmd must have at least two segments when args[0] is query.
                if (args[0].equals("query") && args[1].contains("direction")) {
                    onDirectionResult(job, args);
                } else if ("queryAllSensor".equals(args[0])) {
                    // The third segment, when present, is the callback name for showInfraredRef;
                    // otherwise an empty string is passed.
                    onInfraredTimerResult(job, args.length > 2 ?args[2] : "");
                } else {
                    // 执行query指令后的查询结果
                    onBlocklyResult(arg);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Even when parsing fails, the raw arg goes to onBlocklyResult, which handles its own
            // JSON errors.
            onBlocklyResult(arg);
        }
    }

    // Java端接收手机端所有传感器数据
    private void onInfraredTimerResult(JSONObject job, String callback) {
        try {
            if (job.has("result")) {
                String result = job.getString("result");
                if (!TextUtils.isEmpty(result)) {
                    // result is split on every |, so arg[1] is only the text between the first and
                    // second separator. Any first word other than success with more segments is
                    // silently ignored.
                    String[] arg = result.split("\\|");
                    if (arg.length > 1) {
                        if (SUCCESS.equals(arg[0])) {
                            blockly.getJavaInterface().showInfraredRef(formatResult(arg[1]), callback);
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

    //将安卓传来的高精度的红外数据 转成低精度
    private String formatResult(String jsonResult) {
        // Maps each infrared result to a level with convertInfraredValueToLevel2, mutating rb in
        // place. It then serializes rb and also caches it in SensorObservable. Returns null when
        // jsonToBean returns null.
        String result = null;
        QueryResult rb = (QueryResult) JsonHelper.jsonToBean(jsonResult, QueryResult.class);
        if (null != rb) {
            List<JimuSensor> infrared = rb.getInfrared();
            if (null != infrared) {
                for (JimuSensor sensor : infrared) {
                    // 机器人红外数据
                    sensor.setResult(JimuSensor.convertInfraredValueToLevel2(sensor.getResult()));
                }
            }
            result = JsonHelper.toJsonString(rb);
            // controller 缓存红外数据
            SensorObservable.getInstance().setData(rb);
            Log.i(TAG, result);
        }
        return result;
    }


    private void onDirectionResult(JSONObject job, String[] args) {
        try {
            // A direction that has not changed is treated as an unusable sensor, so the query
            // fails without checking the requested direction.
            if (compactListener.directionNotChange()) {
                // 手机方向传感器无效
                job.put("result", RESULT_FAILED);
                onBlocklyResult(job.toString());
            } else {
                // args[1] holds JSON such as {"direction":...}. SWING is checked against the shake
                // flag, and any other value against the current device direction, where a null
                // direction counts as a mismatch.
                String direction = new JSONObject(args[1]).getString("direction");
                // 晃动手机
                if (DeviceDirection.SWING.getValue().equals(direction)) {
                    if (compactListener.isShaking()) {
                        job.put("result", RESULT_SUCCESS);
                    } else {
                        job.put("result", RESULT_FAILED);
                    }
                } else {
                    // 手机 方向
                    DeviceDirection dd = compactListener.getDeviceDirection();
                    if (null != dd && dd.getValue().equals(direction)) {
                        job.put("result", RESULT_SUCCESS);
                    } else {
                        // 手机方向不一致(失败)
                        job.put("result", RESULT_FAILED);
                    }
                }
                // The rewritten job keeps its cmd, so onBlocklyResult can still extract branchId
                // from it.
                onBlocklyResult(job.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    private void register() {
        initCompactSensorEventListener();
    }

    private void initCompactSensorEventListener() {
        // Created once and reused across open/close cycles. Its callbacks are empty because the
        // controller polls directionNotChange, isShaking and getDeviceDirection only when a query
        // arrives.
        if (null == compactListener) {
            compactListener = new DirectionSensorEventListerCompact(new DirectionSensorEventListerCompact.ActionListener() {
                @Override
                public void onTopUp() {
                }

                @Override
                public void onShake(long timeStamp, float[] values) {
                }

                @Override
                public void onRightUp() {

                }

                @Override
                public void onLeftUp() {
                }

                @Override
                public void onChange(float[] values) {

                }

                @Override
                public void onBottomUp() {

                }
            });
        }
        // Registration happens on every fragment creation; unRegister undoes it when the fragment
        // is removed.
        managerHelper.registerListener(compactListener, 1, SensorManager.SENSOR_DELAY_NORMAL);
    }

    private void unRegister() {
        managerHelper.unRegisterListener(compactListener);
    }

    /**
     * Sends the literal onPause to the page through jsShowException. Nothing happens when no
     * fragment exists.
     */
    public void stopBlockly() {
        if (null != blockly) {
            blockly.getJavaInterface().jsShowException("onPause");
        }
    }


}
