/*
 * Receives calls from the Unity side and turns them into local database changes, a network request
 * and screen launches. The model calls (delete, save, save with screenshot) look up a ModelBean by
 * its unique name through ModelDao and write it back. ActivationRobot calls PackageService and
 * reports the outcome to Unity as a RegisterRobotResult JSON message through
 * MainActivity.communityWithUnity. CallPlatformFunc maps string function names to private handlers
 * that open settings, tutorials, connection help pages, model creation or the user system screen.
 * The only mutable state is the pair of tutorial arrays, reloaded on each request, and an optional
 * wait-dialog listener, which the host must register before Unity reports that loading finished.
 */
package com.alderen.ubtechedu.logic.unity.bluetooth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;

import com.alderen.ubtechedu.MyApplication;
import com.alderen.ubtechedu.R;
import com.alderen.ubtechedu.base.ActivityWebView;
import com.alderen.ubtechedu.base.cache.ExternalOverFroyoUtils;
import com.alderen.ubtechedu.base.cache.FileHelper;
import com.alderen.ubtechedu.base.log.Log;
import com.alderen.ubtechedu.core.db.bean.User;
import com.alderen.ubtechedu.core.db.dao.ModelDao;
import com.alderen.ubtechedu.core.webapi.AbsWebapi;
import com.alderen.ubtechedu.core.webapi.ICallback;
import com.alderen.ubtechedu.core.webapi.apis.PackageService;
import com.alderen.ubtechedu.core.webapi.bean.ActiveRobotBean;
import com.alderen.ubtechedu.core.webapi.bean.ModelBean;
import com.alderen.ubtechedu.core.webapi.bean.ResponseBean;
import com.alderen.ubtechedu.logic.blockly.exception.JimuConnectionException;
import com.alderen.ubtechedu.logic.cache.Cache;
import com.alderen.ubtechedu.logic.login.ActivityRegisterWeb;
import com.alderen.ubtechedu.logic.login.SplashActivity;
import com.alderen.ubtechedu.logic.login.userSystem.view.UserSystemActivity;
import com.alderen.ubtechedu.logic.model.ActivityNewModel;
import com.alderen.ubtechedu.logic.user.ActivityUserSetting;
import com.alderen.ubtechedu.utils.LogUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyUnityListener implements UnityListener {
    /**
     * Declared because UnityListener extends Serializable.
     */
    private static final long serialVersionUID = 1L;
    private final String TAG = "UnityListener";

    /**
     * Function names that Unity passes to CallPlatformFunc; a name must match exactly or the call
     * does nothing.
     */
    private final String EXIT_SETUP_STEERING_ENGINEID = "ExitSetupSteeringEngineID";
    private final String MOBCLICK_EVENT = "MobClickEvent";
    private final String JIMUEDUCATION_ASKFOR_SETTING = "JIMUEducationAskForSetting";
    private final String JIMUEDUCATION_ASKFOR_TUTORIAL = "JIMUEducationAskForTutorial";
    private final String JIMUEDUCATION_CREATE_MODEL = "JIMUEducationCreateModel";
    public final String QUIT_MYMODELVIEW = "QuitMyModelView";

    /**
     * Reloaded from resources on each tutorial request; both arrays are read at the same index, so
     * their entries must stay aligned.
     */
    private String[] urlList;
    private String[] titleList;
    /**
     * Positions in the tutorial resource arrays; only BUILD and ACTION get their own branch in
     * askForTutorial.
     */
    private static final int COMPONENT = 0;
    private static final int BUILD = 1;
    private static final int CONNECT = 2;
    private static final int ACTION = 3;
    private static final int PROGRAMMING = 4;
    //连接帮助
    public static final String CONNECT_HELP = "NotificationNameConnectionError";
    //Unity上报加载完成
    public static final String UNITY_LOAD_FINISH = "UnityLoadFinished";
    /**
     * Stays null until setHideWaitDialogListener is called; while it is null, the load-finished
     * message has no effect.
     */
    private HideWaitDialog hideWaitDialogListener;

    @Override
    public void BackThirdApp(Context context) {
        SplashActivity.start(context);
    }

    @Override
    public void DelModel(String uniqueName) {
        ModelDao dao = new ModelDao();
        // The row is looked up by unique name, and the delete result only decides which log line
        // is written.
        ModelBean lmb = dao.selectById(uniqueName);

        if (dao.delete(lmb)) {
            Log.i(TAG, "删除模型，成功！");
        } else {
            Log.i(TAG, "删除模型，失败！");
        }
    }

    @Override
    public void SaveModel(String uniqueName, int typeIndex) {
        ModelDao dao = new ModelDao();
        ModelBean lmb = dao.selectById(uniqueName);
        if (lmb != null) {
            // Target folder for model images; it is created on demand so the copy below has a
            // directory to write into.
            String files = ExternalOverFroyoUtils.getModelDir(MyApplication.getApplication(), null) + "data/customize/image/"; //大图url
            File f = new File(files);
            if (!f.exists()) {
                f.mkdirs();
            }

            String imgName = f.getAbsolutePath() + File.separator + uniqueName + ".jpg";
            // Moves the screenshot only when it is not already at <uniqueName>.jpg in that folder;
            // the old file is deleted and filePath changed only after a successful copy, so a
            // failed copy keeps the original path.
            if (!imgName.equals(lmb.filePath)) {
                File ff = new File(lmb.filePath);
                if (ff.exists()) {
                    if (FileHelper.copy(ff, imgName)) {
                        FileHelper.delete(new File(lmb.filePath));
                        lmb.filePath = imgName;
                    }
                }
            }

            // Marks the model as saved and stores the type as a one-based string, e.g. typeIndex 0
            // becomes "1".
            lmb.state = 1;
            lmb.modelType = (typeIndex + 1) + "";
            dao.update(lmb);
        }
    }

    @Override
    public void SaveModelOrActions(String uniqueName) {
        ModelDao dao = new ModelDao();
        ModelBean lmb = dao.selectById(uniqueName);
        if (lmb != null) {
            // Sets the same saved flag as SaveModel but leaves the image and the type alone.
            lmb.state = 1;
            dao.update(lmb);
        }
    }

    @Override
    public void PublishModel(Context context, String uniqueName) {
        ModelDao dao = new ModelDao();
        ModelBean bean = dao.selectById(uniqueName);
    }

    @Override
    public void ActivationRobot(final Activity context, String mcuId, final String sn) {
        Log.i(TAG, "sn:" + sn);
        // With no cached user, an empty user id is sent.
        User user = Cache.getInstance().getUser();
        PackageService service = new PackageService();
        service.activeRobot(user == null ? "" : user.userId, sn, mcuId, "", 0.0, 0.0, new ICallback() {
            // These fields carry the outcome from onSuccess, onError or onCancelled into
            // onFinished; if none of them sets the fields, reason and isSuccess stay 0 and
            // snNumber stays null.
            private String snNumber;
            private int reason;
            private int isSuccess;

            @Override
            public void onCancelled(Exception cancelledException) {
                cancelledException.printStackTrace();
                // Cancellation and errors both report reason 3000 with isSuccess 0.
                reason = 3000;
                isSuccess = 0;
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                throwable.printStackTrace();
                reason = 3000;
                isSuccess = 0;
            }

            @Override
            public void onFinished() {
                // Wraps the result as {funcName: RegisterRobotResult, arg: {reason, isSuccess,
                // sn}} for Unity; e.g. a "0000" reply gives reason 0 and isSuccess 1.
                JSONObject job = new JSONObject();
                JSONObject jsonObj = new JSONObject();
                try {
                    job.put("funcName", "RegisterRobotResult");
                    jsonObj.put("reason", reason);
                    jsonObj.put("isSuccess", isSuccess);
                    jsonObj.put("sn", snNumber);
                    job.put("arg", jsonObj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                MainActivity.communityWithUnity(context, job.toString());
            }

            @Override
            public void onSuccess(ResponseBean<?> response) {
                if (response != null) {
                    List<ActiveRobotBean> robot = (List<ActiveRobotBean>) response.getModels();
                    if (robot != null && robot.size() > 0) {
                        // Prefers the first serial number returned by the server and falls back to
                        // the sn passed in when the list is null or empty.
                        snNumber = robot.get(0).serialNumber;
                    } else {
                        snNumber = sn;
                    }
                    // Info codes 2001 and 2002 are passed through as the failure reason, 0000
                    // counts as success, and any other value becomes 3000.
                    if ("2001".equals(response.getInfo())) {
                        reason = 2001;
                        isSuccess = 0;
                    } else if ("2002".equals(response.getInfo())) {
                        reason = 2002;
                        isSuccess = 0;
                    } else if ("0000".equals(response.getInfo())) {
                        //正常返回
                        reason = 0;
                        isSuccess = 1;
                    } else {
                        reason = 3000;
                        isSuccess = 0;
                    }
                }
            }
        });
    }

    /**
     * 打开用户设置界面
     */
    private void onUnitySetupSteeringEngineID(Context context, Object arg) {
        ActivityUserSetting.startSelf(context);
    }

    /**
     * 解析Unity事件统计参数(Model是不是在原位)
     *
     * @param context
     * @param arg
     */
    private void onMobClickEvent(Context context, String arg) {
        try {
            JSONObject job = new JSONObject(arg);
            // Both values stay null when their keys are absent, so the map is built only when
            // eventName and params are present and non-empty.
            String eventName = null;
            String params = null;
            if (job != null) {
                if (job.has("eventName")) {
                    eventName = job.getString("eventName");
                }
                if (job.has("params")) {
                    params = job.getString("params");
                }
            }
            if (!TextUtils.isEmpty(eventName) && !TextUtils.isEmpty(params)) {
                Map<String, String> map = new HashMap<>();
                map.put("model_was_not_in_original_position", params);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void askForTutorial(Context context, String funcName, String arg) {
        int index;
        try {
            // A non-numeric arg makes the method return without opening anything.
            index = Integer.parseInt(arg);
        } catch (Exception e) {
            return;
        }
        Resources resources = context.getResources();
        // The index must be valid in both arrays, because it picks the URL suffix from one and the
        // title from the other.
        urlList = resources.getStringArray(R.array.activity_tutorial_url);
        titleList = resources.getStringArray(R.array.activity_tutorial_str);
        String localeStr;
        Locale locale;
        locale = Locale.getDefault();
        // Any default locale whose text contains "zh", e.g. zh_CN or zh_TW, uses the CN/ folder;
        // every other locale uses EN/.
        if (locale.toString().contains("zh")) {
            localeStr = "CN/";
        } else {
            localeStr = "EN/";
        }
        StringBuilder urlBuilder = new StringBuilder();
        // Example: a Chinese locale with index 1 gives BASE_URL + "/jimu/help/CN/" + urlList[1].
        urlBuilder.append(AbsWebapi.BASE_URL).append("/jimu/help/").append(localeStr).append(urlList[index]);//拼接url地址

        Log.e("MyUnityListener", "url : " + urlBuilder.toString());
        String pageName = "";
        // BUILD and ACTION pass a video file name; PROGRAMMING and every other index, including
        // COMPONENT and CONNECT, open the page without one.
        switch (index) {
            case BUILD:
                ActivityRegisterWeb.startActivity(context, urlBuilder.toString(), titleList[index], "build.mp4", pageName);
                break;
            case ACTION:
                ActivityRegisterWeb.startActivity(context, urlBuilder.toString(), titleList[index], "action.mp4", pageName);
                break;
            case PROGRAMMING:
                ActivityRegisterWeb.startActivity(context, urlBuilder.toString(), titleList[index], pageName);
                break;
            default:
                ActivityRegisterWeb.startActivity(context, urlBuilder.toString(), titleList[index], pageName);
                break;
        }
    }

    /**
     * 创建Model
     *
     * @param context
     * @param funcName
     * @param arg
     */
    private void createModel(Context context, String funcName, String arg) {
        ActivityNewModel.start(context);
    }

    @Override
    public void CallPlatformFunc(Context context, String funcName, String arg) {
        // Unknown names fall through with no action; funcName must not be null, since a switch on
        // a null String throws NullPointerException.
        switch (funcName) {
            case EXIT_SETUP_STEERING_ENGINEID:
                onUnitySetupSteeringEngineID(context, arg);
                break;

            case MOBCLICK_EVENT:
                onMobClickEvent(context, arg);
                break;

            case JIMUEDUCATION_ASKFOR_SETTING:
                ActivityUserSetting.startSelf(context);
                break;

            case JIMUEDUCATION_ASKFOR_TUTORIAL:
                askForTutorial(context, funcName, arg);
                break;

            case JIMUEDUCATION_CREATE_MODEL:
                createModel(context, funcName, arg);
                break;

            case CONNECT_HELP:
                connectHelp(context, arg);
                break;

            case UNITY_LOAD_FINISH:
                unityLoadFinish(context, arg);
                break;
            // Opens UserSystemActivity directly with a plain intent.
            case QUIT_MYMODELVIEW://退出列表
                LogUtils.e("退出列表");
                Intent intent1 = new Intent(context, UserSystemActivity.class);
                context.startActivity(intent1);

                break;
        }
    }

    private void connectHelp(Context context, String arg) {
        // The trailing slash matters, because the matching name and the language are appended
        // straight after it.
        String url = AbsWebapi.BASE_URL + "/jimu/common/gotoU3DTipPages/";
        try {
            int type = Integer.parseInt(arg);
            JimuConnectionException[] exceptions = JimuConnectionException.values();
            // The first JimuConnectionException whose type equals the parsed number opens
            // <base>/jimu/common/gotoU3DTipPages/<name>_<language>; no match opens nothing, and a
            // non-numeric arg is only logged.
            for (JimuConnectionException ex : exceptions) {
                if (ex.getType() == type) {
                    url += ex.getName() + "_" + MyApplication.getApplication().getLanguage();
                    ActivityWebView.start(context, url, "");
                    break;
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    private void unityLoadFinish(Context context, String arg) {
        LogUtils.e("列表加载文本，退出Dialog");
        if (hideWaitDialogListener!=null) {
            hideWaitDialogListener.hideWaitDialogListener();
        }
    }

    public void setHideWaitDialogListener(HideWaitDialog hideWaitDialogListener) {
        this.hideWaitDialogListener = hideWaitDialogListener;
    }

    /**
     * Implemented by the host that shows the wait dialog, so it can close the dialog when Unity
     * reports that loading finished.
     */
    public interface HideWaitDialog {
        void hideWaitDialogListener();
    }

}
