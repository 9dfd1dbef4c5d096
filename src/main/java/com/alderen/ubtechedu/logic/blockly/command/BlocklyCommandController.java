package com.alderen.ubtechedu.logic.blockly.command;

import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import com.alderen.ubtechedu.logic.blockly.bean.BlocklyCommand;
import com.alderen.ubtechedu.logic.blockly.bean.BlocklyProject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * blockly command controller <br>
 * Call {@link #onBlocklyCommand(WebView, String)} to handle blockly commands <br>
 * the commands are passed on to an {@link IBlocklyCommand} implementation<br>
 */
public class BlocklyCommandController {

    public static final String BASE_REQUEST_URL = "jimu://";
    public static final String ACTION = "action";
    public static final String QUERY = "query";
    public static final String STOP_ROBOT = "stopRobot";
    public static final String GET_POSTURE = "getPosture";
    public static final String ADJUST_SERVO = "adjustServo";
    public static final String SET_LEDS = "setLEDs";
    public static final String SET_EMOJI = "setEmoji";
    public static final String STOP_SERVO = "stopServo";
    public static final String SERVO_POWER_OFF = "servoPowerOff";
    public static final String SERVO_POWER_ON = "servoPowerOn";
    public static final String SERVO_SETBY_SPEED = "servoSetbySpeed";
    public static final String SERVO_SET = "servoSet";
    public static final String SET_SERVO_MODE = "setServoMode";

    //query
    public static final String QUERY_ALL_SENSOR = "queryAllSensor";
    public static final String QUERY_GYROSCOPE = "queryGyroscope";
    public static final String QUERY_TOUCH_STATUS = "queryTouchStatus";
    public static final String QUERY_INFRARED = "queryInfrared";

    //led control
    public static final String SET_SERSOR_LED = "setSensorLED";
    public static final String SET_DIGITAL_TUBE = "setDigitalTube";

    /**
     * These instance keywords are what distribute searches for inside the command name; matching
     * is case-sensitive.
     */
    public final String CONFIRM="confirm";
    public final String SAVE_XML ="SaveXml";
    public final String READ_XML = "ReadXml";
    public final String DELETE_XML = "DeleteXml";
    public final String XML_LIST = "XmlList";
    public final String CONNECT_BLE = "ConnectBLE";
    public final String DISCONNECT_BLE = "DisconnectBLE";
    public final String CLOSE_WINDOW ="CloseWindow";
    public final String BLE_STATE = "BLEState";
    public final String OPEN_HEART_BEAT = "openHeartbeat";
    public final String CLOSE_HEART_BEAT ="closeHeartbeat";
    public final String START_SENSOR_TIMER ="startInfraredTimer";
    public final String STOP_SENSOR_TIMER = "stopInfraredTimer";

    /**
     * Receives every dispatched command and is called without a null check, so it must be non-null
     * before the first URL arrives.
     */
    private IBlocklyCommand jsInterface;

    private final String tag = getClass().getSimpleName();

    public BlocklyCommandController(IBlocklyCommand jsInterface) {
        this.jsInterface = jsInterface;
    }

    public IBlocklyCommand getJsInterface() {
        return jsInterface;
    }

    /**
     * a interface<br>
     * call this method when you want to handle blockly commands<br>
     */
    public boolean onBlocklyCommand(WebView view, String url) {
        Log.i(tag, url);
        boolean isCmd = false;
        if (TextUtils.isEmpty(url))
            return isCmd;
        try {
            // Decoding turns '+' into a space and %XX escapes into UTF-8 characters; a malformed
            // escape throws IllegalArgumentException, which the catch below absorbs and reports as
            // not a command.
            url = URLDecoder.decode(url, "UTF-8");
            if (url.startsWith(BASE_REQUEST_URL)) {
                String cmdName = url.split("\\|")[0];
                distribute(url, cmdName);
                isCmd = true;
            }
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        return isCmd;
    }

    /**
     * @Description: 按命令名分发到对应的处理方法
     * @param url
     * @param cmdName
     */
    private void distribute(String url, String cmdName) {
        // The first matching branch wins, so a name containing two keywords goes to the earlier
        // one. "DisconnectBLE" does not reach the ConnectBLE branch because contains is
        // case-sensitive and it holds "connectBLE" with a lower-case c.
        if (cmdName.contains(CONFIRM)) {
            confirmCommand();
        } else if (cmdName.contains(CONNECT_BLE)) {
            connectedBLECommand();
        } else if (cmdName.contains(CLOSE_WINDOW)) {
            closeWindowCommand();
        } else if (cmdName.contains(READ_XML)) {
            readXmlCommand(url);
        } else if (cmdName.contains(SAVE_XML)) {
            saveXmlCommand(url);
        } else if (cmdName.contains(DELETE_XML)) {
            deleteXmlCommand(url);
        } else if (cmdName.contains(XML_LIST)) {
            xmlListCommand(url);
        } else if (cmdName.contains(BLE_STATE)) {
            bleStateCommand(url);
        } else if (cmdName.contains(OPEN_HEART_BEAT)) {
            // The open and close heartbeat commands share one handler and differ only in the flag,
            // "1" to open and "0" to close.
            heartBeatCommand("1");
        } else if (cmdName.contains(CLOSE_HEART_BEAT)) {
            heartBeatCommand("0");
        } else if (cmdName.contains(START_SENSOR_TIMER)) {
            startInfraredTimerCommand(url);
        } else if (cmdName.contains(STOP_SENSOR_TIMER)) {
            stopInfraredTimerCommand(url);
        } else if (cmdName.contains(QUERY_INFRARED)) {
            queryInfraredCommand(url);
        }  else if (cmdName.contains(DISCONNECT_BLE)) {
            disconnectBleCommand(url);
        } else if (cmdName.contains(SET_SERVO_MODE)) {
            // The URL is not passed on; the mode switch takes no arguments.
            setServoMode();
        } else {
            // Any command name that matches none of the keywords above is passed unchanged, as the
            // full URL, to unityComm.
            unityCommand(url);
        }
    }


    /**
     * @Description: 设置舵机为调教模式
     */
    private void setServoMode() {
        jsInterface.setServoMode();
    }

    private void disconnectBleCommand(String url) {
        // The page is told the link state is 0 before the raw URL is also forwarded to unityComm,
        // so both calls happen for every disconnect.
        jsInterface.notifyBLEState("{\"blueState\":0}");
        jsInterface.unityComm(url);
    }

    /**
     * @Description: 定时器读取红外数据
     * @param url
     */
    private void queryInfraredCommand(String url) {
        //不确定url上是否存在jsCallback，传null
        BlocklyCommand<Object> cmd = new BlocklyCommand<Object>(url, null);
        // Only the parsed callback is used; the full URL is passed as the parameter rather than a
        // parsed argument.
        jsInterface.queryInfrared(url, cmd.getCallback());
    }

    /**
     * @Description: 停止定时器读取红外传感器
     * jimu://action|stopInfraredTimer|{}
     */
    private void stopInfraredTimerCommand(String url) {
           jsInterface.stopSensorTimer(url);
    }

    /**
     * @Description: 开启定时器读取红外传感器
     * @param url   jimu://action|startInfraredTimer|{}
     *              .  |param        |{"time":1.0}
     *              .  |js_callback   |js_1478151848330
     */
    private void startInfraredTimerCommand(String url) {
        // The project type is given for parsing, but only the callback is used and the full URL is
        // forwarded as the parameter.
        BlocklyCommand<BlocklyProject> cmd = new BlocklyCommand<>(url, BlocklyProject.class);
        jsInterface.startSensorTimer(url, cmd.getCallback());
    }

    /**
     * @Description: 心跳命令：用于通知App是否开启blockly
     * @param isHeartbeat "1"：开启心跳  "0"：关闭心跳
     */
    private void heartBeatCommand(String isHeartbeat) {
        jsInterface.heartBeat(isHeartbeat);
    }

    /**
     * @Description: 查询Blockly蓝牙状态
     * @param url
     */
    private void bleStateCommand(String url) {
        // The URL is ignored; the state query needs no argument.
        jsInterface.bleState();
    }

    /**
     * @Description: 查询用户项目列表
     * @param url
     */
    private void xmlListCommand(String url) {
        BlocklyCommand<BlocklyProject> cmd = new BlocklyCommand<>(url, BlocklyProject.class);
        // Only the callback is taken from the parsed URL; listing needs no project fields.
        jsInterface.xmlList(cmd.getCallback());
    }

    /**
     * @Description: 删除用户项目
     * @param url
     */
    private void deleteXmlCommand(String url) {
        BlocklyCommand<BlocklyProject> cmd = new BlocklyCommand<>(url, BlocklyProject.class);
        // getArg() is dereferenced without the null check readXmlCommand uses, so the URL must
        // carry a project argument.
        jsInterface.deleteXml(cmd.getArg().xmlId, cmd.getCallback());
    }

    /**
     * @Description: 保存用户项目
     * @param url
     */
    private void saveXmlCommand(String url) {
        BlocklyCommand<BlocklyProject> cmd = new BlocklyCommand<>(url, BlocklyProject.class);
        // Name, content, id and version all come from the same parsed argument object, along with
        // the page's callback.
        jsInterface.saveXml(cmd.getArg().xmlName, cmd.getArg().xmlContent,
                cmd.getArg().xmlId, cmd.getArg().blocklyVersion, cmd.getCallback());
    }



    /**
     * @Description: 读取用户项目
     * @param url
     */
    private void readXmlCommand(String url) {
        BlocklyCommand<BlocklyProject> cmd = new BlocklyCommand<>(url, BlocklyProject.class);
        BlocklyProject project = cmd.getArg() ;
        // With no project argument, nothing is called and the page gets no callback.
        if(project != null) {
            jsInterface.readXml(project.xmlId, cmd.getCallback());
        }
    }

    /**
     * @Description: 连接蓝牙命令
     */
    private void connectedBLECommand() {
        jsInterface.connectedBLE();
    }

    /**
     * @Description: 关闭窗口命令
     */
    private void closeWindowCommand() {
        jsInterface.closeWindow();
    }

    private void confirmCommand() {
        jsInterface.confirm();
    }

    /**
     * @Description: Unity处理命令
     * @param url
     */
    private void unityCommand(String url) {
        jsInterface.unityComm(url);
    }
}
