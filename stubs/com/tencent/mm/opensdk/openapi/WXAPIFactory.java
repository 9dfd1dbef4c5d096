// Stand-in for the WeChat SDK's WXAPIFactory: plain. With no WeChat account set, sendReq answers false
// and no answer comes back. A caller's own setAccount sets the account and the answer its user gives
// (BaseResp.ErrCode); sendReq then starts the app's .wxapi.WXEntryActivity as the WeChat app does, with
// a code that the WeChat web stand-in (com.alderen.stubserver.WeChatWeb) issued when the answer is
// ERR_OK, and handleIntent hands that answer to the activity as a SendAuth.Resp.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.alderen.stubserver.WeChatWeb;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.json.JSONObject;

public class WXAPIFactory {
    private static String accountOpenId;
    private static JSONObject accountInfo;
    private static int accountAnswer;

    /** The signed-in WeChat account (open id and its user info: nickname, sex, headimgurl) and its user's answer. */
    public static void setAccount(String openId, JSONObject userInfo, int answer) {
        accountOpenId = openId;
        accountInfo = userInfo;
        accountAnswer = answer;
    }

    public static JSONObject getAccountInfo() {
        return accountInfo;
    }

    public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (accountOpenId == null) {
                    return false;
                }
                // Only SendAuth.Req works here: any other request fails the cast, while the real
                // SDK also sends shares and other requests.
                Intent answer = new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXEntryActivity")
                        .putExtra("errCode", accountAnswer).putExtra("state", ((SendAuth.Req) req).state);
                if (accountAnswer == BaseResp.ErrCode.ERR_OK) {
                    answer.putExtra("code", WeChatWeb.issueCode(accountOpenId));
                }
                context.startActivity(answer);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (!intent.hasExtra("errCode")) {
                    return false;
                }
                SendAuth.Resp resp = new SendAuth.Resp();
                resp.errCode = intent.getIntExtra("errCode", BaseResp.ErrCode.ERR_OK);
                resp.code = intent.getStringExtra("code");
                resp.state = intent.getStringExtra("state");
                handler.onResp(resp);
                return true;
            }
        };
    }
}
