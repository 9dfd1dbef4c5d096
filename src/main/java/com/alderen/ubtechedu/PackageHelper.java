/*
 * Reads the app's own package data (version code and name, manifest metadata) and runs update
 * checks against a package service for the app, the mainboard, servos and sensors. An app update
 * ends in a dialog whose OK button opens the download link. A firmware update is fetched by a
 * background download task into the model directory and recorded in shared preferences under
 * per-device keys. The stored version name and whether the file is present in the model directory
 * decide whether a firmware file is fetched again. The class also writes a language config file
 * and, once only, unpacks a bundled default model archive on a worker thread.
 */
package com.alderen.ubtechedu;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.alderen.ubtechedu.base.DisplayUtil;
import com.alderen.ubtechedu.base.JsonHelper;
import com.alderen.ubtechedu.base.cache.ExternalOverFroyoUtils;
import com.alderen.ubtechedu.base.cache.FileHelper;
import com.alderen.ubtechedu.base.dialog.IDialogListener;
import com.alderen.ubtechedu.base.dialog.SimpleQuestionDialog;
import com.alderen.ubtechedu.base.download.DownloadModelCallback;
import com.alderen.ubtechedu.base.download.DownloadModelTask;
import com.alderen.ubtechedu.base.log.Log;
import com.alderen.ubtechedu.core.webapi.ApiStateCode;
import com.alderen.ubtechedu.core.webapi.ICallback;
import com.alderen.ubtechedu.core.webapi.apis.PackageService;
import com.alderen.ubtechedu.core.webapi.bean.ResponseBean;
import com.alderen.ubtechedu.core.webapi.bean.VersionBean;
import com.alderen.ubtechedu.logic.BaseActivity;
import com.alderen.ubtechedu.logic.InstructionConfig;
import com.alderen.ubtechedu.logic.UnityLanguageConfig;
import com.alderen.ubtechedu.logic.blockly.bean.JimuSensor;
import com.alderen.ubtechedu.logic.cache.SharePreferenceHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * @Description: 包管理。
 */
public class PackageHelper {

