package com.alderen.jimu.logic.blockly.command;

import com.alderen.jimu.logic.blockly.bean.JimuRobot;

/**
 * Handlers called by BlocklyCommandController. In JimuBlocklyCommand a trailing String named url
 * is the JavaScript function that receives the result.
 */
public interface IBlocklyCommand {
	void setJimuRoboty(JimuRobot jimuRobot);
	JimuRobot getJimuRobot();
	/**
	 * Receives the decoded command URL and forwards it to Unity as the argument.
	 */
	void unityComm(String url);

	/**
	 * "confirm",命令
	 */
	void confirm();
	
	
	/**
	 * "SaveXml"，保存程序到本地
	 * @param xmlContent  程序的xml内容 
	 * @param xmlId
	 */
	void saveXml(String xmlName, String xmlContent,String xmlId,String version,String url);

	
	/**
	 * "ReadXml"，读取指定程序的源文件地址
	 * @param xmlId
	 */
	void readXml(String xmlId,String url);

	
	/**
	 * DeleteXml 删除指定程序
	 * @param xmlId
	 */
	void deleteXml(String xmlId,String url);

	/**
	 * 获取项目列表
	 */
	void xmlList(String url);

	/**
	 * "ConnectBLE"
	 */
	void connectedBLE();

	/**
	 * CloseWindow
	 */
	void closeWindow();

	/**
	 * "BLEState"
	 */
	void bleState();


	/**
	 * 通知ble状态
	 */
	void notifyBLEState(String state);


	/**
	 * openHeartbeat, closeHeartbeat
	 * @param state
     */
	void heartBeat(String state);

	/**
	 * startSensorTimer
	 * @param url
	 */
	void startSensorTimer(String url,String method);

	/**
	 * stopSensorTimer
	 * @param url
	 */
	void stopSensorTimer(String url);

	/**
	 * queryInfrared
	 * @param url
     */
	void queryInfrared(String url,String callback);

	/**
	 * setServoMode
	 */
	void setServoMode();
}
