/*
 * Holds the current User in memory. When nothing is cached, it loads the user from the database
 * through UserDao, using the user_id preference. getUserId falls back to User.LOCAL_USER_ID when
 * no user is found.
 */
package com.alderen.ubtechedu.logic.cache;

import android.text.TextUtils;

import com.alderen.ubtechedu.core.db.bean.User;
import com.alderen.ubtechedu.core.db.dao.UserDao;

/**
 * 当前登录用户；内存中没有时按偏好中的 user_id 从库里读出
 */
public class Cache {
    private static final Cache instance = new Cache();
    private User user;

    public static Cache getInstance() {
        return instance;
    }

    public User getUser() {
        // A failed lookup leaves user null, so the preference and the database are read again on
        // the next call.
        if (user == null) {
            String userId = new SharePreferenceHelper().getString("user_id", "");
            if (!TextUtils.isEmpty(userId)) {
                user = new UserDao().selectById(userId);
            }
        }
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    /**
     * @return 未登录时为本地用户ID
     */
    public String getUserId() {
        User u = getUser();
        return u == null ? User.LOCAL_USER_ID : u.userId;
    }
}
