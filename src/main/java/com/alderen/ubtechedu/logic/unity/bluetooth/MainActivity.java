/*
 * Hosts the Unity player and bridges it to Android: Bluetooth callbacks, photo results and service
 * traffic become Handler messages, and each message is forwarded by name to the Unity game object
 * held in mAckGameObjectName. The public methods wrap Bluetooth scanning, connecting and sending,
 * along with model lists, model deletion, Blockly project files and the wait dialog. State is
 * shared across these paths, mainly the connected device address, which is mirrored into
 * UnityCommandController, and the current model ID and type. In onCreate the service is started,
 * Bluetooth is initialised or permission is requested, and version data is pushed to Unity. Each
 * onResume re-reads the launch extras, binds the service and acts on the "code" extra; onPause
 * stops Blockly and drops the phone-state receiver.
 */
package com.alderen.ubtechedu.logic.unity.bluetooth;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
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
import com.alderen.ubtechedu.AppManager;
import com.alderen.ubtechedu.MyApplication;
import com.alderen.ubtechedu.PackageHelper;
import com.alderen.ubtechedu.base.JsonHelper;
import com.alderen.ubtechedu.base.PermissionHelper;
import com.alderen.ubtechedu.base.bmp.BitmapFile;
import com.alderen.ubtechedu.base.cache.ExternalOverFroyoUtils;
import com.alderen.ubtechedu.base.cache.FileHelper;
import com.alderen.ubtechedu.base.dialog.DialogSelectPhoto;
import com.alderen.ubtechedu.base.dialog.WaitDialog;
import com.alderen.ubtechedu.base.log.Log;
import com.alderen.ubtechedu.bean.DeleteModelParamsBean;
import com.alderen.ubtechedu.bean.ResponseBean;
import com.alderen.ubtechedu.bean.ReturnDeleteModelBean;
import com.alderen.ubtechedu.bean.UploadFailedBean;
import com.alderen.ubtechedu.core.db.bean.EduModelBean;
import com.alderen.ubtechedu.core.db.dao.CustomModelDao;
import com.alderen.ubtechedu.core.db.dao.CustomModelFileDao;
import com.alderen.ubtechedu.core.db.dao.EduModelDao;
import com.alderen.ubtechedu.http.Api;
import com.alderen.ubtechedu.logic.blockly.Utils;
import com.alderen.ubtechedu.logic.blockly.bean.BlocklyProject;
import com.alderen.ubtechedu.logic.blockly.bean.JimuSensor;
import com.alderen.ubtechedu.logic.blockly.command.UnityCommandController;
import com.alderen.ubtechedu.logic.cache.Cache;
import com.alderen.ubtechedu.logic.cache.Constants;
import com.alderen.ubtechedu.logic.cache.SharePreferenceHelper;
import com.alderen.ubtechedu.logic.login.userSystem.Bean.ModelInfoBean;
import com.alderen.ubtechedu.logic.login.userSystem.view.UserSystemActivity;
import com.alderen.ubtechedu.logic.model.ModelType;
import com.alderen.ubtechedu.logic.service.ServiceCommunityWithUnity;
import com.alderen.ubtechedu.logic.unity.UnityPlayerNativeActivity;
import com.alderen.ubtechedu.logic.unity.base.BluetoothLib;
import com.alderen.ubtechedu.services.AccountSyncServiceInterfaceImp;
import com.alderen.ubtechedu.services.SyncOperateDao;
import com.alderen.ubtechedu.utils.FileUtils;
import com.alderen.ubtechedu.utils.LogUtils;
import com.alderen.ubtechedu.utils.SystemUtil;
import com.alderen.ubtechedu.utils.TimeTools;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.db.sqlite.WhereBuilder;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Handler subclass warning is suppressed; the handler is an inner instance that forwards messages
 * to Unity and can call finish() on this activity.
 */
