/*
 * Hosts the Unity player and connects Unity scripts to Bluetooth devices, model files, the local
 * database and app services. Bluetooth callbacks, photo results and messages from
 * ServiceCommunityWithUnity all become Message objects on one Handler, which forwards each payload
 * to the Unity game object named by mAckGameObjectName. Public methods expose scanning,
 * connecting, sending, model storage and logging, and CallPlatformFunc routes a named call first
 * to UnityCommandController and then to the UnityListener. Launch extras are read in every
 * onResume, where the "code" extra picks a start action and is then reset to -1 so later resumes
 * do not repeat it. The service is started in onCreate and bound in onResume, and binding hands it
 * this activity's handler.
 */
package com.alderen.jimu.logic.unity.bluetooth;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;

import com.google.gson.reflect.TypeToken;
import com.alderen.jimu.AppManager;
import com.alderen.jimu.MyApplication;
import com.alderen.jimu.PackageHelper;
import com.alderen.jimu.base.JsonHelper;
import com.alderen.jimu.base.PermissionHelper;
import com.alderen.jimu.base.bmp.BitmapFile;
import com.alderen.jimu.base.cache.ExternalOverFroyoUtils;
import com.alderen.jimu.base.cache.FileHelper;
import com.alderen.jimu.base.dialog.DialogSelectPhoto;
import com.alderen.jimu.base.dialog.WaitDialog;
import com.alderen.jimu.base.log.Log;
import com.alderen.jimu.core.db.bean.EduModelBean;
import com.alderen.jimu.core.db.bean.User;
import com.alderen.jimu.core.db.dao.CustomModelDao;
import com.alderen.jimu.core.db.dao.CustomModelFileDao;
import com.alderen.jimu.core.db.dao.EduModelDao;
import com.alderen.jimu.logic.blockly.Utils;
import com.alderen.jimu.logic.blockly.bean.BlocklyProject;
import com.alderen.jimu.logic.blockly.bean.JimuSensor;
import com.alderen.jimu.logic.blockly.command.UnityCommandController;
import com.alderen.jimu.logic.cache.Cache;
import com.alderen.jimu.logic.cache.Constants;
import com.alderen.jimu.logic.cache.SharePreferenceHelper;
import com.alderen.jimu.logic.model.ModelType;
import com.alderen.jimu.logic.service.ServiceCommunityWithUnity;
import com.alderen.jimu.logic.unity.UnityPlayerNativeActivity;
import com.alderen.jimu.logic.unity.base.BluetoothLib;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.x;

/**
 * Suppresses the lint warning raised by the anonymous Handler subclass below, which holds an
 * implicit reference to the activity.
 */
@SuppressLint("HandlerLeak")
public class MainActivity extends UnityPlayerNativeActivity implements BluetoothLib.DeviceListener
{
	public static final String CALL_QUIT_SETTING = "JIMUEducationExitSetting";
	public static final String CALL_QUIT_NEW_MODEL="QuitCreateNewModel";
	/**
	 * Handler message codes: each of 1 to 11 and 13 maps to a Unity method name in handleMessage,
	 * while 12 finishes the activity; communityWithUnity posts code 11 through the service.
	 */
	public static final int OnMsgAck = 1;
	public static final int OnFoundDevice = 2;
	public static final int OnDisConnenct = 3;
	public static final int ConnenctCallBack = 4;
	public static final int TimerForUnity = 5;
	public static final int PhotographBack = 6;
	public static final int Goto_Unity = 7;
	public static final int DownLoadModel = 8;
	public static final int ChangeModelName = 9;
	public static final int DeleteModel = 10;
	public static final int CallUnityFunc = 11;
	public static final int FinishUnityActivity = 12;
	public static final int ConnenctSpeakerCallBack = 13;
	public static final int REQUEST_RECORD_AUDIO_PERMISSION = 19;

	/**
	 * Every MAC address passed to notifyCallBack is appended here; nothing in this class clears
	 * the list or removes duplicates.
	 */
	private ArrayList<String> device = new ArrayList<>();

	/**
	 * Target of every UnitySendMessage call; it starts as "MainClient" and is replaced by
	 * platformInit or OpenBluetooth.
	 */
	private  String mAckGameObjectName = "MainClient";

