package com.alderen.ubtechedu.logic.login.userSystem.interfaces;

public interface IGuardianVerificationView {

    // send verification email btn updata state
    void updataBntState();
    void showLoadView();
    void closeLoadView();
    /**
     * command Verification email
     */
    void sendEmail();

    //Verification email format
    boolean checkEmailFormat();

    //send email is succeed
    void sendEmailIsSucceed();
    String getName();
    String getEmail();
    String getBirthday();
    /**
     * returnCode is 1 when the account already exists and 0 when the server answered without the
     * success code.
     */
    void sendEmailFailure(int returnCode);
    void networkError();


}
