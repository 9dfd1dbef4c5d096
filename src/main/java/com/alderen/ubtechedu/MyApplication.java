/*
 * Application subclass that sets up process-wide state at startup and exposes it through a static
 * instance. onCreate runs in a fixed order: crash-handler and network-state registration, then
 * third-party SDK setup, then an HTTPS host allowlist and language detection. A network observer
 * caches the connection flag and type and forwards each change to the activity last passed to
 * onAfterActivityCreated. Activities register into one shared manager and into four separate lists
 * that can each be finished in bulk. A URL-to-key map answers download-flag queries.
 */
package com.alderen.ubtechedu;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;

import cn.finalteam.okhttpfinal.OkHttpFinal;
import cn.finalteam.okhttpfinal.OkHttpFinalConfiguration;
import cn.jpush.android.api.JPushInterface;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.facebook.FacebookSdk;
import com.tencent.bugly.crashreport.CrashReport;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;
import com.alderen.ubtechedu.base.log.Log;
import com.alderen.ubtechedu.base.networkstate.NetWorkUtil;
import com.alderen.ubtechedu.base.networkstate.NetworkStateObserver;
import com.alderen.ubtechedu.base.networkstate.NetworkStateReceiver;
import com.alderen.ubtechedu.base.networkstate.NetworkType;
import com.alderen.ubtechedu.push.JimuPushAlias;
import com.alderen.ubtechedu.utils.LogUtils;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.xutils.x;

public class MyApplication extends MultiDexApplication {
    private final static String TAG = MyApplication.class
            .getSimpleName();
    /**
     * Set in doOnCreate and again at the end of onCreate; the static getters return null if called
     * before that.
     */
    private static MyApplication application;
    private NetworkStateObserver networkStateChangeObserver;
    private MyActivity currentActivity;
    private AppManager manager;
    private String language = "en";
    private boolean isTablet;
    private Thread.UncaughtExceptionHandler uncaughtExceptionHandler;
    /**
     * These timing fields start at 0 and change only through their setters; this class never reads
     * them itself.
     */
    private long batchCreateTime;
    private long batchDownloadTime;
    private long batchUploadingTime;
    private long queryCustomModelTime;
    private long queryUserAllFileTime;
    private long uploadLocalFileTime;
    private long syncLocalModelTime;
    private GlideDrawable userImageDrawable;

    public GlideDrawable getUserImageDrawable() {
        return userImageDrawable;
    }

    public void setUserImageDrawable(GlideDrawable userImageDrawable) {
        this.userImageDrawable = userImageDrawable;
    }