    /**
     * App version code
     */
    public static int getVersionCode() {
        // Stays -1 when the package manager cannot find this app's own package, so a failed lookup
        // can be told apart from a real code.
        int versionCode = -1;

        PackageManager packageManager = MyApplication.getApplication().getPackageManager();
        String packageName = MyApplication.getApplication().getPackageName();
        PackageInfo packInfo = null;
        try {
            packInfo = packageManager.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (packInfo != null) {
            versionCode = packInfo.versionCode;
        }

        return versionCode;
    }

    /**
     * App version name
     */
    public static String getVersionName() {
        // Fallback returned when the lookup fails; versionCompare then compares the server version
        // against 1.0.0.
        String versionName = "1.0.0";

        PackageManager packageManager = MyApplication.getApplication().getPackageManager();
        String packageName = MyApplication.getApplication().getPackageName();
        PackageInfo packInfo = null;
        try {
            packInfo = packageManager.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (packInfo != null) {
            versionName = packInfo.versionName;
        }

        return versionName;
    }

    /**
     * 获取AndroidManifest文件配置的元数据
     */
    public static String getApplicationMeta(String key) {
        String value = null;
        String packageName = MyApplication.getApplication().getPackageName();
        ApplicationInfo appInfo = null;
        try {
            // GET_META_DATA is required here, otherwise metaData would not be filled with the
            // manifest entries read below.
            appInfo = MyApplication.getApplication().getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (appInfo != null) {
            // getString gives null when the key is absent from the manifest metadata.
            value = appInfo.metaData.getString(key);
        }
        return value;
    }

    /**
     * 获取系统默认语言
     */
    public static Locale getLanguageCode() {
        return Locale.getDefault();
    }

    /**
     * 检查引导功能是否满足
     */
    public static boolean checkGuideNeed() {
        // The guide stays on unless the instruction file exists, parses, and holds exactly the
        // string "0". A missing, empty or unparsable file keeps it on.
        boolean guide = true;

        String configFile = ExternalOverFroyoUtils.getModelDir(MyApplication.getApplication(), null) + "instruction";
        String readString = FileHelper.readFileString(configFile, null);
        if (!TextUtils.isEmpty(readString)) {
            InstructionConfig ic = JsonHelper.jsonToBean(readString, InstructionConfig.class);
            if (ic != null && "0".equals(ic.instruction)) {
                guide = false;
            }
        }
        return guide;
    }

    public static void initUnityLanguage() {
        UnityLanguageConfig config = new UnityLanguageConfig();
        Locale locale = getLanguageCode();
        String lc = locale.getLanguage();

        // Only Chinese needs a region check: zh with country CN maps to zh-hans, and any other
        // Chinese region becomes en. Other languages pass their language code straight to the map.
        if (Locale.CHINA.getLanguage().equals(locale.getLanguage())) {
            if (Locale.CHINA.getCountry().equals(locale.getCountry())) {
                lc = "zh-hans";
            } else {
                lc = "en";
            }
        }


        // A code absent from the map, such as "nl", leaves LanguageCode null in the written
        // config.
        config.LanguageCode = map.get(lc);

        // Each call overwrites this file with the name for the current default locale.
        String configFile = ExternalOverFroyoUtils.getModelDir(MyApplication.getApplication(), null) + "LanguageCode";

        String content = JsonHelper.toJsonString(config);
        FileHelper.writeTxtFile(configFile, content, null);
    }

    /**
     * Maps the codes produced by initUnityLanguage to the names written into the LanguageCode
     * file; the static block below fills it with 13 entries.
     */
    public static HashMap<String, String> map = new HashMap<>(11);

    static {
        map.put("en", "English");
        map.put("zh-hans", "China");
        map.put("zh-hant", "HokongChinese");
        map.put("fr", "French");
        map.put("es", "Spanish");
        map.put("ar", "Arab");
        map.put("de", "German");
        map.put("ja", "Japan");
        map.put("ko", "Korean");
        map.put("pt", "Portugal");
        map.put("it", "Italy");
        map.put("ru", "Russian");
        map.put("pl", "Polski");
    }

    //---------------------------更新相关------------------------------------------------
    public static void versionCheck(final Activity context, final int type) {
        // Silent variant: no tip, dialog or snackbar is shown when the check finds nothing or
        // fails.
        versionCheck(context, type, false);
    }

    /**
     * 更新检查
     */
    public static void versionCheck(final Activity context, final int type, final boolean showUI) {

        // The string resource holds the metadata key under which the manifest stores the channel
        // name.
        String channel = context.getString(R.string.channel_id);
        int channelId = -1;

        // Type codes: 2/21 app, 3/31 mainboard, 4/41 servo, 101 to 108 sensor. Only app checks
        // look up a channel; for other types channelId stays -1 and is sent as such.
        if (type == 2 || type == 21) {//App
            //直接获取AndroidManifest中配置的渠道号
            String channelName = getApplicationMeta(channel);
            for (Channel c : Channel.values()) {
                if (c.getChannelName().equals(channelName)) {
                    channelId = c.getChannelId();
                    break;
                }
            }

            // An app check stops here, and no request is sent, when the manifest channel name
            // matches no Channel entry.
            if (channelId == -1) {
                Log.i("PackageHelper", "无法获取渠道号，无法更新app");
                return;
            }
        }

        PackageService service = new PackageService();
        service.versionCheck(type, channelId, new ICallback() {
            @Override
            public void onSuccess(ResponseBean<?> result) {
                // Any reply whose info is not the success code is dropped without UI, even when
                // showUI is set.
                if (result == null || !ApiStateCode.CODE_SUCCESS_0000.getCode().equals(result.getInfo())) {
                    return;
                }
                // Only the first model of the list is used.
                List<VersionBean> bean = (List<VersionBean>) result.getModels();
                if (bean != null && bean.size() > 0) {
                    final VersionBean version = bean.get(0);
                    // The type given at the call picks the handler. Mainboard, servo and sensor
                    // all share onMainboardUpdate, which branches on type again to choose its
                    // preference keys.
                    if (2 == type || 21 == type) { //APP

                        onAppVersionUpdate(version);
                    } else if (3 == type || 31 == type) {
                        // 主板
                        onMainboardUpdate(version);
                    } else if (4 == type || 41 == type) {
                        // 舵机
                        onMainboardUpdate(version);
                    } else if (100 < type && 109 > type) {
                        //传感器
                        onMainboardUpdate(version);
                    }
                } else {
                    // An empty or missing model list shows the failure tip only for a manual check
                    // made from a BaseActivity.
                    if (showUI && context instanceof BaseActivity) {
                        ((BaseActivity) context).showSnackbar(R.string.tips_request_failed, 2);
                    }
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e("VersionCheck", ex.getMessage());
                if (showUI && context instanceof BaseActivity) {
                    ((BaseActivity) context).showSnackbar(R.string.tips_request_failed, 2);
                }
            }

            @Override
            public void onCancelled(Exception cex) {
                cex.printStackTrace();
                Log.e("VersionCheck", cex.getMessage());
            }

            @Override
            public void onFinished() {
                Log.i("VersionCheck", "Finish");
            }

            private void onAppVersionUpdate(final VersionBean version) {
                Log.i("VersionCheck", "onAppVersionUpdate");
                try {
                    // The current name comes from the installed package. An empty server name
                    // skips the whole flow without any UI.
                    String currentVersionName = PackageHelper.getVersionName();
                    if (!TextUtils.isEmpty(version.versionName)) {

                        // True only when the server version is strictly newer, e.g. current 1.2.0
                        // against server 1.3 gives true. A non-numeric part throws and lands in
                        // the catch at the end.
                        boolean needUpdate = versionCompare(currentVersionName, version.versionName);
                        if (!needUpdate) {//没有更新
                            // The cast assumes the caller is a BaseActivity whenever showUI is
                            // true.
                            if (showUI) {
                                ((BaseActivity) context).showTipsDialog(R.string.app_already_update);
                            }
                        } else {
                            String update = context.getString(R.string.new_available_version);
                            try {
                                // If formatting fails, the raw resource text is kept as the title.
                                update = String.format(update, version.versionName);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The formatted text becomes the title. The message is then replaced
                            // by the change list, one item per line, or stays equal to the title
                            // when the list is empty.
                            String title = update;
                            String ok = context.getString(R.string.update);
                            String cancel = context.getString(R.string.cancel);
                            if (version.versionContent != null && version.versionContent.size() > 0) {
                                StringBuilder sb = new StringBuilder();
                                for (String item : version.versionContent) {
                                    sb.append(item);
                                    sb.append("\n");
                                }
                                update = sb.toString();
                            }
                            SimpleQuestionDialog dialog = SimpleQuestionDialog.newInstance(title, ok, cancel, update, 1);
                            dialog.setListener(new IDialogListener() {
                                @Override
                                public void onOk() {
                                    // Without a download path the OK button does nothing;
                                    // otherwise the link is handed to whichever app handles
                                    // ACTION_VIEW for that URI.
                                    if (!TextUtils.isEmpty(version.versionPath)) {
                                        Intent intent = new Intent();
                                        intent.setAction(Intent.ACTION_VIEW);
                                        Uri content_url = Uri.parse(version.versionPath);
                                        intent.setData(content_url);
                                        context.startActivity(intent);
                                    }
                                }

                                @Override
                                public void onCancle() {

                                }
                            });
                            dialog.show(context.getFragmentManager(), "");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("VersionCheck", e.getMessage());
                }
            }

            private void onMainboardUpdate(final VersionBean version) {
                Log.i("VersionCheck", "onMainboardUpdate");
                if (!TextUtils.isEmpty(version.versionPath)) {
                    // The file name is the last path segment of the URL, e.g. .../fw/main_1.2.bin
                    // gives main_1.2.bin, and this is the name saved under the model directory.
                    String name = version.versionPath.substring(version.versionPath.lastIndexOf("/") + 1);
                    SharePreferenceHelper helper = new SharePreferenceHelper();
                    // The empty default means a device with no recorded version always differs
                    // from the server name, which triggers a download.
                    String current = "";
                    if (3 == type || 31 == type) {
                        current = helper.getString("main_board_version_code", "");
                    } else if (4 == type || 41 == type) {
                        current = helper.getString("Steering_version_code", "");
                    } else if (100 < type && 109 > type) {
                        current = onSensorUpdate(type);
                    }

                    if (!current.equals(version.versionName)) {
                        downloadMainBoard(version,
                                version.versionPath,
                                ExternalOverFroyoUtils.getModelDir(MyApplication.getApplication(), null) + name,
                                version.versionName);
                    } else {

                        // With the same version the file may still be gone, so the model directory
                        // is listed and the download repeated when no entry has that name. Running
                        // mkdirs first makes sure the directory exists before list() is called.
                        File file = new File(ExternalOverFroyoUtils.getModelDir(MyApplication.getApplication(), null));
                        if (!file.exists()) {
                            file.mkdirs();
                        }
                        String[] fileList = file.list();
                        boolean download = false;
                        for (String f : fileList) {
                            if (f.equals(name)) {
                                download = true;
                                break;
                            }
                        }
                        if (!download) {
                            //没有下载该文件
                            downloadMainBoard(version,
                                    version.versionPath,
                                    ExternalOverFroyoUtils.getModelDir(MyApplication.getApplication(), null) + name,
                                    version.versionName);
                        }
                    }
                }
            }

            private String onSensorUpdate(int type) {
                SharePreferenceHelper helper = new SharePreferenceHelper();
                String current = "";

                // Sensor versions are kept under the sensor's name plus "Version". A type with no
                // matching SensorType reads as empty, which forces a download.
                for (JimuSensor.SensorType sensor : JimuSensor.SensorType.values()) {
                    if (sensor.getType() == type) {
                        current = helper.getString(sensor.getName() + "Version", "");
                        break;
                    }
                }
                return current;
            }

            // Counterpart of onSensorUpdate: writes FilePath and Version under the same
            // sensor-name prefix, so the next check reads back what was saved here.
            private void onSensorUpdateResult(int type, String filePath, String versionName) {
                SharePreferenceHelper helper = new SharePreferenceHelper();

                for (JimuSensor.SensorType sensor : JimuSensor.SensorType.values()) {
                    if (sensor.getType() == type) {
                        helper.put(sensor.getName() + "FilePath", filePath);
                        helper.put(sensor.getName() + "Version", versionName);
                        break;
                    }
                }
            }

            private void downloadMainBoard(final VersionBean versionB, final String url, final String path, String version) {
                // DownloadModelTask takes parallel lists, so the single url and target path are
                // wrapped in one-element lists.
                ArrayList<String> urls = new ArrayList<>();
                ArrayList<String> paths = new ArrayList<>();
                urls.add(url);
                paths.add(path);

                DownloadModelTask task = new DownloadModelTask(urls, paths, new DownloadModelCallback() {
                    @Override
                    public void onProgress(int progress) {

                    }

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(Boolean result) {
                        // Preferences are written only after a successful download. A failed or
                        // cancelled download therefore leaves the stored version unchanged, and
                        // the next check tries again.
                        SharePreferenceHelper helper = new SharePreferenceHelper();
                        if (3 == type || 31 == type) {
                            helper.put("main_board_version_file", path);
                            helper.put("main_board_version_code", versionB.versionName);
                        } else if (4 == type || 41 == type) {
                            helper.put("Steering_version_file", path);
                            helper.put("Steering_version_code", versionB.versionName);
                        } else if (100 < type && 109 > type) {
                            onSensorUpdateResult(type, path, versionB.versionName);
                        }
                    }

                    @Override
                    public void onFailed(Boolean result) {
                        Log.e("PackageHelper", "下载主板升级文件失败");
                        // The partial file is removed because the same-version branch treats any
                        // file with that name as already downloaded.
                        File f = new File(path);
                        if (f.exists()) {
                            f.delete();
                        }
                    }

                    @Override
                    public void onFinished() {

                    }

                    @Override
                    public void onCancel() {
                        Log.e("PackageHelper", "取消下载主板升级文件");
                        File f = new File(path);
                        if (f.exists()) {
                            f.delete();
                        }
                    }
                });
                // Runs on the shared thread pool, so this download does not queue behind other
                // AsyncTasks on the serial default executor.
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");

            }

        });
    }


    //解压控件缓存模型zip文件
    public static void unZipCacheModel(final BaseActivity ac) {

        // Only used by the log line below; the worker thread unpacks into the model directory
        // itself.
        String outDirectory = ExternalOverFroyoUtils.getModelDir(ac, null) + "default";
        try {
            final SharePreferenceHelper sp = new SharePreferenceHelper();
            // The flag is set only after unAssertsZip returns, so an IOException leaves it false
            // and the next call unpacks again.
            boolean cacheModelCopi = sp.getBoolean("copy_cache_model", false);
            if (!cacheModelCopi) {
                new Thread() {
                    @Override
                    public void run() {
                        String blockly = "default.zip";
                        String outDirectory = ExternalOverFroyoUtils.getModelDir(ac, null);
                        try {
                            FileHelper.unAssertsZip(ac, blockly, outDirectory, true);
                            sp.put("copy_cache_model", true);
                            Log.i("PackageHelper", "unAssertsZip done");
                        } catch (IOException e) {
                            e.printStackTrace();
                            Log.i("PackageHelper", "unAssertsZip error:" + e.getMessage());
                        }
                    }
                }.start();
            } else {
                Log.i("PackageHelper", "Cache Model 已经解压到" + outDirectory);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("PackageHelper", e.getMessage());
        }
    }

    public static void checkAdv() {
    }

    /**
     * 获取广告图片尺寸
     */
    private static String getAdvImg() {

        String result;

        // Screen size is matched against portrait-oriented image sizes, so the ratio below is
        // taken as short side over long side.
        int width = DisplayUtil.getScreenWidth();
        int height = DisplayUtil.getScreenHeight();

        // 交换宽高，保证宽不大于高
        if (width > height) {
            // The three XORs swap the two ints in place, e.g. 1920x1080 becomes width 1080 and
            // height 1920.
            width = width ^ height;
            height = width ^ height;
            width = width ^ height;
        }

        // Bands are checked from widest down. 1080x1920 gives 0.5625 and picks 1920_1080; 750x1334
        // gives about 0.5622 and picks 1334_750; anything narrower falls back to 1920_1080.
        float ratio = (float) width / (float) height;

        //1536x2048 3/4  0.75
        //800x1280 10/16  0.625
        //1080x1800  6/10   0.60
        //1080x1920  9/16  0.5625
        //750×1334  0.5622
        if (ratio >= 0.75) {
            result = "2048_1536";
        } else if (ratio >= 0.625) {
            result = "1280_800";
        } else if (ratio >= 0.60) {
            result = "1800_1080";
        } else if (ratio >= 0.5625) {
            result = "1920_1080";
        } else if (ratio >= 0.5622) {
            result = "1334_750";
        } else {
            result = "1920_1080";
        }

        return result;

    }

    /**
     * 版本号比较
     */
    public static boolean versionCompare(String currentVersion, String serverVersion) {
        // Empty input on either side means no update.
        if (TextUtils.isEmpty(currentVersion) || TextUtils.isEmpty(serverVersion)) {
            return false;
        }

        String[] cur = currentVersion.split("\\.");
        String[] server = serverVersion.split("\\.");
        boolean result = false;
        // Compares part by part along the server version. If the current version runs out first,
        // e.g. 1.2 against 1.2.1, the server counts as newer. If the server runs out first or all
        // parts match, e.g. 1.2.1 against 1.2, the result stays false.
        for (int i = 0; i < server.length; i++) {
            if (cur.length <= i) {
                result = true;
                break;
            }

            // Parts are parsed as decimal ints, so 1.10 counts as newer than 1.9. A part such as
            // 2b throws NumberFormatException to the caller.
            if (Integer.parseInt(server[i]) > Integer.parseInt(cur[i])) {
                result = true;
                break;
            } else if (Integer.parseInt(server[i]) < Integer.parseInt(cur[i])) {
                result = false;
                break;
            }

        }

        return result;
    }

}
