/*
 * Relays an integer flag and a string payload from any caller to a Handler registered by a bound
 * client. communityWithUnity packs both into an Intent and starts this service, and onStartCommand
 * turns them into a Message posted to the handler that the client set through
 * MyBinder.getService().setHandler. If no handler is set yet, the message is dropped with only a
 * log line. The static isUnityActivityAlive follows binding: true from onBind, false from
 * onUnbind.
 */
package com.alderen.ubtechedu.logic.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.alderen.ubtechedu.base.log.Log;

/** 
 * 描述:该类是模型unity和Android交互的服务类，暴露了一个方法，外界调用该方法即可实现交互
 */
public class ServiceCommunityWithUnity extends Service {

    private final String tag = this.getClass().getSimpleName();
    public static boolean isUnityActivityAlive = false;//判断unityActivity是否存活
    /**
     * The "flag" and "obj" extra keys must match the ones handleMessage reads back; each call
     * delivers one more onStartCommand to the service, creating it first if needed.
     */
    public static void communityWithUnity(Context context, int flag, String obj) {
        Intent sendintent = new Intent(context, ServiceCommunityWithUnity.class);
        sendintent.putExtra("flag", flag);
        sendintent.putExtra("obj", obj);
        context.startService(sendintent);
    }
    
    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(tag,"onCreate");
    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(tag,"onStartCommand");
        handleMessage(intent);
        return super.onStartCommand(intent, flags, startId);
    }

    // 将收到的flag和obj转发给绑定方设置的handler
    private void handleMessage(Intent intent) {
        if (unityHandler != null) {
            // A missing flag extra gives what = -1, and a missing obj gives a null msg.obj.
            int msgWhat = intent.getIntExtra("flag", -1);
            String json = intent.getStringExtra("obj");
            Message msg = new Message();
            msg.what = msgWhat;
            msg.obj = json;
            unityHandler.sendMessage(msg);
        } else {
            Log.i(tag,"handler null");
        }
    }

    @Override
    public void onDestroy() {
        Log.i(tag,"onDestroy");
        super.onDestroy();
    }

    @Override
    public void onTrimMemory(int level) {
        Log.i(tag,"onTrimMemory");
        super.onTrimMemory(level);
    }
    
    @Override
    public boolean onUnbind(Intent intent) {
    	isUnityActivityAlive = false;
    	Log.i(tag,"onUnbind");
        return super.onUnbind(intent);
    }
    
    @Override
    public IBinder onBind(Intent intent) {
    	isUnityActivityAlive = true;
    	Log.i(tag,"onBind");
        return new MyBinder();
    }
    
    public class MyBinder extends Binder {
        public ServiceCommunityWithUnity getService() {
            return ServiceCommunityWithUnity.this;
        }
    }
    
    /**
     * Stays null until a bound client calls setHandler, so messages started before that are only
     * logged and lost.
     */
    private Handler unityHandler;
    public void setHandler(Handler handler) {
        unityHandler=handler;
    }
}
