package com.alderen.jimu.logic.blockly.command;

import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import com.alderen.jimu.logic.blockly.bean.BlocklyCommand;
import com.alderen.jimu.logic.blockly.bean.BlocklyProject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class BlocklyCommandController {
    public static final String BASE_REQUEST_URL = "jimu://";


    public static final String ACTION = "action";
    public static final String QUERY = "query";

    /**
     * Of these names, distribute tests only QUERY_INFRARED and SET_SERVO_MODE, so commands such as
     * setLEDs or servoSet reach Unity through the fallback branch with the full URL.
     */
    public static final String SET_LEDS = "setLEDs";
    public static final String QUERY_TOUCH_STATUS = "queryTouchStatus";
    public static final String SERVO_POWER_ON = "servoPowerOn";
    public static final String SERVO_POWER_OFF = "servoPowerOff";
    public static final String STOP_ROBOT = "stopRobot";
    public static final String GET_POSTURE = "getPosture";
    public static final String SERVO_SETBY_SPEED = "servoSetbySpeed";
    public static final String SERVO_SET = "servoSet";
    public static final String SET_EMOJI = "setEmoji";
    public static final String SET_SERVO_MODE = "setServoMode";
    public static final String SET_SERSOR_LED = "setSensorLED";
    public static final String SET_DIGITAL_TUBE = "setDigitalTube";
    public static final String QUERY_GYROSCOPE = "queryGyroscope";
    public static final String QUERY_ALL_SENSOR = "queryAllSensor";
    public static final String QUERY_INFRARED = "queryInfrared";
    public static final String STOP_SERVO = "stopServo";
    public static final String ADJUST_SERVO = "adjustServo";


    /**
     * Each value is matched with String.contains against the command head, which is
     * case-sensitive. That is why "DisconnectBLE" (lowercase 'c' in "connect") does not fall into
     * the CONNECT_BLE branch.
     */
    public final String CONFIRM = "confirm";
    public final String SAVE_XML = "SaveXml";
    public final String READ_XML = "ReadXml";
    public final String DELETE_XML = "DeleteXml";
    public final String XML_LIST = "XmlList";
    public final String CONNECT_BLE = "ConnectBLE";
    public final String DISCONNECT_BLE = "DisconnectBLE";
    public final String CLOSE_WINDOW = "CloseWindow";
    public final String BLE_STATE = "BLEState";
    public final String OPEN_HEART_BEAT = "openHeartbeat";
    public final String CLOSE_HEART_BEAT = "closeHeartbeat";
    public final String START_SENSOR_TIMER = "startInfraredTimer";
    public final String STOP_SENSOR_TIMER = "stopInfraredTimer";
    private final String tag = getClass().getSimpleName();
    /**
     * Receives every dispatched command; it is set once in the constructor and never replaced.
     */
    private IBlocklyCommand jsInterface;


    public BlocklyCommandController(IBlocklyCommand jsInterface) {
        this.jsInterface = jsInterface;

    }

    public IBlocklyCommand getJsInterface() {
        return jsInterface;
    }

    /**
     * 处理Blockly命令
     *
     * @param url
     * @return 是否已处理
     */
    public boolean onBlocklyCommand(WebView view, String url) {   //view未使用
        Log.i(tag, url);
        boolean handle = false;

        // Null or empty input is reported as not handled, without decoding.
        if (TextUtils.isEmpty(url)) {
            return handle;
        }

        String decodeUrl;
        try {
            // A decode failure throws before handle is set, so malformed input also returns false;
            // '+' is decoded to a space here.
            decodeUrl = URLDecoder.decode(url, "UTF-8");

            if (decodeUrl.startsWith(BASE_REQUEST_URL)) {   //只处理“jimu://”开头的功能
                String[] args = decodeUrl.split("\\|");

                // Set before dispatch: once the prefix matches, the URL counts as handled even if
                // a handler later throws IllegalArgumentException, which the catch below swallows.
                handle = true;
                distribute(decodeUrl, args[0]);

            }

        } catch (UnsupportedEncodingException e1) { //UnsupportedEncodingException 只要不颠倒UTF-8和url的位置，不可能发生
            e1.printStackTrace();
        } catch (IllegalArgumentException e2) { //url中有不成对的%转义时无法解码
            e2.printStackTrace();
        }

        return handle;
    }

    /**
     * Receives the decoded URL and its head. Branches are tried top to bottom and the first
     * substring hit wins, so a new name that contains an earlier one must be placed above it.
     */
    private void distribute(String url, String cmd) {
        if (cmd.contains(CONFIRM)) {
            confirmCommand();
        } else if (cmd.contains(CONNECT_BLE)) {
            connectedBLECommand();
        } else if (cmd.contains(CLOSE_WINDOW)) {
            closeWindowCommand();
        } else if (cmd.contains(READ_XML)) {
            readXmlCommand(url);
        } else if (cmd.contains(SAVE_XML)) {
            saveXmlCommand(url);
        } else if (cmd.contains(DELETE_XML)) {
            deleteXmlCommand(url);
        } else if (cmd.contains(XML_LIST)) {
            xmlListCommand(url);
        } else if (cmd.contains(BLE_STATE)) {
            bleStateCommand(url);
        } else if (cmd.contains(OPEN_HEART_BEAT)) {
            // Heartbeat on and off share one interface method, told apart by the string "1" or
            // "0".
            heartBeatCommand("1");
        } else if (cmd.contains(CLOSE_HEART_BEAT)) {
            heartBeatCommand("0");
        } else if (cmd.contains(START_SENSOR_TIMER)) {
            startInfraredTimerCommand(url);
        } else if (cmd.contains(STOP_SENSOR_TIMER)) {
            stopInfraredTimerCommand(url);
        } else if (cmd.contains(QUERY_INFRARED)) {
            queryInfraredCommand(url);
        } else if (cmd.contains(DISCONNECT_BLE)) {
            disconnectBleCommand(url);
        } else if (cmd.contains(SET_SERVO_MODE)) {
            setServoMode();
        } else {    // 转发给unity
            unityCommand(url);
        }

    }

    private void confirmCommand() {
        jsInterface.confirm();
    }

    private void connectedBLECommand() {
        jsInterface.connectedBLE();
    }

    private void closeWindowCommand() {
        jsInterface.closeWindow();
    }

    private void readXmlCommand(String url) {
        // Only the project id is needed; nothing is sent when BlocklyCommand yields no argument.
        BlocklyCommand<BlocklyProject> command = new BlocklyCommand<BlocklyProject>(url, BlocklyProject.class);
        BlocklyProject pro = command.getArg();
        if (pro != null)
            jsInterface.readXml(pro.xmlId, command.getCallback());
    }

    private void saveXmlCommand(String url) {
        BlocklyCommand<BlocklyProject> command = new BlocklyCommand<BlocklyProject>(url, BlocklyProject.class);
        // The name, content, id and version all come from the one parsed argument; an empty id
        // means a new project to the receiver.
        jsInterface.saveXml(command.getArg().xmlName, command.getArg().xmlContent, command.getArg().xmlId, command.getArg().blocklyVersion, command.getCallback());
    }

    private void deleteXmlCommand(String url) {
        BlocklyCommand<BlocklyProject> command = new BlocklyCommand<BlocklyProject>(url, BlocklyProject.class);
        jsInterface.deleteXml(command.getArg().xmlId, command.getCallback());
    }

    private void xmlListCommand(String url) {
        BlocklyCommand<BlocklyProject> command = new BlocklyCommand<BlocklyProject>(url, BlocklyProject.class);
        jsInterface.xmlList(command.getCallback());
    }

    private void bleStateCommand(String url) {
        jsInterface.bleState();
    }

    private void heartBeatCommand(String heartBeat) {
        jsInterface.heartBeat(heartBeat);
    }

    private void startInfraredTimerCommand(String url) {
        BlocklyCommand<BlocklyProject> command = new BlocklyCommand<BlocklyProject>(url, BlocklyProject.class);
        // Passes the raw URL, which the receiver splits again, plus the callback name parsed from
        // it.
        jsInterface.startSensorTimer(url, command.getCallback());
    }

    private void stopInfraredTimerCommand(String url) {
        jsInterface.stopSensorTimer(url);
    }

    private void queryInfraredCommand(String url) {
        // A null class means no argument is parsed; the object is built only to obtain the
        // callback name.
        BlocklyCommand<Object> command = new BlocklyCommand<Object>(url, null);
        jsInterface.queryInfrared(url, command.getCallback());
    }

    private void disconnectBleCommand(String url) {
        // The page is told the link is down, with blueState " 0", before the disconnect is
        // forwarded to Unity.
        jsInterface.notifyBLEState("{\"blueState\":\" 0\"}");
        jsInterface.unityComm(url);
    }

    private void setServoMode() {
        jsInterface.setServoMode();
    }

    private void unityCommand(String url) {
        jsInterface.unityComm(url);
    }
}
