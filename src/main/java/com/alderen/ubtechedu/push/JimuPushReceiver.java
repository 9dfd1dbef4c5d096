/*
 * Reacts only to the JPush notification-opened broadcast, handing the push's extra data and alert
 * text to JimuNotification to open the matching page; other actions are ignored.
 */
package com.alderen.ubtechedu.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

/**
 * 接收JPush的广播：用户点开通知后交给JimuNotification打开对应页面
 */
public class JimuPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            new JimuNotification(context, intent.getStringExtra(JPushInterface.EXTRA_EXTRA), intent.getStringExtra(JPushInterface.EXTRA_ALERT)).openNotification();
        }
    }
}
