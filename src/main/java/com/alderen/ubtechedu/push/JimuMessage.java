/*
 * Carries one push notification payload, parsed from JSON by JimuNotification; apart from the
 * notification id it has only getters, so its fields are set by that parsing. notificationType
 * decides how a tap is handled and is compared against the TYPE_ constants, while the other fields
 * hold the data a given type needs, such as urlStr for activity pages or email for registration.
 */
package com.alderen.ubtechedu.push;

import java.io.Serializable;

/**
 * Serializable so the whole message can travel as an Intent extra, as the email-register path
 * does.
 */
public class JimuMessage implements Serializable {

    //各个类型的关键字
    public static final String TYPE_SKILL = "skill";
    public static final String TYPE_COMMENT = "comment";
    public static final String TYPE_NEW_MODEL ="modelRecommend";    //新模型
    public static final String TYPE_MODEL_RECOMMEMD ="recommend";        //模型推荐
    public static final String TYPE_NEW_PACKAGE ="packageRecommend"; //课程包推荐
    public static final String TYPE_CASE ="case";
    public static final String TYPE_OFFLINE_ACtivity ="offlineActivities";      //线下活动
    public static final String TYPE_ONLINE_ACTIVITY ="onlineActivities";         //在线活动
    public static final String TYPE_MESSAGE_CENTER ="messageCenter";              //消息中心
    public static final String TYPE_EMAIL_REGISTER ="emailRegister";    //邮箱注册

    /**
     * Key string spelled like the userBirthday field below.
     */
    public static final String KEY_USER_BIRTHDAY = "userBirthday";

    /**
     * Alert text and badge, grouped under aps in the payload.
     */
    private AlertMessage aps;

    public AlertMessage getAps() {
        return aps;
    }

    /**
     * The only field with a setter, so code can assign it after the payload is parsed.
     */
    private int notificationId;

    public void setNotificationId(int notificationId) {
        this.notificationId = notificationId;
    }

    public int getNotificationId() { return notificationId; }

    /**
     * 消息类型
     */
    private String notificationType;

    public String getNotificationType(){return notificationType;}

    private String modelID;

    public String getModelID() {
        return modelID;
    }

    private String commentID;

    public String getCommentID() {
        return commentID;
    }

    private String email;

    public String getEmail() {return email;}

    //打开URL
    private String urlStr;

    public String getUrlStr() {return urlStr;}

    private String userBirthday;

    public String getUserBirthday() {
        return userBirthday;
    }

    /**
     * Inner (non-static) class, so each instance belongs to an enclosing message; the badge is
     * held as a string exactly as received.
     */
    public class AlertMessage {

        private String alert;
        private String badge;

        public String getAlert() {
            return alert;
        }


        public String getBadge() {
            return badge;
        }
    }
}
