/*
 * Application subclass that keeps a static handle to itself, installs a process-wide crash
 * handler, watches network state and tracks activities through AppManager. onCreate runs four
 * steps in order: doOnCreate sets up the static instance, the crash handler, the network observer
 * and the activity manager; a logging hook runs next; then xUtils is initialised; finally the
 * tablet flag and language code are read. Each MyActivity reports its creation and destruction
 * here, which feeds the AppManager stack and sets currentActivity. Network callbacks update the
 * cached state and are passed on to that current activity.
 */
package com.alderen.jimu;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;

import com.alderen.jimu.base.log.Log;
import com.alderen.jimu.base.networkstate.NetWorkUtil;
import com.alderen.jimu.base.networkstate.NetworkStateObserver;
import com.alderen.jimu.base.networkstate.NetworkStateReceiver;
import com.alderen.jimu.base.networkstate.NetworkType;

import java.util.Locale;

import org.xutils.x;

public class MyApplication extends Application {

    /**
     * Read from the isTablet boolean resource in initData, so it stays false until onCreate has
     * finished.
     */
    private boolean isTablet;

    public boolean isTablet() {
        return isTablet;
    }

    private AppManager manager;

    private Thread.UncaughtExceptionHandler uncaughtExceptionHandler;

    /**
     * Assigned in doOnCreate; getApplication returns null before this application's onCreate has
     * run.
     */
    private static MyApplication application;

    private static final String TAG = MyApplication.class.getSimpleName();

    /**
     * These start as "no network" and are replaced by a NetWorkUtil snapshot in doOnCreate, then
     * kept current by the observer callbacks.
     */
    protected NetworkType networkType = NetworkType.noneNet;
    private boolean isNetworkAvailable = false;

    /**
     * "en" is only the default until initData replaces it with a code derived from the device
     * locale.
     */
    private String language = "en";

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    @Override
    public void onCreate() {

        super.onCreate();
        // Runs first so the static instance, the default crash handler and the network observer
        // exist before the SDK and locale setup run.
        doOnCreate();

        doAfterOnCreate();

        initSDK();
        initData();
    }

    private void initData() {
        isTablet = getResources().getBoolean(R.bool.isTablet);
        Locale locale = Locale.getDefault();
        // zh_CN gives "zh-hans", while zh_TW, zh_HK or plain zh give "zh-hant". Any other language
        // gives its bare code, so fr_FR becomes "fr".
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

    private void initSDK() {
        x.Ext.init(this);
    }

    @Override
    public void onTerminate() {
        // Cancels every notification this app posted and unregisters the network receiver that
        // doOnCreate registered.
        Log.i(TAG, "Application Terminate!");
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
        NetworkStateReceiver.getInstance().unRegisterNetworkStateReceiver(this);
        super.onTerminate();
    }




    /**
     * Created on first use and cached, so repeated calls return the same handler.
     */
    private Thread.UncaughtExceptionHandler getUncaughtExceptionHandler() {
        if (uncaughtExceptionHandler == null) {
            uncaughtExceptionHandler = CrashExceptionHandler.getInstance(this);
        }
        return uncaughtExceptionHandler;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    private NetworkStateObserver networkStateChangeObserver;

    private void doOnCreate() {
        Log.i(TAG, "Application On Create!");
        application = this;
        Thread.setDefaultUncaughtExceptionHandler(getUncaughtExceptionHandler());
        // Each callback runs the base observer behaviour first and then passes the event to this
        // application's own handler.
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
        // The receiver is registered with this context first, then the observer is added to it.
        NetworkStateReceiver.getInstance().registerNetworkStateReceiver(this);
        NetworkStateReceiver.getInstance().registerObserver(networkStateChangeObserver);
        // Initial values come straight from NetWorkUtil so the getters have a real answer before
        // any change callback arrives.
        isNetworkAvailable = NetWorkUtil.isNetworkAvailable(this);
        networkType = NetWorkUtil.getAPNType(this);
        manager = AppManager.getActivityManager();
    }

    private void doAfterOnCreate() {
        Log.i(TAG, "Application After Created!");
    }

    /**
     * Records the new connection type and forwards it to the current activity, if one has been
     * created yet.
     */
    protected void onConnected(NetworkType netType) {
        isNetworkAvailable = true;
        networkType = netType;
        if (currentActivity != null) {
            currentActivity.onConnected(netType);
        }
    }

    /**
     * Only the availability flag changes here; networkType keeps the last connected type.
     */
    protected void onDisConnected() {
        isNetworkAvailable = false;
        if (currentActivity != null) {
            currentActivity.onDisConnected();
        }
    }

    /**
     * Empty hook that MyActivity calls before its super.onCreate.
     */
    public void onActivityCreating(MyActivity myActivity) {
    }

    /**
     * 对创建的Activity进行通知
     */
    public void onActivityCreated(Activity activity) {
        // AppManager keeps a MainActivity separately; every other activity is pushed onto its
        // stack.
        manager.add(activity);
    }

    public void onAfterActivityCreated(MyActivity myActivity) {
        // currentActivity is set only here, so it holds the most recently created MyActivity, not
        // the one most recently resumed.
        currentActivity = myActivity;
    }

    /**
     * 对销毁的Activity进行通知
     */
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

    /**
     * 当前使用的Activity
     */
    private MyActivity currentActivity;

    /**
     * 返回按钮的操作 通过栈移除当前Activity，如果存在上一个Activity则展示
     */
    public void activityBack() {
        // Pops the top of the AppManager stack and finishes it; an empty stack is caught and
        // logged there.
        manager.finish();
    }

    public MyActivity getCurrentActivity() {
        return currentActivity;
    }


}
