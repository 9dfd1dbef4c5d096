package com.alderen.ubtechedu.logic.unity.bluetooth;

import android.app.Activity;
import android.content.Context;

import java.io.Serializable;

/**
 * Extends Serializable. Any field an implementation holds must be serializable too, or
 * serialization of that implementation fails.
 */
public interface UnityListener extends Serializable{

	/**
	 * 返回第三方APP
	 * @param context
	 */
	void BackThirdApp(Context context);

	/***
	 * 删除模型
	 * @param uniqueName
	 */
	void DelModel(String uniqueName);

	/**
	 * 保存模型及其截图
	 * @param uniqueName
	 * @param typeIndex
	 */
	void SaveModel(String uniqueName,int typeIndex);


	/**
	 * 保存模型和模型动作
	 * @param uniqueName
	 */
	void SaveModelOrActions(String uniqueName);

	/**
	 * 发布模型
	 * @param context
	 * @param uniqueName
	 */
	void PublishModel(Context context, String uniqueName);

	/**
	 * 激活机器人
	 * @param context
	 * @param mcuId
	 * @param sn
	 */
	void ActivationRobot(Activity context, String mcuId , String sn);

	//Unity调用安卓的方法
	void CallPlatformFunc(Context context,String funcName,String arg);
}