    /**
     * Order matters: doOnCreate installs the crash handler first, so failures in the SDK setup
     * that follows still reach it. initData runs last and overwrites the default "en" language.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        doOnCreate();
        doAfterOnCreate();
        initSDK();
        initData();
        application = this;
        LogUtils.e("MyApplicationMyApplicationMyApplicationMyApplication");
    }

    public boolean isTablet() {
        return isTablet;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    /**
     * Replaces the process-wide default HostnameVerifier for HttpsURLConnection. The original
     * default is captured first so that allowed hosts are still checked by it. Replacing it
     * without this capture would lose the normal certificate-name check.
     */
    private void initData() {
        final HostnameVerifier defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
        HttpsURLConnection
                .setDefaultHostnameVerifier(new HostnameVerifier() {
                    // Only the exact host strings below are passed to the saved default verifier;
                    // any other host, including subdomains or case variants, returns false and the
                    // HTTPS connection is rejected. New backend hosts must be added here or their
                    // connections will fail.
                    public boolean verify(String s, SSLSession sslSession) {
                        if ("app.maker.example:543".equals(s))
                            return defaultVerifier.verify(s, sslSession);
                        if ("app.maker.example".equals(s))
                            return defaultVerifier.verify(s, sslSession);
                        if ("service.maker.example".equals(s))
                            return defaultVerifier.verify(s, sslSession);
                        if ("www.qq.com".equals(s))
                            return defaultVerifier.verify(s, sslSession);
                        if ("api.weixin.qq.com".equals(s))
                            return defaultVerifier.verify(s, sslSession);
                        if ("api.twitter.com".equals(s))
                            return defaultVerifier.verify(s, sslSession);
                        if ("www.facebook.com".equals(s))
                            return defaultVerifier.verify(s, sslSession);
                        if ("graph.facebook.com".equals(s))
                            return defaultVerifier.verify(s, sslSession);
                        if ("twitter.com".equals(s))
                            return defaultVerifier.verify(s, sslSession);
                        return false;
                    }
                });

        // Read from a boolean resource so each device configuration can supply its own value.
        isTablet = getResources().getBoolean(R.bool.isTablet);

        // Maps the default locale to a language code. For zh_CN the language and country both
        // match Locale.CHINA, giving "zh-hans". For zh_TW, zh_HK or a bare "zh" the country
        // differs, giving "zh-hant". For fr_FR the plain language "fr" is used.
        Locale locale = Locale.getDefault();
        if (Locale.CHINA.getLanguage().equals(locale.getLanguage())) {
            if (Locale.CHINA.getCountry().equals(locale.getCountry())) {
                language = "zh-hans";
            } else {
                language = "zh-hant";
            }
        } else {
            language = locale.getLanguage();
        }

    }

    /**
     * Initialises the xUtils, JPush, Fabric/Twitter, Facebook, Bugly and OkHttpFinal libraries.
     * The push alias is set only after JPushInterface.init, because the alias call goes through
     * the initialised push client.
     */
    private void initSDK() {
        x.Ext.init(MyApplication.this);
        JPushInterface.setDebugMode(false);
        JPushInterface.init(MyApplication.this);

        JimuPushAlias alias = new JimuPushAlias(JimuPushAlias.getAlias(), null);
        alias.setAliasAndTag();
        LogUtils.e("别名=" + JimuPushAlias.getAlias());
        // 初始化twitter
        TwitterAuthConfig authConfig = new TwitterAuthConfig(
                getString(R.string.app_id_twitter),
                getString(R.string.app_secret_twitter));
        Fabric.with(this, new Twitter(authConfig), new TweetComposer());
        // 初始化FB
        FacebookSdk.sdkInitialize(this);
        // Bugly
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        // An empty builder, so OkHttpFinal runs with its default configuration.
        OkHttpFinalConfiguration.Builder builder = new OkHttpFinalConfiguration.Builder();
        OkHttpFinal.getInstance().init(builder.build());

    }

    /**
     * Android does not call onTerminate on production devices, so this cleanup runs only in
     * emulated processes.
     */
    @Override
    public void onTerminate() {
        Log.i(TAG, "Application Terminate!");
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancelAll();
        NetworkStateReceiver.getInstance().unRegisterNetworkStateReceiver(application);
        super.onTerminate();
    }

    /**
     * Creates the handler lazily on first call and reuses the same instance afterwards.
     */
    private Thread.UncaughtExceptionHandler getUncaughtExceptionHandler() {
        if (uncaughtExceptionHandler == null) {
            uncaughtExceptionHandler = CrashExceptionHandler.getInstance(this);
        }
        return uncaughtExceptionHandler;
    }

