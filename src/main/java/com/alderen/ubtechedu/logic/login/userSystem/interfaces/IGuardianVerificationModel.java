/*
 * Contract for sending a guardian verification email: the caller supplies name, email and birthday
 * and receives one of three outcome callbacks.
 */
package com.alderen.ubtechedu.logic.login.userSystem.interfaces;

public interface IGuardianVerificationModel {

    void sendVerificationEmailListener(SendVerificationEmail sendVerificationEmail);

    interface SendVerificationEmail{
       void  sendEmailSucceed();
       void  sendEmailFailure(int code);
       void  networkError();
       String getName();
       String getEmail();
       String getbirthday();
    }
}
