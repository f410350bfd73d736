package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * Stand-in for the QQ SDK: the signed-in user's profile (nickname, figure urls) as their login
 * result carried it; answered on the main thread, later.
 */
public class UserInfo {

    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(IUiListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            JSONObject profile = token.accessToken == null ? null : Tencent.profiles.get(token.openId);
            if (profile == null) {
                listener.onError(new UiError(100030, "not signed in"));
            } else {
                listener.onComplete(profile);
            }
        });
    }
}