    /**
     * super is called first because MultiDex.install needs the attached base context.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    // =============== 以下为网络监听 =============/
    private void doOnCreate() {
        Log.i(TAG, "Application On Create!");
        application = this;
        Thread.setDefaultUncaughtExceptionHandler(getUncaughtExceptionHandler());

        // Each callback calls the superclass first, then forwards to the application's own
        // handler, which updates the cached state and notifies the current activity.
        networkStateChangeObserver = new NetworkStateObserver() {
            @Override
            public void onConnected(NetworkType netType) {
                super.onConnected(netType);
                MyApplication.this.onConnected(netType);
            }

            @Override
            public void onDisconnected() {
                super.onDisconnected();
                MyApplication.this.onDisConnected();
            }
        };
        // 注册网络检测组件
        NetworkStateReceiver.getInstance().registerNetworkStateReceiver(application);
        NetworkStateReceiver.getInstance().registerObserver(networkStateChangeObserver);
        isNetworkAvailable = NetWorkUtil.isNetworkAvailable(this);
        networkType = NetWorkUtil.getAPNType(this);
        manager = AppManager.getActivityManager();
    }

    private void doAfterOnCreate() {
        Log.i(TAG, "Application After Created!");
    }

    private boolean isNetworkAvailable = false;
    protected NetworkType networkType = NetworkType.NONE_NET;

    /**
     * Updates the cached flag and type before telling the activity, so the activity sees the new
     * values if it queries the application.
     */
    protected void onConnected(NetworkType netType) {
        isNetworkAvailable = true;
        this.networkType = netType;
        if (currentActivity != null) {
            currentActivity.onConnected(netType);
        }
    }

    /**
     * networkType keeps its last connected value here; callers should check getIsNetworkAvaliable
     * before relying on the type.
     */
    protected void onDisConnected() {
        isNetworkAvailable = false;
        if (currentActivity != null) {
            currentActivity.onDisConnected();
        }
    }

    // =======================以下为activity生命周期监听==============//

    public void onActivityCreating(MyActivity activity) {
    }

    /**
     * Only the shared AppManager tracks these calls; the four local activity lists are separate
     * and filled through their own add methods.
     */
    public void onActivityCreated(Activity activity) {
        manager.add(activity);
    }

    /**
     * currentActivity is assigned only here and nothing in this class clears it, so it keeps the
     * last activity reported even after that activity is destroyed.
     */
    public void onAfterActivityCreated(MyActivity activity) {
        currentActivity = activity;
    }
    /**
     * Maps a URL to a key; isDownload treats a missing, null or empty key as not downloading.
     */
    private HashMap<String,String>downloadManageMap = new HashMap<>();

    public void onActivityDestory(Activity activity) {
        manager.remove(activity);
    }

    public static MyApplication getApplication() {
        return application;
    }

    public boolean getIsNetworkAvaliable() {
        return isNetworkAvailable;
    }

    public NetworkType getNetworkType() {
        return networkType;
    }

    public void activityBack() {
        manager.finish();
    }

    public MyActivity getCurrentActivity() {
        return currentActivity;
    }

    public static Context getContext() {
        return application;
    }

    public static Application getMyApplication() {
        return application;
    }

    private ArrayList<Activity> manageActivitys = new ArrayList<Activity>();
    /**
     * Duplicates are allowed; adding the same activity twice means finish is called on it twice by
     * the bulk methods.
     */
    public void addManageActivity(Activity activity) {
        manageActivitys.add(activity);

    }

    /**
     * Finishes every activity in the list, then clears the list so finished activities are not
     * held or finished again.
     */
    public void removeActivity() {
        android.util.Log.e("Test",  manageActivitys.size()+"--");
        for (Activity ac : manageActivitys) {
            ac.finish();
        }
        manageActivitys.clear();

    }

    /**
     * Removes by position without finishing the activity; an index outside 0..size-1 throws
     * IndexOutOfBoundsException.
     */
    public void removeActivity(int indix){
        manageActivitys.remove(indix);
    }

    private ArrayList<Activity> bingActivityManageArray = new ArrayList<Activity>();

    public void addBingActivity(Activity activity) {
        bingActivityManageArray.add(activity);

    }

    public void deleteAllBingActivity() {
        for (Activity ac : bingActivityManageArray) {
            ac.finish();
        }
        bingActivityManageArray.clear();

    }

    private ArrayList<Activity> registrationProcessActivityManageArray = new ArrayList<Activity>();
    public void addRegistrationProcessActivity(Activity activity) {
        registrationProcessActivityManageArray.add(activity);
    }

