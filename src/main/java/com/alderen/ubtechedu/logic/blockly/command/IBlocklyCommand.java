/*
 * Declares the operations the command controller calls for each parsed page request, plus a get
 * and set pair for the current JimuRobot. Callback parameters carry the page's callback string
 * through to the implementation.
 */
package com.alderen.ubtechedu.logic.blockly.command;

import com.alderen.ubtechedu.logic.blockly.bean.JimuRobot;

public interface IBlocklyCommand {

    void confirm();

    void bleState();

    /**
     * The controller passes a JSON string here, for example {"blueState":0} on disconnect.
     */
    void notifyBLEState(String str);

    void unityComm(String str);

    /**
     * The controller passes "1" to open and "0" to close.
     */
    void heartBeat(String str);

    void xmlList(String callback);

    void deleteXml(String xmlId,String callback);

    void saveXml(String xmlName, String xmlContent, String xmlId,String xmlBlocklyVersion, String callback);

    void readXml(String xmlId, String callback);

    void closeWindow();

    void connectedBLE();

    /**
     * The controller passes the whole decoded URL as param.
     */
    void queryInfrared(String param, String jsCallback);

    void startSensorTimer(String param, String jsCallback);

    void stopSensorTimer(String param);

    JimuRobot getJimuRobot();

    void setJimuRobot(JimuRobot mJimuRobot);

    void setServoMode();

}
