/*
 * Drives the guardian verification screen: it shows a loading view, asks GuardianVerificationModel
 * to send the email, and relays the result to the view. The view serves both as the data source
 * for name, email and birthday and as the receiver of outcomes.
 */
package com.alderen.ubtechedu.logic.login.userSystem.presenter;

import com.alderen.ubtechedu.base.BasePersenter;
import com.alderen.ubtechedu.logic.login.userSystem.interfaces.IGuardianVerificationModel;
import com.alderen.ubtechedu.logic.login.userSystem.interfaces.IGuardianVerificationView;
import com.alderen.ubtechedu.logic.login.userSystem.model.GuardianVerificationModel;

//发送验证码邮箱
public class GuardianVerificationPresenter extends BasePersenter<IGuardianVerificationView> {

    IGuardianVerificationView mIGuardianVerificationView;
    IGuardianVerificationModel mIGuardianVerificationModel;
    public GuardianVerificationPresenter(IGuardianVerificationView iGuardianVerificationView) {
        this.mIGuardianVerificationView = iGuardianVerificationView;
        // Each presenter creates its own GuardianVerificationModel here.
        this.mIGuardianVerificationModel = new GuardianVerificationModel();
    }

    public void  sendVerificatonEmail(){
        // Loading is shown before the request. Each of the three outcome callbacks forwards its
        // result and then closes the loader, so every path that reaches a callback hides it.
        mIGuardianVerificationView.showLoadView();
        mIGuardianVerificationModel.sendVerificationEmailListener(new IGuardianVerificationModel.SendVerificationEmail() {
            @Override
            public void networkError() {
             mIGuardianVerificationView.networkError();
                mIGuardianVerificationView.closeLoadView();
            }

            @Override
            public void sendEmailSucceed() {
                mIGuardianVerificationView.sendEmailIsSucceed();
                mIGuardianVerificationView.closeLoadView();
            }

            @Override
            public void sendEmailFailure(int code) {
                // The code is 1 when the account already exists and 0 when the server rejected the
                // send.
                mIGuardianVerificationView.sendEmailFailure(code);
                mIGuardianVerificationView.closeLoadView();
            }

            @Override
            public String getName() {
                // The getters read from the view when the model calls them, which happens
                // synchronously at the start of the send.
                return mIGuardianVerificationView.getName();
            }

            @Override
            public String getEmail() {
                return mIGuardianVerificationView.getEmail();
            }

            @Override
            public String getbirthday() {
                return  mIGuardianVerificationView.getBirthday();
            }
        });


    }
}