    /**
     * Removes by object equality without finishing; removing an activity that was never added does
     * nothing.
     */
    public void removeRegistrationProcessActivity(Activity activity) {
        registrationProcessActivityManageArray.remove(activity);
    }

    public void removeAllRegistrationProcess() {
        for (Activity activity : registrationProcessActivityManageArray) {
            activity.finish();
        }
        registrationProcessActivityManageArray.clear();
    }

    private ArrayList<Activity> setPasswordArray = new ArrayList<>();
    public void saveSetPasswordActivitys(Activity activity){
        setPasswordArray.add(activity);
    }
    public void removeAllSetPasswordActivity(){
        for (Activity activity : setPasswordArray){
            activity.finish();
        }
        setPasswordArray.clear();
    }


    public void setDownloadFlag(String url,String key){
        downloadManageMap.put(url,key);
    }
    /**
     * The map is keyed by URL, so this removes an entry only when the argument equals a stored
     * URL.
     */
    public void removeDownloadFlag(String key){
        downloadManageMap.remove(key);
    }
    /**
     * Example: after setDownloadFlag("u", "k"), isDownload("u") is true; after
     * setDownloadFlag("u", "") it is false.
     */
    public boolean isDownload(String url){
        String key = downloadManageMap.get(url);
        if(TextUtils.isEmpty(key)){
            return false;
        }else{
            return true;
        }
    }

    public long getBatchCreateTime() {
        return batchCreateTime;
    }

    public void setBatchCreateTime(long batchCreateTime) {
        this.batchCreateTime = batchCreateTime;
    }

    public long getBatchDownloadTime() {
        return batchDownloadTime;
    }

    public void setBatchDownloadTime(long batchDownloadTime) {
        this.batchDownloadTime = batchDownloadTime;
    }

    public long getBatchUploadingTime() {
        return batchUploadingTime;
    }

    public void setBatchUploadingTime(long batchUploadingTime) {
        this.batchUploadingTime = batchUploadingTime;
    }

    public long getQueryCustomModelTime() {
        return queryCustomModelTime;
    }

    public void setQueryCustomModelTime(long queryCustomModelTime) {
        this.queryCustomModelTime = queryCustomModelTime;
    }

    public long getQueryUserAllFileTime() {
        return queryUserAllFileTime;
    }

    public void setQueryUserAllFileTime(long queryUserAllFileTime) {
        this.queryUserAllFileTime = queryUserAllFileTime;
    }

    public long getUploadLocalFileTime() {
        return uploadLocalFileTime;
    }

    public void setUploadLocalFileTime(long uploadLocalFileTime) {
        this.uploadLocalFileTime = uploadLocalFileTime;
    }

    public long getSyncLocalModelTime() {
        return syncLocalModelTime;
    }

    public void setSyncLocalModelTime(long syncLocalModelTime) {
        this.syncLocalModelTime = syncLocalModelTime;
    }

    /**
     * Finishes and empties all four activity lists in turn. It does not touch the AppManager stack
     * or currentActivity. The size checks only skip empty lists, which would already be no-ops.
     */
    public void closeAllActivity(){
        if (manageActivitys.size()>0){
            for (Activity activity : manageActivitys) {
                activity.finish();
            }
            manageActivitys.clear();
        }
        if (bingActivityManageArray.size()>0){
            for (Activity activity : bingActivityManageArray) {
                activity.finish();
            }
            bingActivityManageArray.clear();
        }
        if (registrationProcessActivityManageArray.size()>0){
            for (Activity activity : registrationProcessActivityManageArray) {
                activity.finish();
            }
            registrationProcessActivityManageArray.clear();
        }
        if (setPasswordArray.size()>0){
            for (Activity activity : setPasswordArray){
               activity.finish();
            }
            setPasswordArray.clear();
        }

    }
}