@SuppressLint("HandlerLeak")
public class MainActivity extends UnityPlayerNativeActivity implements
		BluetoothLib.DeviceListener {

	/**
	 * The wait-dialog fragment currently shown, or null. showWaitDialog sets it and hideWaitDialog
	 * removes it, then sets it back to null.
	 */
	private Fragment dialogWait;
	private final String DELETE = "delete";
	/**
	 * User key used when no "user_id" is stored. It keys the model-info object in preferences and
	 * marks the local, not-logged-in case in deleteCustomModel and deleteModel.
	 */
	private final String LOCAL_USER_KEY = "localUser";
	public static final String CALL_QUIT_SETTING = "JIMUEducationExitSetting";
	/**
	 * Compared against the function name in CallPlatformFunc; together with personalCenterFlag 3
	 * it opens UserSystemActivity instead of going through the normal callback chain.
	 */
	public final String QUIT_MYMODELVIEW = "QuitMyModelView";
	public static final String CALL_QUIT_NEW_MODEL = "QuitCreateNewModel";
	private final String tag = "MainActivity";
	private ArrayList<String> device = new ArrayList<String>();
	/**
	 * Read from the intent in onResume, set by initModel, and forced to 1 in CallPlatformFunc.
	 * getModelPath and DeleteBlocklyProjectByModelId compare it against
	 * ModelType.DEFAULT.getType() - 1 to choose the default or the custom model folder.
	 */
	private int modelType;// 0默认 1：自定义
	/**
	 * Address of the connected Bluetooth device, or null when none is connected. SendMsg and
	 * SetSendXTState do nothing while it is null, and every change is copied into unityCallback.
	 */
	private String m_connenctDevice;
	/**
	 * Unity game object that receives every UnitySendMessage from this class; platformInit and
	 * OpenBluetooth replace it with a name supplied by the caller.
	 */
	private String mAckGameObjectName = "MainClient";
	/**
	 * Holds the result of BluetoothLib.init. It starts as true, so before init runs (for example
	 * while the location permission is still pending) the scan and open calls still reach
	 * BluetoothLib.
	 */
	private boolean m_haveBluetooth = true;// 是否有蓝牙
	/**
	 * Message "what" codes for handler; each code except FinishUnityActivity maps to one Unity
	 * method name in handleMessage.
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
	/**
	 * This value is also the base of REQUEST_LOCATION, which is 19 + 112 = 131.
	 */
	public static final int REQUEST_RECORD_AUDIO_PERMISSION = 19;// 权限回调
	private UnityCommandController unityCallback;
	private MyUnityListener sUnityListener;
	private Boolean mInitFlag = false;
	private String modelID;
	private String modelName;
	private SharePreferenceHelper sharePreferenceHelper;
	private String imgPath;
	/**
	 * Launch code taken from the intent in onResume; -1 means nothing pending. Each handled branch
	 * writes -1 back into the intent so a later resume does not repeat the action.
	 */
	private int code = -1;
	private boolean isBack = true;
	/**
	 * True when onCreate received a bundle written by onSaveInstanceState, meaning the activity is
	 * being recreated.
	 */
	private boolean isSaveInstanceState = false;
	/**
	 * Set to true when onActivityResult receives data and reset in onCreate and onNewIntent. While
	 * true, onResume skips the code 3 "EnterMyModelView" step, so returning from the photo picker
	 * does not re-enter the view.
	 */
	private boolean isModifyPhotos = false;
	private SyncOperateDao syncOperateDao;

	/**
	 * Created while the activity is constructed, so messages posted from Bluetooth callbacks, the
	 * bound service or other threads are handled on that thread. Every case calls toString on
	 * msg.obj, so senders must supply a non-null obj.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg != null) {
				switch (msg.what) {
				case OnMsgAck:
					UnityPlayer.UnitySendMessage(mAckGameObjectName,
							"OnMsgAck", msg.obj.toString());
					break;
				case OnFoundDevice:
					UnityPlayer.UnitySendMessage(mAckGameObjectName,
							"OnFoundDevice", msg.obj.toString());
					break;
				case OnDisConnenct:
					UnityPlayer.UnitySendMessage(mAckGameObjectName,
							"OnDisConnenct", msg.obj.toString());
					break;
				case ConnenctCallBack:
					UnityPlayer.UnitySendMessage(mAckGameObjectName,
							"ConnenctCallBack", msg.obj.toString());
					break;
				case TimerForUnity:
					UnityPlayer.UnitySendMessage(mAckGameObjectName,
							"TimerForUnity", msg.obj.toString());
					break;
				case PhotographBack:
					UnityPlayer.UnitySendMessage(mAckGameObjectName,
							"PhotographBack", msg.obj.toString());
					break;
				case Goto_Unity:
					UnityPlayer.UnitySendMessage(mAckGameObjectName,
							"GotoScene", msg.obj.toString());
					break;
				case DownLoadModel:
					UnityPlayer.UnitySendMessage(mAckGameObjectName,
							"DownloadModel", msg.obj.toString());
					break;
				case ChangeModelName:
					UnityPlayer.UnitySendMessage(mAckGameObjectName,
							"ChangeRobotShowName", msg.obj.toString());
					break;
				case DeleteModel:
					UnityPlayer.UnitySendMessage(mAckGameObjectName,
							"DeleteModel", msg.obj.toString());
					break;
				case FinishUnityActivity:
					finish();
					break;
				// The JSON goes both to Unity's CallUnityFunc and to
				// unityCallback.blocklyCallUnity, so the Blockly side sees the same payload.
				case CallUnityFunc:
					Log.i("MainActivity",
							"CallUnityFunc 390:" + msg.obj.toString());
					String json = msg.obj.toString();
					UnityPlayer.UnitySendMessage(mAckGameObjectName,
							"CallUnityFunc", json);
					callUnityFunc(json);
					break;
				case ConnenctSpeakerCallBack:
					UnityPlayer.UnitySendMessage(mAckGameObjectName,
							"ConnenctSpeakerCallBack",
							msg.obj.toString());
					break;
				default:
					break;
				}
			}
		}
	};

	/**
	 * Waits one second on handler, then quits the Unity player if one exists, removes the wait
	 * dialog and finishes. The try block covers only the posting, not the delayed work.
	 */
	public void finishSelf() {
		try {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (null != mUnityPlayer) {
						mUnityPlayer.quit();
					}
					hideWaitDialog();
					finish();
				}
			}, 1 * 1000);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Passes arg to the service unchanged under the CallUnityFunc code; the caller must already
	 * have built the funcName/arg JSON that handler forwards to Unity.
	 */
	public static void communityWithUnity(Context context, String arg) {
		ServiceCommunityWithUnity.communityWithUnity(context, CallUnityFunc,
				arg);
	}

	/**
	 * Wraps the pair into JSON before handing it to the service, for example ("GotoJimuMainPage",
	 * "") becomes {"funcName":"GotoJimuMainPage","arg":""}. If building the JSON fails, nothing is
	 * sent.
	 */
	public static void communityWithUnity(Context context, String funName,
			String arg) {
		Log.i("MainActivity", funName + ":" + arg);
		JSONObject job = new JSONObject();
		try {
			job.put("funcName", funName);
			job.put("arg", arg);
			ServiceCommunityWithUnity.communityWithUnity(context,
					CallUnityFunc, job.toString());
			LogUtils.e("JSON=" + job.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Model extras are added only when item is non-null, but "code" is always set. onResume acts
	 * on it: -2 opens the model scene, 1 starts steering-engine ID setup, 2 goes to the main page,
	 * and 3 enters the model view.
	 */
	public static void startUnityActivity(Activity context, EduModelBean item,
			int code) {
		Intent intent = new Intent(context, MainActivity.class);
		if (item != null) {
			intent.putExtra("modelID", item.modelID);
			intent.putExtra("modelName", item.modelName);
			intent.putExtra("picPath", item.picPath);
			intent.putExtra("modelType", item.modelType);
		}
		intent.putExtra("code", code);
		context.startActivity(intent);
	}

	public String getModelId() {
		return modelID;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Marks the bundle so that onCreate can tell a recreation apart from a fresh start.
		outState.putBoolean("isSaveInstanceState", true);
		super.onSaveInstanceState(outState);
	}

	// Unity Oncreate
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters here. The service is started before onResume binds it, getPermission
		// initialises Bluetooth now or after the permission reply, and unityCallback and
		// sUnityListener must exist before Unity or Bluetooth callbacks arrive. personalCenterFlag
		// defaults to 0 when the extra is missing, while onResume's code defaults to -1.
		super.onCreate(savedInstanceState);
		startService(new Intent(this, ServiceCommunityWithUnity.class));
		if (savedInstanceState != null) {
			isSaveInstanceState = savedInstanceState
					.getBoolean("isSaveInstanceState");
		}
		sharePreferenceHelper = new SharePreferenceHelper();
		AppManager.getActivityManager().add(this);
		getPermission();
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
		isModifyPhotos = false;
		// Created once here; the sync implementation is not used elsewhere in this class.
		mAccountSyncServiceInterfaceImp = new AccountSyncServiceInterfaceImp();
		personalCenterFlag = getIntent().getIntExtra("code", 0);
		syncOperateDao = new SyncOperateDao();
		// Lets the listener close this activity's wait dialog once its own work finishes.
		sUnityListener
				.setHideWaitDialogListener(new MyUnityListener.HideWaitDialog() {

					@Override
					public void hideWaitDialogListener() {
						hideWaitDialog();
					}
				});
	}

	/**
	 * Reads the stored main-board and steering-engine firmware version and file path, using empty
	 * strings when they are unset, and sends them to Unity with the charge-protection flag. Charge
	 * protection defaults to on, which is sent as 1. sensorUpdate then sends the same kind of data
	 * for each sensor type.
	 */
	private void initUnity() {
		PackageHelper.initUnityLanguage();
		sharePreferenceHelper = new SharePreferenceHelper();
		String mainBoardVersionCode = sharePreferenceHelper.getString(
				"main_board_version_code", "");
		String mainBoardVersionFile = sharePreferenceHelper.getString(
				"main_board_version_file", "");
		String steeringVersionCode = sharePreferenceHelper.getString(
				"Steering_version_code", "");
		String steeringVersionFile = sharePreferenceHelper.getString(
				"Steering_version_file", "");
		Log.i("Test", mainBoardVersionFile + ":" + mainBoardVersionCode);
		Log.i("Test", steeringVersionFile + ":" + steeringVersionCode);
		boolean disableWhileCharging = sharePreferenceHelper.getBoolean(
				"disable_while_charging", true);
		try {
			// Each call builds {"funcName":name,"arg":value}; here this gives
			// {"funcName":"ChargeProtection","arg":1} when the preference is unset.
			CallUnityFunc("ChargeProtection",
					disableWhileCharging ? 1 : 0);
			JSONObject job = new JSONObject();
			job.put("Version", steeringVersionCode);
			job.put("FilePath", steeringVersionFile);
			CallUnityFunc("SteeringEngineProgramVersion",
					job);
			JSONObject job2 = new JSONObject();
			job2.put("Version",
					mainBoardVersionCode);
			job2.put("FilePath", mainBoardVersionFile);
			CallUnityFunc("MainboardProgramVersion", job2);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sensorUpdate();
		LogUtils.e("initUnity");
	}

	@Override
	protected void onPause() {
		LogUtils.e("Main_onPause");
		if (unityCallback != null) {
			unityCallback.stopBlockly();
		}
		unregisterPhonecallBroadcastReceiver();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		LogUtils.e("Main_onDestroy_1");
		super.onDestroy();
		// The service is unbound only if bindService succeeded, and the flag is cleared so a later
		// resume would bind again.
		if (bind) {
			unbindService(connection);
			bind = false;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Intent intent = getIntent();
		modelID = intent.getStringExtra("modelID");
		modelType = intent.getIntExtra("modelType", 0);
		code = intent.getIntExtra("code", -1);
		modelName = intent.getStringExtra("modelName");
		if (!bind) {
			connection = new MyServiceConnection();
			bind = bindService(new Intent(MainActivity.this,
					ServiceCommunityWithUnity.class), connection, BIND_AUTO_CREATE);
		}
		LogUtils.e("onResume :" + code + "   " + isModifyPhotos);
		// Sends GotoScene with the model's ID, name, picture path and type, for example
		// {"modelID":"M1","modelName":"Car","picPath":"...","modelType":1}.
		if (code == -2) {
			String picPath = intent.getStringExtra("picPath");
			modelType = intent.getIntExtra("modelType", 0);
			JSONObject job = new JSONObject();
			try {
				job.put("modelID", modelID);
				job.put("modelName", modelName);
				job.put("picPath", picPath);
				job.put("modelType", modelType);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			UnityPlayer.UnitySendMessage(mAckGameObjectName, "GotoScene",
					job.toString());
			getIntent().putExtra("code", -1);
		} else if (code == 1) {
			// Shows the wait dialog and asks Unity to start the steering-engine ID setup directly
			// through UnitySendMessage.
			showWaitDialog();
			Log.i("MainActivity", "修改舵机ID");
			JSONObject job = new JSONObject();
			try {
				job.put("funcName", "UnitySetupSteeringEngineID");
				job.put("arg", "");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			UnityPlayer.UnitySendMessage(mAckGameObjectName, "CallUnityFunc",
					job.toString());
			getIntent().putExtra("code", -1);
		} else if (code == 2) {
			// Waits 1.5 seconds before routing "GotoJimuMainPage" through the service, while the
			// wait dialog stays up.
			showWaitDialog();
			getIntent().putExtra("code", -1);
			handler.postDelayed(new Runnable() {
				public void run() {
					communityWithUnity(MainActivity.this,
							"GotoJimuMainPage", "");
				}
			}, 1500);
		} else if (code == 3 && !isModifyPhotos) {
			// Skipped when isModifyPhotos is true, so returning from a photo result does not
			// re-enter the model view; in that case the code 3 extra is not reset here.
			showWaitDialog();
			getIntent().putExtra("code", -1);
			JSONObject job = new JSONObject();
			try {
				job.put("funcName", "EnterMyModelView");
				job.put("arg", "");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			UnityPlayer.UnitySendMessage(mAckGameObjectName, "CallUnityFunc",
					job.toString());
		}
		registerPhonecalBroadcastReceiver();
		LogUtils.e("onResume");

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so that the next onResume reads this intent's extras instead
		// of the original launch intent.
		setIntent(intent);
		isModifyPhotos = false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// onCropResult runs for every result, whatever the request code, so Unity always gets a
		// PhotographBack. For camera and gallery results with data, a second PhotographBack
		// follows with the computed image path.
		super.onActivityResult(requestCode, resultCode, data);
		onCropResult(resultCode, data);
		if (data != null) {
			String modelIdPath = data.getStringExtra("modelIdPath");
			isModifyPhotos = true;
			LogUtils.e("modelId=" + modelID);
			LogUtils.e("modelIdPath=" + modelIdPath);

			if (resultCode == RESULT_OK) {
				if (requestCode == DialogSelectPhoto.REQUEST_CAMERA
						|| requestCode == DialogSelectPhoto.REQUEST_DICM) {
					// Creates the model's image folder if it is missing. The image is named
					// <modelIdPath>/<modelID>.jpg, reported to Unity and uploaded with the
					// "update" action.
					File dir = new File(modelIdPath);
					if (!dir.exists()) {
						dir.mkdirs();
					}
					String imgName = modelIdPath + File.separator + modelID
							+ ".jpg";
					PhotographBack(MainActivity.this, imgName);
					LogUtils.e("图片路径=" + modelIdPath);
					FileUtils.uploadFile("update", imgName, modelID);
				}

			}

		}

	}

	@Override
	public void onReceiveData(String address, byte cmd, byte[] data, int len) {
		if (cmd != 3) {
			byte[] addre=address.getBytes();
			// Both values are cast to byte, so a len above 255 wraps; for example 300 is sent as
			// 44.
			byte[] dataLen = { (byte) len, cmd};
			// Example: address "AB:CD" (5 bytes), cmd 8, len 2, data {1,2} gives length 1+5+2+2 =
			// 10 and the frame {5,'A','B',':','C','D',2,8,1,2}. The array is sized by data.length
			// but only len bytes are copied, so len must not exceed data.length.
			int length = 1 + addre.length + 2 + data.length;
			byte[] dataResult = new byte[length];
			dataResult[0] = (byte) addre.length;
			System.arraycopy(addre, 0, dataResult, 1, addre.length);
			System.arraycopy(dataLen, 0, dataResult, addre.length + 1, 2);
			System.arraycopy(data, 0, dataResult, addre.length + 3, len);
			String str = new String(Base64.encode(dataResult, Base64.DEFAULT));
			Message msg = handler.obtainMessage(OnMsgAck, str);
			handler.sendMessage(msg);
		}
	}

	@Override
	public void onDisConnected(String address) {
		// Unity gets the address of the lost device, then the local and controller copies of the
		// connected device are cleared.
		Message msg = handler.obtainMessage(OnDisConnenct, address);
		handler.sendMessage(msg);
		m_connenctDevice = null;
		unityCallback.setConnenctDevice(m_connenctDevice);
	}

	@Override
	public void onConnectState(boolean connected, String address) {
		// A failed connection sends an empty string to Unity's ConnenctCallBack; a success sends
		// the address and records it as the connected device.
		String ret = "";
		if (connected) {
			ret = address;
			m_connenctDevice = address;
			unityCallback.setConnenctDevice(m_connenctDevice);
		}
		Message msg = handler.obtainMessage(ConnenctCallBack, ret);
		handler.sendMessage(msg);
	}

	private void onCameraResult(int resultCode, Intent data) {

		// 创建模型图片存放路径
		String files = ExternalOverFroyoUtils.getModelDir(
				MyApplication.getApplication(), null)
				+ String.format(Constants.CUSTOM_MODEL, Cache.getInstance()
						.getUserId());
		File f = new File(files);
		if (!f.exists()) {
			f.mkdirs();
		}
		String imgName = f.getAbsolutePath() + File.separator + modelID
				+ File.separator + modelID + ".jpg";
		// 通过相机返回获取图片
		if (resultCode == RESULT_OK) {
			imgPath = BitmapFile.startCrop(this,
					Uri.fromFile(new File(DialogSelectPhoto.photoName)),
					DialogSelectPhoto.REQUEST_CROP, 1000, 750, imgName);
		} else {
			PhotographBack(MainActivity.this, "");
		}
	}

	private void onDicmResult(int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			// 创建模型图片存放路径
			String files = ExternalOverFroyoUtils.getModelDir(
					MyApplication.getApplication(), null)
					+ String.format(Constants.CUSTOM_MODEL, Cache.getInstance()
							.getUserId());
			File f = new File(files);
			if (!f.exists()) {
				f.mkdirs();
			}
			String imgName = f.getAbsolutePath() + File.separator + modelID
					+ File.separator + modelID + ".jpg";
			Uri uri = data.getData(); // 获得系统返回的照片URI
			imgPath = BitmapFile.startCrop(this, uri,
					DialogSelectPhoto.REQUEST_CROP, 1000, 750, imgName);
		}
	}

	private void onCropResult(int resultCode, Intent data) {
		// Unity receives imgPath only if the result is OK and a crop path was recorded; any other
		// outcome sends an empty path so the Unity side still gets an answer.
		if (resultCode == RESULT_OK) {
			if (!TextUtils.isEmpty(imgPath)) {
				PhotographBack(MainActivity.this, imgPath);
			} else {
				PhotographBack(MainActivity.this, "");
			}
		} else {
			PhotographBack(MainActivity.this, "");
		}
	}

	public int Max(int a, int b) {
		return a > b ? a : b;
	}

	public void platformInit(String name) {

		// Sets the Unity object that handler and CallUnityFunc address; it should be called before
		// any messages are expected.
		mAckGameObjectName = name;

	}

	public void platformDestroy() {

	}

	public void startScan() {
		// Skipped when BluetoothLib.init reported no Bluetooth; stopScan uses the same guard.
		if (m_haveBluetooth) {
			BluetoothLib.getInstance().startScan();
			Log.i("MainActivity", "startScan");
		}
	}

	public void stopScan() {
		if (m_haveBluetooth) {
			BluetoothLib.getInstance().stopScan();
			Log.i("MainActivity", "stopScan");
		}
	}

	public void OpenBluetooth(String name) {
		// Also updates the target game object, so later callbacks go to the object that asked for
		// Bluetooth to be opened.
		mAckGameObjectName = name;
		if (m_haveBluetooth)
			BluetoothLib.getInstance().open();
	}

	public void Close() {
		BluetoothLib.getInstance().close();
	}

	public boolean IsOpenBluetooth() {
		// Returns false without asking BluetoothLib when the device has no Bluetooth.
		if (m_haveBluetooth) {
			return BluetoothLib.getInstance().isOpen();
		} else
			Log.i("MainActivity", "IsOpenBluetooth" + m_haveBluetooth);
		return false;
	}

	public void DisConnenct() {
		// Clears the connected device immediately, without waiting for an onDisConnected callback.
		BluetoothLib.getInstance().disConect();
		m_connenctDevice = null;
		unityCallback.setConnenctDevice(m_connenctDevice);
	}

	public String notifyCallBack(String str) {
		// Every reported device is appended, duplicates included, and also forwarded to Unity as
		// OnFoundDevice; the return value is always null.
		device.add(str);
		Message msg = handler.obtainMessage(OnFoundDevice, str);
		handler.sendMessage(msg);
		return null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	// 时间戳
	public long GetUnixMs() {
		return System.currentTimeMillis();
	}

	public void ConnenctBluetooth(String address) {
		BluetoothLib.getInstance().onConnect(address);
	}

	public void SendMsg(byte cmd, byte[] data, int len)
			throws UnsupportedEncodingException {
		// Data is dropped without notice while no device is connected.
		if (m_connenctDevice != null) {
			BluetoothLib.getInstance().sendData(m_connenctDevice, cmd, data,
					len);
		}
	}

	public void SaveModelOrActions(String json) {
		if (sUnityListener != null) {
			sUnityListener.SaveModelOrActions(json);
		}
	}

	public void DelModel(String json) {
		if (sUnityListener != null) {
			sUnityListener.DelModel(json);
		}
	}

	public void ActivityFinish() {
		LogUtils.e("ActivityFinish");
		// Hands the exit over to the listener's BackThirdApp and then closes Blockly. isBack is
		// set only when a listener exists.
		if (sUnityListener != null) {
			sUnityListener.BackThirdApp(MainActivity.this);
			isBack = true;
		}
		if (unityCallback != null) {
			unityCallback.closeBlockly();
		}
	}

	public void PublishModel(String modelName) {
		if (sUnityListener != null) {
			sUnityListener.PublishModel(MainActivity.this, modelName);
		}
	}

	public void ActivationRobot(String mcuId, String sn) {
		if (sUnityListener != null) {
			sUnityListener.ActivationRobot(MainActivity.this, mcuId, sn);
		}
	}

	public void SetSendXTState(int state) {
		// State 1 turns the flag on and any other value turns it off; nothing happens while no
		// device is connected.
		if (m_connenctDevice != null) {
			if (1 == state) {
				BluetoothLib.getInstance().SetSendXTState(m_connenctDevice,
						true);
			} else {
				BluetoothLib.getInstance().SetSendXTState(m_connenctDevice,
						false);
			}
		}
	}

	public void Photograph(String name, String path) {
		// name and path are not used. The shared photo dialog is shown only if it is not already
		// added, which avoids a second show of the same fragment.
		DialogSelectPhoto dialogPhotoSource = DialogSelectPhoto.getInstance(
				true, false);
		if (!dialogPhotoSource.isAdded()) {
			dialogPhotoSource.show(getFragmentManager(), "");
		}
	}

	public void SaveModel(String name, int modelType) {
		if (sUnityListener != null) {
			sUnityListener.SaveModel(name, modelType);
		}
	}

	public void PhotographBack(Context context, String path) {
		// Posts through handler so that the Unity call happens on the handler's thread; context is
		// not used.
		Message msg = handler.obtainMessage(PhotographBack, path);
		handler.sendMessage(msg);
	}

	public void CallUnityFunc(String funName, Object arg) {
		// arg must be non-null because it is logged with toString. A JSONObject arg is nested
		// inside the wrapper, for example
		// {"funcName":"SensorProgramVersion","arg":{"Version":"","FilePath":"","sensorType":...}}.
		// Unlike PhotographBack, this sends on the calling thread.
		Log.i("MainActivity", funName + arg.toString());
		JSONObject job = new JSONObject();
		try {
			job.put("funcName", funName);
			job.put("arg", arg);
			UnityPlayer.UnitySendMessage(mAckGameObjectName, "CallUnityFunc",
					job.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private ServiceConnection connection;
	/**
	 * Set when the binding connects; it is the service that receives handler so it can post
	 * messages to Unity.
	 */
	private ServiceCommunityWithUnity communityService;
	/**
	 * True once bindService returns true, and set again in onServiceConnected; onDestroy uses it
	 * to decide whether to unbind.
	 */
	private boolean bind = false;
	/**
	 * Launch "code" read in onCreate; the value 3 changes how CallPlatformFunc treats
	 * QuitMyModelView.
	 */
	private int personalCenterFlag;
	private final int REQUEST_LOCATION = 19 + 112;

	/**
	 * Gives the bound service this activity's handler, so the service's messages flow through the
	 * same switch as Bluetooth events. The handler is cleared again when the service disconnects.
	 */
	private class MyServiceConnection implements ServiceConnection {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			ServiceCommunityWithUnity.MyBinder mb = (ServiceCommunityWithUnity.MyBinder) service;
			communityService = mb.getService();
			communityService.setHandler(handler);
			bind = true;
			Log.i("MainActivity", "onServiceConnected");
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			communityService.setHandler(null);
			Log.i("MainActivity", "onServiceDisconnected");
		}
	};

	private void getPermission() {
		// From Android M on, BluetoothLib.init runs here only if coarse location is already
		// granted. Otherwise the permission is requested with code 131 and init waits for
		// onRequestPermissionsResult. Both rationale branches make the same request.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (ContextCompat.checkSelfPermission(this,
					Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				if (ActivityCompat
						.shouldShowRequestPermissionRationale(this,
								Manifest.permission.ACCESS_COARSE_LOCATION)) {
					PermissionHelper
							.requestPermission(
									this,
									Manifest.permission.ACCESS_COARSE_LOCATION,
									REQUEST_LOCATION);
				} else {
					PermissionHelper
							.requestPermission(
									this,
									Manifest.permission.ACCESS_COARSE_LOCATION,
									REQUEST_LOCATION);
				}
			} else {
				m_haveBluetooth = BluetoothLib.getInstance().init(this, this);
			}
		} else {
			m_haveBluetooth = BluetoothLib.getInstance().init(this, this);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Checks only the first grant result and not the request code. If permission is denied,
		// init never runs and m_haveBluetooth keeps its initial true.
		if (grantResults != null && grantResults.length > 0
				&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			m_haveBluetooth = BluetoothLib.getInstance().init(this, this);
		}
	}

	private void callUnityFunc(String json) {
		unityCallback.blocklyCallUnity(json);
	}

	public void CallPlatformFunc(String funName, String arg) {
		// QuitMyModelView opened from the personal center (flag 3) goes to the user system screen.
		// Any other call goes to UnityCommandController first and reaches the listener only if the
		// controller returns false.
		LogUtils.e("funcName=" + funName + "--personalCenterFlag="
				+ personalCenterFlag);
		if (QUIT_MYMODELVIEW.equals(funName) && personalCenterFlag == 3) {
			Intent intent = new Intent(this, UserSystemActivity.class);
			startActivity(intent);
			modelType = 1;
		} else {
			boolean result = unityCallback.onUnityCallback(funName, arg);
			LogUtils.e("result=" + result + "  sUnityListener=" + sUnityListener);
			if (!result && sUnityListener != null) {
				sUnityListener.CallPlatformFunc(MainActivity.this, funName, arg);
			}
		}

	}

	private final String USER_ID = "userId";

	/**
	 * 获取用户信息
	 *
	 * @param type
	 *            userId
	 */
	public String getUserData(String type) {
		// Only the "userId" type gives a non-null result: the stored user_id, or "localUser" when
		// none is saved.
		String retStr = null;
		if (USER_ID.equals(type)) {
			retStr = LOCAL_USER_KEY;
			String userIdStr = sharePreferenceHelper.getString(
					"user_id", "");
			if (!TextUtils.isEmpty(userIdStr)) {
				retStr = userIdStr;
			}
		}
		LogUtils.e("获取用户信息 :" + retStr);
		return retStr;
	}

	@SuppressWarnings("static-access")
	private void versionCheck() {
		// Runs PackageHelper's version check for types 3 and 4, then for the type of each
		// JimuSensor sensor.
		PackageHelper.versionCheck(this,
				3);
		PackageHelper.versionCheck(this,
				4);
		for (JimuSensor.SensorType sensorType : JimuSensor.SensorType.values()) {
			PackageHelper.versionCheck(this, sensorType.getType());
		}
	}

	/**
	 * @return 获取积木模型list
	 */
	public String getBlocklyProjectList(String defaultModelId,
			boolean isDefaultModel) {
		// An empty ID falls back to the current modelID. The config path has the form
		// <base><id>/<id>/<id>.config. For a default model, the model folder is used if it has
		// entries, otherwise the bundled defaultProjects/<id>/<id>.config. The non-default branch
		// uses CustomModelDao.getDefaultModelPath() as its base.
		if (TextUtils.isEmpty(defaultModelId)) {
			defaultModelId = modelID;
		}
		String modelDir = defaultModelId + File.separator + defaultModelId
				+ File.separator;
		if (isDefaultModel) {
			File f = new File(ExternalOverFroyoUtils.getModelDir(
					MyApplication.getApplication(), ModelType.DEFAULT)
					+ modelDir);
			if (f.exists() && null != f.list() && f.list().length > 0) {
				modelDir = f.getAbsolutePath() + File.separator;
			} else {
				modelDir = ExternalOverFroyoUtils.getModelDir(MyApplication
						.getApplication(), null)
						+ "data/blockly/Blockly/defaultProjects/"
						+ defaultModelId + "/";
			}
		} else {
			modelDir = CustomModelDao.getDefaultModelPath() + modelDir;
		}
		modelDir += defaultModelId + ".config";
		Log.i("MainActivity", modelDir);
		return FileHelper.readFileString(modelDir, "");
	}

	/**
	 * 获取自定义模型list
	 */
	public String getCustomModelList() {
		// Builds a JSON array of EduModelBean in one of three ways. With no saved model info and
		// no legacy rows it returns "". With only legacy database rows it returns those rows
		// sorted. Otherwise it merges the saved models with any legacy rows. Legacy rows are
		// queried only when no user is logged in.
		LogUtils.e("创建列表");
		String userIdStr = sharePreferenceHelper.getString(
				"user_id", "");
		LogUtils.e("创建列表 userId:" + userIdStr);
		List<EduModelBean> eduList = null;
		if (TextUtils.isEmpty(userIdStr)) {
			userIdStr = LOCAL_USER_KEY;

			// Selects legacy custom models, modelType 1. The SQL ordering is replaced later by the
			// comparator sort.
			WhereBuilder builder = WhereBuilder.b("modelType", "=", 1);
			builder.expr("ORDER BY modelID DESC");
			EduModelDao edu = new EduModelDao();
			eduList = edu.select(builder);
			LogUtils.e("老版本本地数据：" + eduList);
		}
		ModelInfoBean mModelInfoBean = (ModelInfoBean) SharePreferenceHelper
				.readObject(MainActivity.this, userIdStr);
		String modelJson = "";
		if (mModelInfoBean == null && (eduList == null || eduList.size() == 0)) {
			modelJson = "";
		} else if (mModelInfoBean == null && eduList != null
				&& eduList.size() > 0) {
			// 老版本数据
			Collections.sort(eduList, new Comparator<EduModelBean>() {
				@Override
				public int compare(EduModelBean eduModelBean, EduModelBean t1) {
					String modelId_1 = eduModelBean.modelID;
					String modelId_2 = t1.modelID;
					// IDs longer than 17 characters are turned into timestamps by
					// TimeTools.dateToStamp. IDs are then compared as strings in reverse, so the
					// list runs newest-first in lexicographic order.
					if (modelId_1.length() > 17) {
						modelId_1 = TimeTools.dateToStamp(modelId_1);
					}
					if (modelId_2.length() > 17) {
						modelId_2 = TimeTools.dateToStamp(modelId_2);
					}
					return modelId_2.compareTo(modelId_1);
				}
			});

			modelJson = JsonHelper.toJsonString(eduList);
			LogUtils.e("老版本数据Json:" + modelJson);
		} else {
			//新数据+老数据
			Set<String> deletaFailedModelId = null;
			// Server IDs whose deletion could not reach the server; models with these IDs are
			// hidden from the list.
			Map<String, String> deletaFailedModelMap = syncOperateDao.getDeletaFailedModelId();
			if (deletaFailedModelMap != null) {
				deletaFailedModelId = deletaFailedModelMap.keySet();
			}
			Collection<ModelInfoBean.ModelBean> values = mModelInfoBean.getModelBeanArray()
					.values();
			List<EduModelBean> eduModelBeans = new ArrayList<EduModelBean>();
			for (ModelInfoBean.ModelBean modelBean : values) {
				//判断文件是否存在，不存在则过滤掉
				String photoFilePath = ExternalOverFroyoUtils
						.getModelDir(userIdStr)
						+ "playerdata"
						+ File.separator
						+ modelBean.getModelLoadID()
						+ File.separator
						+ modelBean.getModelLoadID() + ".jpg";
				File photoFile = new File(photoFilePath);
				if (deletaFailedModelId != null&& deletaFailedModelId.size() != 0) {
					if (deletaFailedModelId.contains(modelBean.getModelID())) {
						//删除了的就不展示
						LogUtils.e("本地已经删除="+modelBean.getModelID());
						continue;
					}
				}
				if (photoFile.exists()) {
					EduModelBean eduBean = new EduModelBean();
					eduBean.modelID = modelBean.getModelLoadID();
					eduBean.modelKind = modelBean.getModelKind();
					eduBean.modelType = modelBean.getModelType();
					eduBean.picPath = modelBean.getModelLogo();
					eduBean.modelName = modelBean.getModelName();
					eduModelBeans.add(eduBean);
				}
			}
			if (eduList != null && eduList.size()>0) {
				eduModelBeans.addAll(eduList);
			}
			Collections.sort(eduModelBeans, new Comparator<EduModelBean>() {
				@Override
				public int compare(EduModelBean eduModelBean, EduModelBean t1) {
					String modelId_1 = eduModelBean.modelID;
					String modelId_2 = t1.modelID;
					if (modelId_1.length() > 17) {
						modelId_1 = TimeTools.dateToStamp(modelId_1);
					}
					if (modelId_2.length() > 17) {
						modelId_2 = TimeTools.dateToStamp(modelId_2);
					}
					return modelId_2.compareTo(modelId_1);
				}
			});
			modelJson = JsonHelper.toJsonString(eduModelBeans);
			LogUtils.e("modelJson:" + modelJson);
		}

		return modelJson;
	}

	public boolean deleteCustomModel(String modelJson) {
		// Unity is told DeleteModelCallBack "0" at once, before the JSON is parsed or anything is
		// deleted. The method returns true once the model JSON parses, and false for empty or
		// unparseable input.
		JSONObject job = new JSONObject();
		try {
			job.put("funcName", "DeleteModelCallBack");
			job.put("arg", "0");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		UnityPlayer.UnitySendMessage(mAckGameObjectName, "CallUnityFunc",
				job.toString());

		if (!TextUtils.isEmpty(modelJson)) {

			final EduModelBean mModel = JsonHelper.jsonToBean(
					modelJson, EduModelBean.class);
			if (mModel != null) {
				String userIdStr = sharePreferenceHelper.getString(
						"user_id", "");
				if (TextUtils.isEmpty(userIdStr)) {
					userIdStr = LOCAL_USER_KEY;
				}
				// Clears any pending-upload record for this model for both local and logged-in
				// users.
				syncOperateDao.removeUploadFrustratedModel(mModel.modelID);
				// 判断未登录则将本地数据删除
				if (LOCAL_USER_KEY.equals(userIdStr)) {
					// For a local user, the stored model name and the legacy database row are
					// removed here as well.
					syncOperateDao.removeLocalModelName(mModel.modelID);
					EduModelDao eduDao = new EduModelDao();
					EduModelBean delateOldData = JsonHelper
							.jsonToBean(modelJson, EduModelBean.class);
					eduDao.delete(delateOldData);
				}
				String serviceModelId = syncOperateDao.getServiceModelId(mModel.modelID);
				//如果没网络 serviceModelId不为空则记录了删除失败
				if (!SystemUtil.isNetworkConnected()) {
					// When offline, a logged-in user's model that has a server ID is recorded as a
					// failed delete, so the list hides it and the delete can be retried.
					if (!LOCAL_USER_KEY.equals(userIdStr)&&!TextUtils.isEmpty(serviceModelId)) {
						syncOperateDao.saveDeleteFaultedModel(mModel.modelID,serviceModelId);
					}
				}

				// userIdStr already falls back to LOCAL_USER_KEY above, so this check never skips
				// deleteModel.
				if (!TextUtils.isEmpty(userIdStr)) {
					deleteModel(userIdStr,mModel);
				}
				return true;
			}
		}
		return false;
	}

	public boolean isConnectedSpeaker() {
		// Always reports no speaker connection.
		return false;
	}

	public void connectSpeaker(String address) {
		// Does not attempt a connection; it immediately reports failure, which sends an empty
		// ConnenctSpeakerCallBack to Unity.
		onA2dpConnectFailed();
	}

	public void disConnectSpeaker(String address) {
		BluetoothLib.getInstance().disConnectSpeaker();
	}

	@Override
	public void onA2dpDeviceConnected(String address, BluetoothSocket socket) {
		// A connected speaker is reported to Unity by address; onA2dpConnectFailed sends an empty
		// string to the same Unity method.
		Message msg = handler.obtainMessage(ConnenctSpeakerCallBack, address);
		handler.sendMessage(msg);
	}

	@Override
	public void onA2dpConnectFailed() {
		Message msg = handler.obtainMessage(ConnenctSpeakerCallBack, "");
		handler.sendMessage(msg);
	}

	/**
	 * 删除模型id对应的积木文件
	 *
	 * @param modelId
	 * @param blocklyId
	 */
	public boolean DeleteBlocklyProjectByModelId(String modelId, String blocklyId) {
		// Example: modelId "M1", blocklyId "B2" gives <models>M1/M1/B2.xml and
		// <models>M1/M1/M1.config, with the base chosen from modelType as in getModelPath. If the
		// XML file does not exist, the config is left as it is and false is returned.
		String modelPath;
		if ((ModelType.DEFAULT.getType() - 1) == modelType) {
			// 老板本默认模型
			modelPath = CustomModelDao.getDefaultModelPath() + modelId + File.separator;
		} else {
			modelPath = CustomModelDao.getCustomModelPath() + modelId + File.separator;
		}
		File f = new File(modelPath + modelId + File.separator + blocklyId + ".xml");
		Log.i("MainActivity", f.getAbsolutePath());
		if (f.exists()) {
			String configPath = modelPath + modelId + File.separator
					+ modelId + ".config";
			Log.i("MainActivity", configPath);
			String configJson = FileHelper.readFileString(configPath, null);
			Type listType = new TypeToken<List<BlocklyProject>>() {
			}.getType();
			ArrayList<BlocklyProject> configs = (ArrayList<BlocklyProject>) JsonHelper
					.jsonToBean(configJson, listType);
			// A config that cannot be parsed is treated as an empty list, so "[]" is written back.
			if (configs == null) {
				configs = new ArrayList<BlocklyProject>();
			}
			// Only the first project with a matching xmlId is removed. Leaving the loop right
			// after remove avoids a ConcurrentModificationException. Each xmlId must be non-null.
			for (BlocklyProject project : configs) {
				if (project.xmlId.equals(blocklyId)) {
					configs.remove(project);
					break;
				}
			}
			configJson = JsonHelper.toJsonString(configs);
			Log.i("MainActivity", configJson);
			FileHelper.writeTxtFile(configPath, configJson, "utf-8");
			// The config is rewritten before the XML file is deleted; true is returned whatever
			// the delete call reports.
			f.delete();
			return true;
		}
		return false;
	}

	public String getModelPath() {
		// Same folder rule as DeleteBlocklyProjectByModelId but without the trailing separator,
		// for example <custom path>M1.
		String result = "";
		if ((ModelType.DEFAULT.getType() - 1) == modelType) {
			// 老板本默认模型
			result = CustomModelDao.getDefaultModelPath() + modelID;
		} else {
			result = CustomModelDao.getCustomModelPath() + modelID;
		}
		return result;
	}

	private AccountSyncServiceInterfaceImp mAccountSyncServiceInterfaceImp;

	public boolean operateFile(String id, int type, String filePath,
			int oType) {
		new CustomModelFileDao();
		String mUserId = Cache.getInstance().getUserId();
		if (TextUtils.isEmpty(mUserId)) {

		}
		File file = new File(filePath);
		boolean result = false;
		// oType 1 uploads with "add" and oType 2 with "update", each only if the file exists.
		// oType 3 sends "delete" whether or not the file exists. Other values do nothing, and
		// false is returned in every case.
		switch (oType) {
			case 1: // 创建文件
				LogUtils.e("创建文件: modelId=" + id + "filePath :" + filePath);
				File file1 = new File(filePath);
				if (file1.exists()){
					FileUtils.uploadFile("add", filePath,id);
				}
				break;
			case 2: // 更新文件
				LogUtils.e("更新文件  url:" + filePath);
				File file2 = new File(filePath);
				if (file2.exists()){
					FileUtils.uploadFile("update", filePath,id);
				}
				break;
			case 3: // 删除文件
				LogUtils.e("删除文件—3");
				FileUtils.uploadFile("delete", filePath,id);
				break;
			default:
				break;
		}
		Log.i("MainActivity", filePath);
		return result;
	}

	public void unityLog(int level, String tag, String logStr) {
		// Every level, including unknown ones, is logged the same way through LogUtils.e; tag is
		// not included.
		switch (level) {
			case 0:
				LogUtils.e("unityLog=" + logStr);
				break;
			case 1:
				LogUtils.e("unityLog=" + logStr);
				break;
			case 2:
				LogUtils.e("unityLog=" + logStr);
				break;
			default:
				LogUtils.e("unityLog=" + logStr);
				break;
		}
	}

	private void sensorUpdate() {
		// For each sensor type, reads "<name>Version" and "<name>FilePath" from preferences, with
		// empty strings when unset, and sends them to Unity.
		SharePreferenceHelper helper = new SharePreferenceHelper();
		for (JimuSensor.SensorType sensorType : JimuSensor.SensorType.values()) {
			String pgVersion = helper.getString(
					sensorType.getName() + "Version", "");
			String pgFilePath = helper.getString(
					sensorType.getName() + "FilePath", "");
			int type = sensorType.getType();
			sensorUpdate(type, pgVersion, pgFilePath);
		}
	}

	private void sensorUpdate(int sensorType, String version, String filePath) {
		try {
			// Payload example: {"Version":"","FilePath":"","sensorType":<type>} sent as
			// SensorProgramVersion.
			JSONObject job = new JSONObject();
			job.put("Version", version);
			job.put("FilePath", filePath);
			job.put("sensorType", sensorType);
			CallUnityFunc("SensorProgramVersion", job);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 注册电话监听广播
	 */
	private void registerPhonecalBroadcastReceiver() {
		// One receiver object is created and then reused. It is registered on each onResume and
		// unregistered in onPause, and the filter priority is set to the highest int value.
		if (phonecallBroadcastReceiver == null) {
			phonecallBroadcastReceiver = new BroadcastReceiverMgr();
		}
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
		intentFilter.setPriority(Integer.MAX_VALUE);
		registerReceiver(phonecallBroadcastReceiver, intentFilter);
	}

	/**
	 * 卸载电话监听广播
	 */
	private void unregisterPhonecallBroadcastReceiver() {
		// The field is not cleared, so the same receiver object is registered again on the next
		// resume.
		if (phonecallBroadcastReceiver != null) {
			unregisterReceiver(phonecallBroadcastReceiver);
		}
	}

	private BroadcastReceiverMgr phonecallBroadcastReceiver;

	private class BroadcastReceiverMgr extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The state comes from TelephonyManager.getCallState rather than the broadcast extras.
			// A ringing call stops running Blockly programs; the other states are only logged.
			if (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(action)) {
				String phoneNumber = intent
						.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
				TelephonyManager telephonyManager = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);
				int callState = telephonyManager.getCallState();
				switch (callState) {
					case TelephonyManager.CALL_STATE_RINGING:
						Log.i("MainActivity", "等待接电话=" + phoneNumber);
						unityCallback.stopBlockly();
						break;
					case TelephonyManager.CALL_STATE_IDLE:
						Log.i("MainActivity", "电话挂断=" + phoneNumber);
						break;
					case TelephonyManager.CALL_STATE_OFFHOOK:
						Log.i("MainActivity", "通话中=" + phoneNumber);
						break;

					default:
						break;
				}
			}
		}

	}

	public boolean initModel(String modelJson) {
		// Every backslash is removed before parsing, so escaped JSON such as {\"modelID\":\"M1\"}
		// becomes {"modelID":"M1"}; backslashes inside values are removed too. The fields are
		// changed only if parsing succeeds. modelJson must be non-null.
		modelJson = modelJson.replace("\\", "");
		final EduModelBean mModel = JsonHelper.jsonToBean(
				modelJson, EduModelBean.class);
		if (mModel == null) {
			return false;
		}
		modelID = mModel.modelID;
		modelName = mModel.modelName;
		modelType = mModel.modelType;
		return true;

	}

	/**
	 * 显示进度等待对话框
	 */
	public void showWaitDialog() {
		// 显示对话框
		dialogWait = WaitDialog.newInstance("");
		// Adds the fragment on top of the content view. Each call creates a new instance and
		// replaces dialogWait, so show and hide calls must be paired.
		FragmentManager fm = getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.add(android.R.id.content, dialogWait);
		ft.commit();
	}

	/**
	 * 隐藏等待对话框
	 */
	public void hideWaitDialog() {
		// Posts to the UI thread so the dialog can be hidden from any thread, such as the listener
		// callback or finishSelf. If removal throws, the error is logged and dialogWait keeps its
		// value.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (dialogWait != null) {
					try {
						FragmentManager fm = getFragmentManager();
						FragmentTransaction ft = fm.beginTransaction();
						LogUtils.e("dialogWaitdialogWait="
								+ String.valueOf(dialogWait));
						ft.remove(dialogWait);
						ft.commit();
						dialogWait = null;
					} catch (Exception e) {
						Log.e("MainActivity", "关闭对话框失败：" + e.getMessage());
					}
				}
			}
		});
	}

	public void deleteModel(String uid,EduModelBean bean) {
		if (!TextUtils.isEmpty(uid)) {
			// Returns quietly if no model info is stored for this user or the model's local ID is
			// not in it. Otherwise the entry and its saved name are removed locally before any
			// server call.
			ModelInfoBean modelInfoBean = (ModelInfoBean)SharePreferenceHelper.readObject(this, uid);
			if (modelInfoBean == null) {
				return;
			}
			Map<String,ModelInfoBean.ModelBean> modelBeanArray = modelInfoBean.getModelBeanArray();
			final ModelInfoBean.ModelBean modelBean = modelBeanArray.get(bean.modelID);
			if (modelBean == null) {
				return;
			}
			String serviceModelId = modelBean.getModelID();
			modelBeanArray.remove(bean.modelID);
			sharePreferenceHelper.saveObject(this, uid, modelInfoBean);
			sharePreferenceHelper.removeModelName(bean.modelName);
			// 如果是登录状态，则将云端数据也删除
			if (uid != LOCAL_USER_KEY) {// 判断是不是本地用户ID
				// This is a reference comparison; deleteCustomModel passes the LOCAL_USER_KEY
				// constant itself, so local users stop here. The file list is gathered before the
				// entry is used in the request.
				final UploadFailedBean deleteModelBean = sharePreferenceHelper.getModelAllFile(bean.modelID,serviceModelId);
				DeleteModelParamsBean param = new DeleteModelParamsBean();
				param.setModelId(serviceModelId);
				param.setModelCreatedId(uid);
				// First deletes the model record on the server. Its files are deleted only if the
				// reply info is "0000" or "Success"; any other reply becomes an error.
				Api.getInstance().service.deleteModel(param).flatMap(new Func1<ReturnDeleteModelBean, Observable<ResponseBean>>() {
					@Override
					public Observable<ResponseBean> call(ReturnDeleteModelBean returnDeleteModelBean) {
						LogUtils.e("删除成功="+returnDeleteModelBean.getInfo());
						if ("0000".equals(returnDeleteModelBean.getInfo()) || "Success".equals(returnDeleteModelBean.getInfo())) {
							return Api.getInstance().service.deleteModeFiles(deleteModelBean);
						}
						return Observable.error(new Throwable("delete model failure"));
					}
				})
						.subscribeOn(Schedulers.io())
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(new Action1<ResponseBean>() {
							@Override
							public void call(ResponseBean responseBean) {
								LogUtils.e("删除模型成功="+responseBean.getInfo());
							}
						}, new Action1<Throwable>() {
							@Override
							public void call(Throwable throwable) {
								// Any failure, from the network or from a non-success reply,
								// records the local and server IDs as a failed delete.
								// getCustomModelList then hides the model.
								String serviceMdoelId = modelBean.getModelID();
								String modelLoadID = modelBean.getModelLoadID();
								LogUtils.e("删除失败保存失败Model="+modelLoadID);
								LogUtils.e("删除失败保存失败serviceMdoelId="+serviceMdoelId);
								syncOperateDao.saveDeleteFaultedModel(modelLoadID,serviceMdoelId);
							}
						});
			}
		}
	}
}
