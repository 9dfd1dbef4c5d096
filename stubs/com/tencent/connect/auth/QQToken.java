// Stand-in for the Tencent QQ SDK's QQToken: the signed-in account's token and open id.
package com.tencent.connect.auth;

public class QQToken {
    public String accessToken;
    public String openId;

    @Override
    public String toString() {
        return openId + ":" + accessToken;
    }
}
