/*
 * Stand-in for WeChat's sign-in web API (api.weixin.qq.com), served by JimuServer under /sns/ (point
 * AbsWebapi.WECHAT_URL at server.getBaseUrl()). sns/oauth2/access_token exchanges, once, a code it issued
 * to the WeChat SDK stand-in (WXAPIFactory) for an access token and the open id; sns/userinfo answers
 * that token with the user info of the account set on WXAPIFactory. Anything else gets WeChat's error
 * answer (errcode, errmsg). Kept in memory for the whole JVM, as the WeChat account is.
 */
package com.alderen.stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class WeChatWeb {
    private static final Map<String, String> codes = new HashMap<>();   // code -> open id
    private static final Map<String, String> tokens = new HashMap<>();  // access token -> open id

    public static synchronized String issueCode(String openId) {
        String code = UUID.randomUUID().toString().replace("-", "");
        codes.put(code, openId);
        return code;
    }

    /** The answer to a GET of sns/oauth2/access_token or sns/userinfo with its query, or null for another path. */
    static synchronized JsonObject answer(String path, Map<String, String> q) {
        if (path.equals("sns/oauth2/access_token")) {
            // Unlike WeChat, appid and secret are not checked, and a code stays valid until used
            // instead of expiring after minutes.
            String openId = codes.remove(q.get("code"));
            if (openId == null || !"authorization_code".equals(q.get("grant_type"))) {
                return error(40029, "invalid code");
            }
            String token = UUID.randomUUID().toString().replace("-", "");
            tokens.put(token, openId);
            JsonObject o = new JsonObject();
            o.addProperty("access_token", token);
            o.addProperty("expires_in", 7200);
            o.addProperty("openid", openId);
            o.addProperty("scope", "snsapi_userinfo");
            return o;
        }
        if (path.equals("sns/userinfo")) {
            String openId = tokens.get(q.get("access_token"));
            if (openId == null || !openId.equals(q.get("openid")) || WXAPIFactory.getAccountInfo() == null) {
                return error(40001, "invalid credential, access_token is invalid");
            }
            JsonObject o = JsonParser.parseString(WXAPIFactory.getAccountInfo().toString()).getAsJsonObject();
            o.addProperty("openid", openId);
            return o;
        }
        return null;
    }

    private static JsonObject error(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("errcode", code);
        o.addProperty("errmsg", message);
        return o;
    }
}