	/**
	 * Starts true, so the scan and open guards pass until getPermission or
	 * onRequestPermissionsResult stores the result of BluetoothLib init.
	 */
	private boolean m_haveBluetooth = true;
	/**
	 * Address of the connected device, or null when none; SendMsg and SetSendXTState do nothing
	 * while it is null, and each change is copied to unityCallback.
	 */
	private String m_connenctDevice;
	/**
	 * Created during field initialisation with the no-argument constructor, so it uses the looper
	 * of the thread that builds the activity; all cases except FinishUnityActivity call
	 * msg.obj.toString(), so their messages need a non-null obj.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg!=null){
				switch (msg.what) {
					case OnMsgAck://接收数据
						UnityPlayer.UnitySendMessage(mAckGameObjectName, "OnMsgAck", msg.obj.toString());
						break;
					case OnFoundDevice://搜索蓝牙可连接设备
						UnityPlayer.UnitySendMessage(mAckGameObjectName, "OnFoundDevice", msg.obj.toString());
						break;
					case OnDisConnenct://取消连接蓝牙
						UnityPlayer.UnitySendMessage(mAckGameObjectName, "OnDisConnenct", msg.obj.toString());
						break;
					case ConnenctCallBack://连接蓝牙回调
						UnityPlayer.UnitySendMessage(mAckGameObjectName, "ConnenctCallBack", msg.obj.toString());
						break;
					case TimerForUnity://定时器回调
						UnityPlayer.UnitySendMessage(mAckGameObjectName, "TimerForUnity", msg.obj.toString());
						break;
					case PhotographBack://拍照回调
						UnityPlayer.UnitySendMessage(mAckGameObjectName, "PhotographBack", msg.obj.toString());
						break;
					// Unity receives this code under the method name "GotoScene", not the
					// constant's name.
					case Goto_Unity://跳到指定界面
						UnityPlayer.UnitySendMessage(mAckGameObjectName, "GotoScene", msg.obj.toString());
						break;
					case DownLoadModel://下载模型
						UnityPlayer.UnitySendMessage(mAckGameObjectName, "DownloadModel", msg.obj.toString());
						break;
					case ChangeModelName://修改模型名称
						// Unity receives this code under the method name "ChangeRobotShowName".
						UnityPlayer.UnitySendMessage(mAckGameObjectName, "ChangeRobotShowName", msg.obj.toString());
						break;
					case DeleteModel://删除模型
						UnityPlayer.UnitySendMessage(mAckGameObjectName, "DeleteModel", msg.obj.toString());
						break;
					case CallUnityFunc://调用unity的方法
						// The same JSON goes both to Unity and to unityCallback.blocklyCallUnity
						// through callUnityFunc.
						String json = msg.obj.toString();
						Log.i(tag, "CallUnityFunc 390:" + json);
						UnityPlayer.UnitySendMessage(mAckGameObjectName, "CallUnityFunc", json);
						callUnityFunc(json);
						break;
					case FinishUnityActivity://退出unity
						finish();
						break;
					case ConnenctSpeakerCallBack://连接音箱回调
						UnityPlayer.UnitySendMessage(mAckGameObjectName, "ConnenctSpeakerCallBack", msg.obj.toString());
						break;
					default:
						break;
				}
			}
		}
	};
	private Boolean mInitFlag = false;

	private String modelName;
	private String modelID;
	private int modelType;
	/**
	 * Launch mode taken from the "code" extra: -1 means no action, while -2, 1 and 2 select the
	 * branches in onResume.
	 */
	private int code=-1;
	/**
	 * Output path handed to the crop request; onCropResult reads it later to report the image
	 * back.
	 */
	private String imgPath;
	private boolean isBack = true;
	private BroadcastReceiverMgr phonecallBroadcastReceiver;
	private ServiceConnection connection;
	private ServiceCommunityWithUnity communityService;
	private final String tag = "MainActivity";
	private boolean bind = false;
	/**
	 * Request code sent with the coarse location permission request in getPermission.
	 */
	private final int REQUEST_LOCATION = 131;
	/**
	 * Only parameter name that getUserData answers.
	 */
	private final String USER_ID = "userId";
	/**
	 * True when onCreate receives a bundle written by onSaveInstanceState, because that method
	 * always stores true.
	 */
	private boolean isSaveInstanceState = false;

