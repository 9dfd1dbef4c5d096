package com.alderen.jimu.logic.blockly.command;

/**
 * Calls toward the Blockly page. Each carries a string result; showInfraredRef also takes the
 * callback name.
 */
public interface IUnityCommand {
	

	
	/**
	 * 刷新所有舵机位置
	 * @param result
	 */
	void refreshAllServo(String result);
	
	/**
	 * 唤醒Blockly页面
	 * @param result
	 */
	void wakeupBlockly(String result);
	
	/**
	 * 充电保护
	 * 
	 * @param result
	 */
	void chargeProtected(String result);
	
	/**
	 * 蓝牙连接结果回调
	 * 
	 * @param result
	 */
	void blueConnectCallBack(String result);
	
	/**
	 * js执行错误回调
	 * 
	 * @param result
	 */
	void jsShowException(String result);
	
	/**
	 * js由于前一命令执行错误的情况下，等待用户确认
	 * 
	 */
	void jsExceptionWaitResult();
	
	
	/**
	 * 显示信息给WebView
	 * @param url 固定的回调地址
	 * @param result json格式结果
	 */
	void showInfraredRef(String url,String result);
}
