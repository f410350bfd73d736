package com.tencent.connect;

/**
 * Stand-in for the QQ SDK: the signed-in user's openid and token.
 */
public class QQToken {

    public final String openId;
    public final String accessToken;

    public QQToken(String openId, String accessToken) {
        this.openId = openId;
        this.accessToken = accessToken;
    }
}