	private Fragment dialogWait;
	/**
	 * Work is posted to the handler, so it runs on the handler's thread, and the one-second sleep
	 * holds that thread before the Unity player is quit, the wait dialog removed and the activity
	 * finished.
	 */
	public void finishSelf(){
		try {
			handler.post(new Runnable() {
				@Override
				public void run() {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					if (null != mUnityPlayer){
						mUnityPlayer.quit();
					}
					hideWaitDialog();
					finish();
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Built in onCreate and used by onPause, the Bluetooth callbacks and the receiver, so none of
	 * those may run before onCreate.
	 */
	private UnityCommandController unityCallback;
	/**
	 * Each delegate method checks this for null before forwarding.
	 */
	private UnityListener sUnityListener;

	/**
	 * Passes raw JSON to the service with code CallUnityFunc; it reaches Unity only once the
	 * service holds this handler, set in onServiceConnected.
	 */
	public static void communityWithUnity(Context context, String json){
		ServiceCommunityWithUnity.communityWithUnity(context, CallUnityFunc, json);
	}

	/**
	 * Wraps the pair as JSON, for example ("GotoJimuMainPage", "") becomes
	 * {"funcName":"GotoJimuMainPage","arg":""}; on a JSONException nothing is sent.
	 */
	public static void communityWithUnity(Context context, String funcName, String arg){
		Log.i("MainActivity", funcName + ":" + arg);
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("funcName", funcName);
			jsonObj.put("arg", arg);
			ServiceCommunityWithUnity.communityWithUnity(context, CallUnityFunc, jsonObj.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * With a null item only "code" is set, so onResume reads null modelID and modelName and
	 * modelType 0.
	 */
	public static void startUnityActivity(Activity context, EduModelBean item, int code){
		Intent i = new Intent(context, MainActivity.class);
		if(item != null){
			i.putExtra("modelID", item.modelID);
			i.putExtra("modelName", item.modelName);
			i.putExtra("picPath", item.picPath);
			i.putExtra("modelType", item.modelType);
		}
		i.putExtra("code", code);
		context.startActivity(i);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Marks the bundle so onCreate can tell a restored start from a fresh one.
		outState.putBoolean("isSaveInstanceState", true);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);


		// Started here and bound in onResume, so the service is running before MyServiceConnection
		// attaches the handler.
		startService(new Intent(this, ServiceCommunityWithUnity.class));

		if(null != savedInstanceState){
			isSaveInstanceState = savedInstanceState.getBoolean("isSaveInstanceState");
		}


		AppManager.getActivityManager().add(this);

		// Runs before initUnity so BluetoothLib is set up, or the permission request issued, as
		// early as possible.
		getPermission();
		// Only success is logged; a failed unzip is ignored and startup continues.
		Utils.unZipBlockly(new Utils.IUnzipBlockly() {
			@Override
			public void unZipSuccessed() {
				Log.i("MainActivity", "success");
			}

			@Override
			public void unZipFailed() {

			}
		});
		unityCallback = new UnityCommandController(this);
		sUnityListener = new MyUnityListener();

		versionCheck();
		initUnity();
	}

	/**
	 * Sends stored firmware versions and file paths to Unity, each defaulting to an empty string
	 * when nothing is saved, then sends the sensor versions through sensorUpdate.
	 */
	private void initUnity(){
		PackageHelper.initUnityLanguage();
		SharePreferenceHelper helper = new SharePreferenceHelper();
		String mbVerCode = helper.getString("main_board_version_code", "");
		String mbFilePath = helper.getString("main_board_version_file", "");
		String sgVerCode = helper.getString("Steering_version_code", "");
		String sgFilePath = helper.getString("Steering_version_file", "");
		Log.i(tag, mbFilePath + ":" + mbVerCode);
		Log.i(tag, sgFilePath + ":" + sgVerCode);
		//充电保护
		boolean cp = helper.getBoolean("disable_while_charging", true);
		try {
			// A stored value of true, which is also the default, sends 1; false sends 0.
			CallUnityFunc("ChargeProtection",!cp ? 0 : 1);
			JSONObject job = new JSONObject();
			job.put("Version", sgVerCode);
			job.put("FilePath", sgFilePath);
			CallUnityFunc("SteeringEngineProgramVersion", job);

			job = new JSONObject();
			job.put("Version", mbVerCode);
			job.put("FilePath", mbFilePath);
			CallUnityFunc("MainboardProgramVersion", job);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		sensorUpdate();
	}

	@Override
	protected void onPause()
	{
		Log.i("MainActivity","onPause");
		//模式切换残留的指令停掉
		unityCallback.stopBlockly();
		unregisterPhonecallBroadcastReceiver();
		super.onPause();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// bind holds the result of bindService, so unbinding happens only when a binding was made.
		if(bind){
			unbindService(connection);
			bind = false;
		}
		Log.i("MainActivity", "onDestroy");
	}

	@Override
	protected void onResume() {
		super.onResume();
		Intent intent = getIntent();
		modelID = intent.getStringExtra("modelID");
		modelType = intent.getIntExtra("modelType", 0);
		code = intent.getIntExtra("code", -1);
		modelName = intent.getStringExtra("modelName");
		// Binds only once; bind stays true until onDestroy unbinds.
		if(!bind){
			connection = new MyServiceConnection();
			bind = this.bindService(new Intent(this, ServiceCommunityWithUnity.class), connection, Context.BIND_AUTO_CREATE);
		}
		// -2 opens the model scene in Unity with the model's id, name, picture path and type.
		if(code == -2){
			String picPath = intent.getStringExtra("picPath");
			modelType = intent.getIntExtra("modelType", 0);
			JSONObject jsonObj = new JSONObject();
			try {
				jsonObj.put("modelID", modelID);
				jsonObj.put("modelName", modelName);
				jsonObj.put("picPath", picPath);
				jsonObj.put("modelType", modelType);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			UnityPlayer.UnitySendMessage(mAckGameObjectName, "GotoScene", jsonObj.toString());
			// Resetting the extra keeps a later resume, such as after the photo picker, from
			// running this branch again.
			getIntent().putExtra("code", -1);
		}else if(code == 1){
			//修改舵机ID
			showWaitDialog();
			Log.i(tag, "修改舵机ID");
			JSONObject job = new JSONObject();
			try {
				job.put("funcName", "UnitySetupSteeringEngineID");
				job.put("arg", "");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			UnityPlayer.UnitySendMessage(mAckGameObjectName, "CallUnityFunc", job.toString());
			getIntent().putExtra("code", -1);
		}else if(code == 2){
			//设置
			 showWaitDialog();
            getIntent().putExtra("code", -1);
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					communityWithUnity(MainActivity.this, "GotoJimuMainPage", "");
				}
			}, 1500);
		}

		Log.i("MainActivity", "onResume");
		registerPhonecalBroadcastReceiver();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Replacing the intent lets onResume read the new launch extras.
		super.onNewIntent(intent);
		setIntent(intent);
		Log.i("MainActivity", "onNewIntent");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode){
			case DialogSelectPhoto.REQUEST_CAMERA:
				//拍照
				onCameraResult(resultCode, data);
				break;
			case DialogSelectPhoto.REQUEST_DICM:
				//相册
				onDicmResult(resultCode, data);
				break;
			case DialogSelectPhoto.REQUEST_CROP:
				//裁剪完成
				onCropResult(resultCode, data);
				break;
		}
	}

	@Override
	public void onReceiveData(String deviceAddress, byte cmd, byte[] bytes, int length){
		// Packets with command 3 are never sent to Unity.
		if(cmd != 3){ //命令3不回传给unity
			byte[] receiveByte = new byte[2];
			receiveByte[0] = (byte)length;
			receiveByte[1] = (byte)cmd;
			byte[] byt = deviceAddress.getBytes();
			byte[] backData = new byte[bytes.length+byt.length+3];
			backData[0] = (byte)byt.length;
			System.arraycopy(byt, 0, backData, 1, byt.length);
			System.arraycopy(receiveByte, 0, backData, byt.length+1, 2);
			System.arraycopy(bytes, 0, backData, byt.length+3, length);
			String strCallBack = new String(Base64.encode(backData, Base64.DEFAULT));
			Message message = handler.obtainMessage(OnMsgAck, strCallBack);
			handler.sendMessage(message);
		}
	}

	@Override
	public void onDisConnected(String address){
		Message message = handler.obtainMessage(OnDisConnenct, address);
		handler.sendMessage(message);
		m_connenctDevice = null;
		unityCallback.setConnenctDevice(m_connenctDevice);
	}

	@Override
	public void onConnectState(boolean isOk, String address) {
		String str = "";
		if(isOk){
			str = address;
			m_connenctDevice = str;
			unityCallback.setConnenctDevice(m_connenctDevice);
		}
		Message message = handler.obtainMessage(ConnenctCallBack, str);
		handler.sendMessage(message);
	}

	/**
	 * Builds the target image path as <user model dir>/<modelID>/<modelID>.jpg and crops the
	 * camera photo to 1000 by 750; a cancelled capture reports an empty path at once.
	 */
	private void onCameraResult(int resultCode, Intent data){
		String file = ExternalOverFroyoUtils.getModelDir(MyApplication.getApplication(), null) + String.format(Constants.CUSTOM_MODEL, Cache.getInstance().getUserId());
		File f = new File(file);
		if(!f.exists()){
			f.mkdirs();
		}
		String imgName = f.getAbsolutePath()+File.separator + modelID + File.separator + modelID + ".jpg";
		if (resultCode == Activity.RESULT_OK) {
			//不管是拍照还是相册，都加裁剪程序
			imgPath = BitmapFile.startCrop(this, Uri.fromFile(new File(DialogSelectPhoto.photoName)), DialogSelectPhoto.REQUEST_CROP, 1000, 750, imgName);
		}else{
			PhotographBack(this, "");
		}
	}

	/**
	 * Crops the picked gallery image to the same path as the camera flow; a result other than OK
	 * reports nothing back.
	 */
	private void onDicmResult(int resultCode, Intent data){
		if (resultCode == Activity.RESULT_OK) {
			String file = ExternalOverFroyoUtils.getModelDir(MyApplication.getApplication(), null) + String.format(Constants.CUSTOM_MODEL, Cache.getInstance().getUserId());
			File f = new File(file);
			if(!f.exists()){
				f.mkdirs();
			}
			String imgName = f.getAbsolutePath()+File.separator + modelID + File.separator + modelID + ".jpg";
			Uri uri = data.getData();
			imgPath = BitmapFile.startCrop(this, uri, DialogSelectPhoto.REQUEST_CROP, 1000, 750, imgName);
		}
	}

	/**
	 * Sends the cropped image path, or an empty string when the crop failed or no path was set.
	 */
	private void onCropResult(int resultCode, Intent data){
		if (resultCode == Activity.RESULT_OK) {
			if (!TextUtils.isEmpty(imgPath)) {
				PhotographBack(this, imgPath);
			}else{
				PhotographBack(this, "");
			}
		}else{
			PhotographBack(this, "");
		}
	}

	/**
	 * Returns b when the values are equal, e.g. Max(3, 3) returns the second 3.
	 */
	public int Max(int a, int b) {
		int value ;
		if (a <= b){
			value = b;
		}
		else{
			value = a;
		}
		return value;
	}
	
    /**
     * Sets the Unity object that all later handler messages target.
     */
    public void platformInit(String gameObjectName){
    		mAckGameObjectName = gameObjectName;
    }

    public void platformDestroy(){
    	
    }
    /**
     * Skipped when BluetoothLib init reported no Bluetooth.
     */
    public void startScan(){
    	if(m_haveBluetooth) {
			BluetoothLib.getInstance().startScan();
			Log.i(tag, "startScan");
		}
    }
    public void stopScan(){
		if(m_haveBluetooth) {
			BluetoothLib.getInstance().stopScan();
			Log.i(tag, "stopScan");
		}
    }
    /**
     * Also changes the message target, like platformInit.
     */
    public void OpenBluetooth(String gameObjectName){
		mAckGameObjectName = gameObjectName;
		if(m_haveBluetooth){
			BluetoothLib.getInstance().open();
		}
    }
    /**
     * Unlike the other calls, this one is not guarded by m_haveBluetooth.
     */
    public void Close(){
			BluetoothLib.getInstance().close();
    }
    /**
     * Returns false without asking BluetoothLib when Bluetooth is unavailable.
     */
    public boolean IsOpenBluetooth(){
		boolean re = false;
		if (m_haveBluetooth){
			re = BluetoothLib.getInstance().isOpen();
		}else{
			Log.i("MainActivity", "IsOpenBluetooth" + m_haveBluetooth);
		}
    	return re;
    }

	/**
	 * Clears the stored device at once instead of waiting for onDisConnected.
	 */
	public void DisConnenct(){
		BluetoothLib.getInstance().disConect();
		m_connenctDevice = null;
		unityCallback.setConnenctDevice(m_connenctDevice);
	}

	@Override
	public String notifyCallBack(String mac){
		device.add(mac);
		Message message = handler.obtainMessage(OnFoundDevice, mac);
		handler.sendMessage(message);
		return null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		return super.onKeyDown(keyCode, event);
	}

	public long GetUnixMs()
	{
		return System.currentTimeMillis();
	}
	/**
	 * The stored device is set only when onConnectState later reports success.
	 */
	public void ConnenctBluetooth(String addr) {
		BluetoothLib.getInstance().onConnect(addr);
	}
	/**
	 * Silently drops the data when no device is connected.
	 */
	public void SendMsg(byte cmd, byte[] bytes, int paramLen) throws UnsupportedEncodingException {
		if(m_connenctDevice != null){
			BluetoothLib.getInstance().sendData(m_connenctDevice, cmd, bytes, paramLen);
		}
	}
	public void SaveModelOrActions(String strs){
		if(sUnityListener != null){
		    sUnityListener.SaveModelOrActions(strs);
		}
	}
	
	public void DelModel(String strs){
		if(sUnityListener != null){
			sUnityListener.DelModel(strs);
		}
	}

	/**
	 * The listener's BackThirdApp runs only when a listener exists, but closeBlockly runs in every
	 * case.
	 */
	public void ActivityFinish(){
		if(sUnityListener != null){
			sUnityListener.BackThirdApp(this);
			isBack = true;
		}
		unityCallback.closeBlockly();
	}
	
	public void PublishModel(String name){
		if(sUnityListener != null){
			sUnityListener.PublishModel(this, name);
		}
	}
	
	public void ActivationRobot(String mcuId, String sn){
		if(sUnityListener != null){
			sUnityListener.ActivationRobot(this, mcuId, sn);
		}
	}

	/**
	 * A state of 1 enables sending, and any other value disables it.
	 */
	public void SetSendXTState(int state) {
		if (m_connenctDevice != null) {
			if (1 == state) {
				BluetoothLib.getInstance().SetSendXTState(m_connenctDevice, true);
			} else {
				BluetoothLib.getInstance().SetSendXTState(m_connenctDevice, false);
			}
		}
	}

	/**
	 * Both parameters are ignored; the dialog is shown unless already added, and its result comes
	 * back through onActivityResult.
	 */
	public void Photograph(String modelName, String file){
		DialogSelectPhoto dialogPhotoSource = DialogSelectPhoto.getInstance(true, false);
		if(!dialogPhotoSource.isAdded()){
			dialogPhotoSource.show(getFragmentManager(), "");
		}
	}
	
	public void SaveModel(String name, int type){
		if(sUnityListener != null){
			sUnityListener.SaveModel(name, type);
		}
	}
	
	/**
	 * Clears the xUtils in-memory image cache before posting the path to Unity as PhotographBack.
	 */
	public void PhotographBack(Context context, String picPath){
		x.image().clearMemCache();
		Message message = handler.obtainMessage(PhotographBack, picPath);
		handler.sendMessage(message);
	}
	/**
	 * 把funcName和arg打包成json，调用unity的CallUnityFunc
	 */
	public void CallUnityFunc(String funcName, Object arg){
		Log.i(tag, funcName + arg.toString());

		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("funcName", funcName);
			jsonObj.put("arg", arg);
			UnityPlayer.UnitySendMessage(mAckGameObjectName, "CallUnityFunc", jsonObj.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Below API 23 BluetoothLib is set up at once; otherwise, without the location grant, both
	 * branches issue the same request and setup waits for onRequestPermissionsResult.
	 */
	private void getPermission(){
		if (Build.VERSION.SDK_INT >= 23) {
			if(ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED){
				//进行权限请求
				if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
					PermissionHelper.requestPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION, REQUEST_LOCATION);
				}else{
					PermissionHelper.requestPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION, REQUEST_LOCATION);
				}
			}else{
				m_haveBluetooth = BluetoothLib.getInstance().init(this, this);
			}
		}else{
			m_haveBluetooth = BluetoothLib.getInstance().init(this, this);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if(grantResults != null && grantResults.length >0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
			m_haveBluetooth = BluetoothLib.getInstance().init(this, this);
		}
	}

	private void callUnityFunc(String json){
		unityCallback.blocklyCallUnity(json);
	}

	/**
	 * UnityCommandController gets the first chance; the listener is called only when the
	 * controller returns false.
	 */
	public void CallPlatformFunc(String funcName, String arg){
		boolean result = unityCallback.onUnityCallback(funcName, arg);
		if(!result && sUnityListener != null){
		    sUnityListener.CallPlatformFunc(this, funcName, arg);
		}
	}

	/**
	 * For "userId" returns the cached user's id, or "local" when no user is cached; any other name
	 * returns null.
	 */
	public String getUserData(String paramName){
		String result = null;
		if(USER_ID.equals(paramName)){
			result = "local";
			User u = Cache.getInstance().getUser();
			if(u != null){
				result = u.userId;
			}
		}
		return result;
	}

	/**
	 * Six hours is 21,600,000 ms; the stored time is updated only when older than that, but the
	 * version checks for types 3, 4 and every sensor type run on each call.
	 */
	private void  versionCheck(){
		SharePreferenceHelper helper = new SharePreferenceHelper();
		long lastUpdateTime = helper.getLong("app_update", 0);
		long currentTime = System.currentTimeMillis();
		//超过6个小时则记录本次检查时间
		if((currentTime - lastUpdateTime) > 6 * 60 * 60 * 1000){
			helper.put("app_update", currentTime);
		}
		PackageHelper.versionCheck(this, 3);
		PackageHelper.versionCheck(this, 4);
		for(JimuSensor.SensorType sensorType : JimuSensor.SensorType.values()){
			PackageHelper.versionCheck(this, sensorType.getType());
		}

	}
	/**
	 * An empty modelId falls back to the current model. A default model uses its downloaded folder
	 * if it has files, otherwise the bundled defaultProjects folder; e.g. "m1" with no download
	 * reads <model dir>data/blockly/Blockly/defaultProjects/m1/m1.config. Any other model reads
	 * from CustomModelDao.getDefaultModelPath().
	 */
	public String getBlocklyProjectList(String modelId, boolean isDefaultModel)
	{
		if(TextUtils.isEmpty(modelId)) {
			modelId = this.modelID;
		}
		String configPath;
		if(isDefaultModel){
			File model = new File(ExternalOverFroyoUtils.getModelDir(MyApplication.getApplication(), ModelType.DEFAULT) + modelId
					+ File.separator + modelId + File.separator);
			if(model.exists() && model.list() != null && model.list().length > 0) {
				configPath = model.getAbsolutePath() +File.separator;
			}else {
				configPath = ExternalOverFroyoUtils.getModelDir(MyApplication.getApplication(), null) +"data/blockly/Blockly/defaultProjects/" + modelId + "/";
			}
		}else{
			configPath = CustomModelDao.getDefaultModelPath()+ modelId + File.separator + modelId + File.separator;
		}
		configPath += modelId + ".config";
		Log.i("MainActivity", configPath );
		return FileHelper.readFileString(configPath, "");
	}

	public String getCustomModelList(){
		// Selects models with modelType 1, newest modelID first; a null query result becomes an
		// empty list before it is serialised.
		WhereBuilder wb = WhereBuilder.b("modelType", "=", 1).expr("ORDER BY modelID DESC");
		EduModelDao dao = new EduModelDao();
		List<EduModelBean> models = dao.select(wb);
		if(models == null){
			models = new ArrayList<>();
		}
		return JsonHelper.toJsonString(models);
	}
	/**
	 * Returns false for empty input or JSON that does not parse, without touching the database.
	 */
	public boolean deleteCustomModel(String customModel){
		boolean result = false;
		if(!TextUtils.isEmpty(customModel)){
			EduModelBean bean = JsonHelper.jsonToBean(customModel, EduModelBean.class);
			if(bean != null){
				EduModelDao dao = new EduModelDao();
				result = dao.delete(bean);
			}
		}
		return result;
	}

	/**
	 * Speaker support here is stubbed: this always answers false, and connectSpeaker reports a
	 * failure at once.
	 */
	public boolean isConnectedSpeaker(){
		return false;
	}

	public void connectSpeaker(String mac){
		onA2dpConnectFailed();
	}

	public void disConnectSpeaker(String mac){
		BluetoothLib.getInstance().disConnectSpeaker();
	}

	@Override
	public void onA2dpDeviceConnected(String address, BluetoothSocket socket) {
		Message message = handler.obtainMessage(ConnenctSpeakerCallBack, address);
		handler.sendMessage(message);
	}

	@Override
	public void onA2dpConnectFailed() {
		Message message = handler.obtainMessage(ConnenctSpeakerCallBack, "");
		handler.sendMessage(message);
	}

	/**
	 * Uses the field modelType, not the caller's model, to choose the base folder; stored types
	 * are one less than ModelType values. When <base>/<modelId>/<modelId>/<xmlId>.xml exists, the
	 * first matching project is removed from the config, the config is rewritten and the XML
	 * deleted; otherwise nothing changes and false is returned.
	 */
	public boolean DeleteBlocklyProjectByModelId(String modelId, String xmlId){
		String path;
		if((ModelType.DEFAULT.getType() - 1) == modelType){
			path = CustomModelDao.getDefaultModelPath();
			path+= modelId + File.separator;
		}else{
			path = CustomModelDao.getCustomModelPath();
			path+= modelId + File.separator;
		}

		File f = new File(path + modelId + File.separator + xmlId + ".xml");
		Log.i("MainActivity", f.getAbsolutePath());
		if(f.exists()){
			String configPath = path + modelId + File.separator + modelId + ".config";
			Log.i("MainActivity", configPath);
			String configContent = FileHelper.readFileString(configPath, null);
			Type type = new TypeToken<List<BlocklyProject>>(){}.getType();
			ArrayList<BlocklyProject> projects = JsonHelper.jsonToBean(configContent, type);
			if(projects == null)
				projects = new ArrayList<>();
			for(BlocklyProject project : projects){
				if(project.xmlId.equals(xmlId)){
					// Breaking right after remove stops the for-each loop before its iterator
					// advances over the changed list.
					projects.remove(project);
					break;
				}
			}
			configContent = JsonHelper.toJsonString(projects);
			Log.i("MainActivity", configContent);
			FileHelper.writeTxtFile(configPath, configContent, "utf-8");
			f.delete();
			return true;
		}
		return false;
	}

	/**
	 * Depends on modelID and modelType, which onResume and initModel set.
	 */
	public String getModelPath(){
		String path = "";
		if((ModelType.DEFAULT.getType() - 1) == modelType){
			path = CustomModelDao.getDefaultModelPath()+ modelID;
		}else{
			path = CustomModelDao.getCustomModelPath()+ modelID ;
		}
		return path;
	}

	/**
	 * 1 creates, 2 updates and 3 deletes a file record; any other value returns false. modelType +
	 * 1 converts the stored zero-based type back to the DAO's numbering.
	 */
	public boolean operateFile(String modelId, int modelType, String path, int operateType){
		CustomModelFileDao dao = new CustomModelFileDao();
		String userId = Cache.getInstance().getUserId();
		File file = new File(path);
		boolean result = false;
		switch (operateType){
			case 1:
				result = dao.newFile(userId, modelId, modelType + 1, file);
				break;
			case 2:
				result = dao.updateFile(userId, file);
				break;
			case 3:
				result = dao.deleteFile(userId, file);
				break;
		}
		Log.i("MainActivity", path);
		return result;
	}

	public void unityLog(int level, String tag, String logStr){
		// 0 maps to error, 1 to info and 2 to debug; any other level logs as verbose.
		switch (level){
			case 0:
				Log.e(tag, logStr);
				break;
			case 1:
				Log.i(tag, logStr);
				break;
			case 2:
				Log.d(tag, logStr);
				break;
			default:
				Log.v(tag, logStr);
				break;
		}
	}

	/**
	 * Reads each sensor's stored version and file path under the keys <name>Version and
	 * <name>FilePath and sends one SensorProgramVersion call per sensor type.
	 */
	private void sensorUpdate(){
		SharePreferenceHelper helper = new SharePreferenceHelper();
		//传感器更新
		for(JimuSensor.SensorType type : JimuSensor.SensorType.values()){
			String pgVersion = helper.getString(type.getName() + "Version", "");
			String pgFilePath = helper.getString(type.getName() + "FilePath", "");
			int sensorType = type.getType();
			sensorUpdate(sensorType, pgVersion, pgFilePath);
		}
	}

	private void sensorUpdate(int sensorType, String pgVersion, String pgFilePath){
		try {
			JSONObject job = new JSONObject();
			job.put("Version", pgVersion);
			job.put("FilePath", pgFilePath);
			job.put("sensorType", sensorType);
			CallUnityFunc("SensorProgramVersion", job);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The same receiver instance is reused and registered again on every resume after onPause
	 * unregisters it.
	 */
	private void registerPhonecalBroadcastReceiver() {
		if (phonecallBroadcastReceiver == null) {
			phonecallBroadcastReceiver = new BroadcastReceiverMgr();
		}
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.intent.action.PHONE_STATE");
		intentFilter.setPriority(Integer.MAX_VALUE);
		registerReceiver(phonecallBroadcastReceiver, intentFilter);
	}

	private void unregisterPhonecallBroadcastReceiver() {
		if (phonecallBroadcastReceiver != null) {
			unregisterReceiver(phonecallBroadcastReceiver);
		}
	}

	/**
	 * Takes the call state from TelephonyManager rather than the broadcast; only an incoming ring
	 * stops running blockly commands, and the other states are just logged.
	 */
	private class BroadcastReceiverMgr extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("android.intent.action.PHONE_STATE".equals(action)) {
				String phoneNumber = intent.getStringExtra("incoming_number");
				TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				int state = telephony.getCallState();
				switch (state) {
					case TelephonyManager.CALL_STATE_IDLE:
						Log.i(tag, "电话挂断=" + phoneNumber);
						break;
					case TelephonyManager.CALL_STATE_OFFHOOK:
						Log.i(tag, "通话中=" + phoneNumber);
						break;
					case TelephonyManager.CALL_STATE_RINGING:
						Log.i(tag, "等待接电话=" + phoneNumber);
						unityCallback.stopBlockly();
						break;
				}
			}
		}
	}
	
	/**
	 * Replaces the model fields read by getModelPath, getBlocklyProjectList and
	 * DeleteBlocklyProjectByModelId; the next onResume overwrites them again from the intent
	 * extras.
	 */
	public boolean initModel(String info){
    	boolean result = true;
    	EduModelBean modelBean = JsonHelper.jsonToBean(info, EduModelBean.class);
    	if(modelBean == null){
    		result = false;
    	}else{
			modelID = modelBean.modelID;
			modelName = modelBean.modelName;
			modelType = modelBean.modelType;
    	}
    	return result;
	}




	/**
	 * Gives the bound service this activity's handler, which is how communityWithUnity messages
	 * reach Unity.
	 */
	private class MyServiceConnection implements ServiceConnection {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			ServiceCommunityWithUnity.MyBinder mb = (ServiceCommunityWithUnity.MyBinder) service;
			communityService = mb.getService();
			communityService.setHandler(handler);
			bind = true;
			Log.i(tag, "onServiceConnected");
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// Clears the service's handler so it no longer posts to this activity.
			communityService.setHandler(null);
			Log.i(tag, "onServiceDisconnected");
		}
	}

	/**
	 * Each call creates a new fragment and overwrites the field, so hideWaitDialog can remove only
	 * the most recent one.
	 */
	public void showWaitDialog(){
		dialogWait = WaitDialog.newInstance("");
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.add(android.R.id.content, dialogWait);
		ft.commit();
	}
	/**
	 * Runs on the UI thread whatever the caller's thread; a failed removal is logged and the
	 * reference is kept.
	 */
	public void hideWaitDialog(){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(dialogWait != null){
					try {
						FragmentTransaction	ft = getFragmentManager().beginTransaction();
						ft.remove(dialogWait);
						ft.commit();
						dialogWait = null;
					} catch (Exception e) {
						Log.e(tag, "关闭对话框失败：" + e.getMessage());
					}
				}
			}
		});
	}


}
