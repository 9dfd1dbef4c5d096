package com.alderen.ubtechedu.logic.login.userSystem.interfaces;

/**
 * Login screen contract, covering both the email and the phone login modes that the screen
 * switches between.
 */
public interface IUserLoginView {

    //switch login is email
    void showEmailLoginView();

    //show passwordVisible
    void passwordIsVisible();
    //show passwordGone
    void  passwordIsGone();
    //goto register Activity
    void goToRegisterActivity();

    void loginFailure();

    //Verification email
    boolean verificationEmail();

    //Verification phone
    boolean verificationPhone();

    void goToPasswordFindActivity();

    //QQ login
    void qqLogin();

    //WX login
    void  wxLogin();

    //facebook login
    void facebookLogin();

    //twitter login
    void twitterLogin();

    // update login background state
    void upDateLoginBackgroundState(boolean enabled);

    void loginSucceed();


    // show phone login view
    void showPhoneLoginView();

    String getUserAccount();

    String getEmailStr();

    String getPassword();

    void passwordError();

    void  showLoadingView();

    void  closeLoadView();

    void  goToCountryListActivity();

    String   getCountryCode();

    void userLoginListener();


}
