package com.alderen.ubtechedu.logic.login.userSystem.interfaces;

import android.widget.ImageView;

/**
 * Screen for the current user's profile, with navigation to register, login, models and profile
 * editing.
 */
public interface IUserSystemView {
    //goto register Activity
    void  goToRegisterActivity();
    //goto login Activity
    void  goToLoginActivity();
    //goto my model Activity
    void  goToMyModelActivity();
    //goto EditorUserInfo Activity
    void  goToEditorUserInfoActivity();
    // set user名称
    void  showUserNickName(String  nickName);

    //userDefaultInageView
    void  setUserDefaultImageView();
    // initUserImageView
    ImageView initUserImageView();

    void exitLogin();
}
