/*
 * Registers this device with JPush under an alias and a language tag, retrying every ten seconds
 * until the service confirms. setAliasAndTag starts a Timer whose task calls doSetAliasAndTag,
 * which sends alias and tags; JPush answers in mAliasCallback. Success sets the static isRegister
 * flag and cancels the timer, and so does any code other than 6002; a 6002 timeout leaves the
 * timer running so the next tick tries again. An optional listener hears success and timeout.
 */
package com.alderen.ubtechedu.push;

import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.alderen.ubtechedu.Channel;
import com.alderen.ubtechedu.MyApplication;
import com.alderen.ubtechedu.PackageHelper;
import com.alderen.ubtechedu.core.db.bean.User;
import com.alderen.ubtechedu.logic.cache.Cache;
import com.alderen.ubtechedu.utils.LogUtils;

import java.util.HashSet;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class JimuPushAlias {

    private final String tag = "Test";
    private static final int MSG_SET_ALIAS = 1001;
    private String alias;   //设备标识，手机标识代码
    private ISetTagAndAliasResultListener listener; //回调接口

    private Timer timer;
    private TimerTask timerTask;

    private Set<String> tags;


    /**
     * Static, so shared by every instance; setTagAndAlias clears it before a new registration
     * begins.
     */
    public static boolean isRegister = false;   //设备是否已经与服务器注册。true:注册成功。false:注册未成功

    public JimuPushAlias(String alias,ISetTagAndAliasResultListener listener) {
        this.alias = alias;
        this.listener = listener;

        // A TimerTask can be scheduled only once, and each instance owns one task, so
        // setAliasAndTag can run only once per instance.
        timerTask = new TimerTask() {
            @Override
            public void run() {
                doSetAliasAndTag();
            }
        };
    }

    /**
     * Does nothing when no timer has been started; cancelling stops every future retry tick.
     */
    public void cancelTimer(){
        if (timer!=null){
            timer.cancel();
        }
    }

    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs ;
            // Code 0 means success, 6002 a timeout retried on the next tick, and any other code
            // ends the retries.
            switch (code) {
                case 0:
                    logs = "Set tag and alias success: "+alias+" tags:"+tags.toString();
                    Log.i(tag, logs);
                    isRegister = true;
                    if (listener!=null){
                        listener.onSuccess(code,alias,tags);
                    }
                    cancelTimer();
                    break;
                case 6002:
                    logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                    Log.i(tag, logs);
                    if(listener!=null){
                        listener.onFailed(code,alias,tags);
                    }
                    break;
                default:
                    cancelTimer();
                    logs = "设置JPush tag: "+ "Failed with errorCode = " + code;
                    Log.e(tag, logs);
                    break;
            }
        }
    };

    /**
     * 别名是 设备的唯一标识符
     * @return
     */
    public static String getAlias(){
        // Uses the id JPush reports for this device as the alias, so each install registers under
        // its own id.
        String alias  = JPushInterface.getUdid(MyApplication.getApplication());
        LogUtils.e("别名="+alias);
        return alias;
    }

    /**
     * isRegister is reset first; otherwise an earlier success would make the first tick stop the
     * timer without sending anything. The new instance gets no listener.
     */
    public static void setTagAndAlias(){
        isRegister = false;
        JimuPushAlias jpa = new JimuPushAlias(JimuPushAlias.getAlias(),null);
        jpa.setAliasAndTag();
    }

    /**
     * 设置别名和TAG
     */
    public void setAliasAndTag(){

        // A fresh Timer on each call: the first attempt runs at once (delay 0), then every 10*1000
        // ms, i.e. 10 s.
        timer = new Timer();
        timer.schedule(timerTask,0,10*1000);
    }

    private void doSetAliasAndTag(){

        // Once the callback has marked success, a tick only logs the cached user id and stops the
        // loop.
        if (isRegister == true){
            User u = Cache.getInstance().getUser();
            if (u!=null) {
                Log.i(tag, u.userId);
            }
            timer.cancel();
        }else{

            // The tag set is rebuilt on every attempt, so it follows the current language and
            // channel.
            tags = new HashSet<>();
            String channelNum = PackageHelper.getApplicationMeta("CHANNEL_ID");
            // Test-channel builds add a test suffix to the mapped language value, e.g. abc becomes
            // abctest, so test devices get a separate tag.
            if(Channel.FIR_TEST.getChannelName().equals(channelNum)){
                tags.add(PackageHelper.map.get(MyApplication.getApplication().getLanguage())+"test");
            }else{
                tags.add(PackageHelper.map.get(MyApplication.getApplication().getLanguage()));
            }
            Log.e(tag,alias+"----tags----"+tags.toString());
            // Only this combined call reports to mAliasCallback; the setAlias call after it, with
            // sequence 0, does not use that callback.
            JPushInterface.setAliasAndTags(MyApplication.getApplication(),alias,tags, mAliasCallback);
            JPushInterface.setAlias(MyApplication.getApplication(), 0,alias);
        }
    }



    /**
     * 设置消息标签的结果回调
     */
    public interface ISetTagAndAliasResultListener{

        void onSuccess(int code, String alias, Set<String> tags);

        /**
         * Returns a boolean, which the callback above does not read.
         */
        boolean onFailed(int code, String alias, Set<String> tags);
    }
}
