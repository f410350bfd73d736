package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;

import com.tencent.connect.QQToken;
import com.tencent.connect.common.Constants;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the QQ SDK. login starts QQ's login activity for result; what QQ returns (an OK
 * result with access_token, expires_in, openid and the user's nickname and figure urls, or a
 * cancel) goes through onActivityResultData to the listener. The session lasts expires_in seconds.
 */
public class Tencent {

    public static final String QQ_PACKAGE = "com.tencent.mobileqq";
    /** The profiles that login results carried, by openid. */
    public static final Map<String, JSONObject> profiles = new HashMap<>();

    private final String appId;
    private String accessToken;
    private String openId;
    private long expiresAt;

    private Tencent(String appId) {
        this.appId = appId;
    }

    /**
     * The context and authorities are ignored here, while the real createInstance uses them to set
     * up the SDK.
     */
    public static Tencent createInstance(String appId, Context context, String authorities) {
        return new Tencent(appId);
    }

    public boolean isSessionValid() {
        return accessToken != null && openId != null && SystemClock.elapsedRealtime() < expiresAt;
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        activity.startActivityForResult(new Intent("com.tencent.open.agent.AgentActivity").setPackage(QQ_PACKAGE)
                .putExtra("appId", appId).putExtra("scope", scope), Constants.REQUEST_LOGIN);
        return 0;
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (resultCode == Activity.RESULT_CANCELED) {
            listener.onCancel();
            return true;
        }
        Bundle extras = data == null ? null : data.getExtras();
        if (resultCode != Activity.RESULT_OK || extras == null || !extras.containsKey("access_token")) {
            listener.onError(new UiError(-6, "bad login result"));
            return true;
        }
        JSONObject answer = new JSONObject();
        JSONObject profile = new JSONObject();
        try {
            // The nickname and figureurl extras are split off into profiles for UserInfo. The real
            // login answer carries no profile, and the real UserInfo fetches one over the network.
            for (String key : extras.keySet()) {
                String value = String.valueOf(extras.get(key));
                (key.equals("nickname") || key.startsWith("figureurl") ? profile : answer).put(key, value);
            }
        } catch (Exception e) {
            listener.onError(new UiError(-4, e.toString()));
            return true;
        }
        profiles.put(answer.optString("openid"), profile);
        listener.onComplete(answer);
        return true;
    }

    public void setAccessToken(String token, String expiresIn) {
        accessToken = token;
        expiresAt = SystemClock.elapsedRealtime() + Long.parseLong(expiresIn) * 1000L;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getOpenId() {
        return openId;
    }

    public QQToken getQQToken() {
        return new QQToken(openId, isSessionValid() ? accessToken : null);
    }

    public void logout(Context context) {
        accessToken = null;
        openId = null;
    }
}
