/*
 * Receives WeChat SDK callbacks, turning an auth response into user info through two web calls.
 * The outcome is posted on EventBus as a JSONObject and the activity then finishes. Every path
 * through onResp ends in done. An empty object stands for a cancel, an error code, a failed
 * request or unparseable text, and a token answer without openid is posted as received.
 */
package com.alderen.ubtechedu.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.alderen.ubtechedu.core.webapi.apis.AccountService;
import com.alderen.ubtechedu.logic.login.userSystem.presenter.UserLoginPresenter;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

import de.greenrobot.event.EventBus;

/**
 * 微信授权登录的回调：用 code 换 access_token，再取用户信息，交给登录页面的 UserLoginPresenter
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private final AccountService accountService = new AccountService();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // handleIntent passes the intent's event to onReq or onResp on this object; the activity
        // sets no layout.
        WXAPIFactory.createWXAPI(this, UserLoginPresenter.APP_ID, true).handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests from WeChat are not handled; the activity closes without posting.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only a successful auth response goes on; any other error code or response type posts an
        // empty object.
        if (resp.errCode == BaseResp.ErrCode.ERR_OK && resp instanceof SendAuth.Resp) {
            accountService.getWechatToken(UserLoginPresenter.APP_ID, UserLoginPresenter.APP_SECRET, ((SendAuth.Resp) resp).code,
                    "authorization_code", new WechatAnswer() {
                        @Override
                        public void onSuccess(String result) {
                            JSONObject token = toJson(result);
                            // The user-info call needs openid; without it the token answer itself
                            // is posted.
                            if (token.has("openid")) {
                                accountService.getWechatUserInfo(token.optString("access_token"), token.optString("openid"), new WechatAnswer());
                            } else {
                                done(token);
                            }
                        }
                    });
        } else {
            done(new JSONObject());
        }
    }

    private void done(JSONObject user) {
        // Every outcome passes through here, so subscribers get one JSONObject per response before
        // the activity closes.
        EventBus.getDefault().post(user);
        finish();
    }

    private static JSONObject toJson(String result) {
        // Unparseable text becomes an empty object, the same value used for failures.
        try {
            return new JSONObject(result);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    /** 微信接口的回答：用户信息，或没有 openid 的错误回答 */
    private class WechatAnswer implements Callback.CommonCallback<String> {
        @Override
        public void onSuccess(String result) {
            done(toJson(result));
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            // Errors and cancels post an empty object so subscribers still get an answer.
            done(new JSONObject());
        }

        @Override
        public void onCancelled(CancelledException cex) {
            done(new JSONObject());
        }

        @Override
        public void onFinished() {
        }
    }
}
