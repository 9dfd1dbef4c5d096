/*
 * Turns a parsed push payload into the screen opened when the user taps a notification. Both
 * constructors store the message, fall back to the application context when none is given, and
 * take the app name as title. openNotification then switches on notificationType: email
 * registration opens the confirmation screen carrying the whole message, and online or offline
 * activities open a web view on the message URL. Any exception thrown during this dispatch is
 * caught and logged, so a bad payload does not end the tap with a crash.
 */
package com.alderen.ubtechedu.push;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.alderen.ubtechedu.MyApplication;
import com.alderen.ubtechedu.R;
import com.alderen.ubtechedu.base.ActivityWebView;
import com.alderen.ubtechedu.base.JsonHelper;
import com.alderen.ubtechedu.logic.login.userSystem.view.EmailSendSucceedActivity;
import com.alderen.ubtechedu.utils.LogUtils;

public class JimuNotification {

    private  String TAG = "Test";

    private Context context;
    private String message;
    private JimuMessage jimuMessage;
    private String title;

    public JimuNotification(Context mContext, JimuMessage mJimuMessage, String message) {
        this.jimuMessage = mJimuMessage;
        this.message = message;
        context = mContext;
        // A null context is replaced here so getString below and the later startActivity calls
        // always have a context.
        if (mContext == null){
            context = MyApplication.getApplication().getApplicationContext();
        }
        title = context.getString(R.string.app_name);
    }

    /**
     * Parses the raw JSON itself; if the result is null, openNotification returns without doing
     * anything.
     */
    public JimuNotification(Context mContext, String notificationJson, String message) {
        this.jimuMessage = JsonHelper.jsonToBean(notificationJson, JimuMessage.class);
        LogUtils.e(" this.jimuMessage="+jimuMessage);
        this.message = message;
        context = mContext;
        if (mContext == null){
            context = MyApplication.getApplication().getApplicationContext();
        }
        title = context.getString(R.string.app_name);
    }


    /**
     * Starts from the foreground activity when there is one so the page joins its task; otherwise
     * it starts from the stored context, which may be the application context and so needs
     * FLAG_ACTIVITY_NEW_TASK.
     */
    private void webviewIntent(String url, String title) {
        Intent resultIntent = new Intent(context, ActivityWebView.class);
        resultIntent.putExtra("url", url);
        resultIntent.putExtra("title", title);
        if (MyApplication.getApplication().getCurrentActivity()!=null){
            MyApplication.getApplication().getCurrentActivity().startActivity(resultIntent);
        }else{
            resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(resultIntent);
        }
    }

    public void openNotification() {

        // Needs a parsed message with a non-empty type, since switching on a null string would
        // throw.
        if (jimuMessage != null && !TextUtils.isEmpty(jimuMessage.getNotificationType())) {
            try {
                Log.e(TAG,"消息类型："+jimuMessage.getNotificationType());
                switch (jimuMessage.getNotificationType()) {
                    case JimuMessage.TYPE_EMAIL_REGISTER:
                        openEmailRegister(jimuMessage);
                        break;
                    case JimuMessage.TYPE_MODEL_RECOMMEMD:
                        openModelRecomment(jimuMessage);
                        break;
                    case JimuMessage.TYPE_MESSAGE_CENTER:
                        break;
                    case JimuMessage.TYPE_SKILL:
                        break;
                    case JimuMessage.TYPE_CASE:
                        break;
                    // Both activity kinds share the web-view path, using the app name as page
                    // title.
                    case JimuMessage.TYPE_OFFLINE_ACtivity:
                    case JimuMessage.TYPE_ONLINE_ACTIVITY:
                        webviewIntent(jimuMessage.getUrlStr(), title);
                        break;
                    case JimuMessage.TYPE_NEW_PACKAGE:
                    case JimuMessage.TYPE_NEW_MODEL:
                        break;
                    case JimuMessage.TYPE_COMMENT:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.i(TAG,"点击通知栏exception："+jimuMessage.getNotificationType()+" error:"+e.getMessage());
            }
        }
    }


    /**
     * Sends the message itself as a Serializable extra; NEW_TASK allows starting from a
     * non-activity context, and CLEAR_TOP drops activities above an existing instance of the
     * screen.
     */
    private void openEmailRegister(JimuMessage jimuMessage) {
        Intent intent = new Intent(context, EmailSendSucceedActivity.class);
        intent.putExtra("emailregister",jimuMessage);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    private void openModelRecomment(JimuMessage jimuMessage) {

    }


}
