/*
 * Logs in through the Tencent QQ SDK and replies to native code on the QQ login id:
 * "openid,nickname,iconUrl" on success, or "0" on error or cancel. startLogin reuses a valid
 * session and goes straight to the user-info request. Otherwise it opens the SDK login, whose
 * result reaches loginLisenter only when SocialLoginModule forwards the activity result to it. On
 * completion the listener stores the token and openid on the shared Tencent object, then requests
 * the user info.
 */
package com.fenvabex.sociallogin;

import android.app.Activity;
import android.text.TextUtils;

import com.fenvabex.utils.AppInfoUtils;
import com.fenvabex.utils.LogUtils;
import com.fenvabex.utils.MetaDataUtils;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.DefaultUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

import wj.utils.WJUtils;

/**
 * 腾讯 QQ 登录。
 * 此 Module 添加时，需要同时添加 QQ 登录相关依赖。
 * 应用 id 从 meta-data "qqAppId" 读取。
 */
public class QQLogin implements ILogin {
    private Activity mActivity;
    private Tencent mTencent;

    private static QQLogin instance;

    private QQLogin(Activity activity) {
        mActivity = activity;

        String qqAppId = MetaDataUtils.getValueCaseToString("qqAppId");
        String provider = AppInfoUtils.getPackageName() + ".fileprovider";
        // Created once, with the app id from meta-data and a provider authority made of the
        // package name plus ".fileprovider".
        mTencent = Tencent.createInstance(qqAppId, activity.getApplicationContext(), provider);

    }

    /**
     * The Activity is used only when the instance is first created; later calls ignore it.
     */
    public static QQLogin getInstance(Activity activity) {
        if (instance == null) {
            synchronized (QQLogin.class) {
                instance = new QQLogin(activity);
            }
        }
        return instance;
    }

    @Override
    public void startLogin() {
        LogUtils.D("start QQ login.");
        // Returns without any reply to native code when no SDK instance is held.
        if (mTencent == null) {
            LogUtils.D("mTencent is empty,please check");
            return;
        }
        if (mTencent.isSessionValid()) {
            LogUtils.D("session is valid.");
            getUserInfos();
        } else {
            LogUtils.D("session is invalid.");
            mTencent.login(mActivity, "all", loginLisenter);
        }
    }

    @Override
    public void logout() {
        // Sends nothing to native code.
        mTencent.logout(mActivity);
    }

    /**
     * A single listener shared by startLogin and by the activity-result forwarding in
     * SocialLoginModule, so both paths must use this same object.
     */
    private BaseUiListener loginLisenter = new BaseUiListener() {
        @Override
        protected void doComplete(JSONObject jsonObject) {
            LogUtils.D("doComplete");
            // Must run before getUserInfos, because the user-info request reads the openid and
            // token from mTencent.
            initOpenidAndToken(jsonObject);
            getUserInfos();
        }

        @Override
        protected void doError() {
            LogUtils.D("doError");
            WJUtils.sendMessageToCpp(SocialLoginModule._ACTION_VOID_SOCIAL_QQ_LOGIN, "0");
        }
    };

    public BaseUiListener getLoginLisenter() {
        return loginLisenter;
    }

    /**
     * A missing field raises a JSONException that is caught and ignored, and an empty field skips
     * the update. In both cases the earlier session values stay, and the user-info request then
     * uses them.
     */
    private void initOpenidAndToken(JSONObject jsonObject) {
        try {
            String token = jsonObject.getString("access_token");
            String expires = jsonObject.getString("expires_in");
            String openId = jsonObject.getString("openid");
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires) && !TextUtils.isEmpty(openId)) {
                mTencent.setAccessToken(token, expires);
                mTencent.setOpenId(openId);
            }
        } catch (Exception e) {
        }
    }

    private void getUserInfos() {
        DefaultUiListener listener = new DefaultUiListener() {
            @Override
            public void onError(UiError uiError) {
                WJUtils.sendMessageToCpp(SocialLoginModule._ACTION_VOID_SOCIAL_QQ_LOGIN, "0");
            }

            @Override
            public void onComplete(Object response) {
                JSONObject json = (JSONObject) response;
                String iconurl = "";
                // The icon is read from figureurl_qq_2 only when figureurl is present; if
                // figureurl_qq_2 is missing, the icon stays empty.
                if (json.has("figureurl")) {
                    try {
                        iconurl = json.getString("figureurl_qq_2");
                    } catch (JSONException e) {
                        iconurl = "";
                    }
                }
                String nickname = "";
                try {
                    nickname = json.getString("nickname");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // For example, openid ABC and nickname Player with no figureurl give
                // "ABC,Player,". A missing nickname leaves the middle field empty.
                String userInfo = mTencent.getOpenId() + "," + nickname + "," + iconurl;
                WJUtils.sendMessageToCpp(SocialLoginModule._ACTION_VOID_SOCIAL_QQ_LOGIN, userInfo);
            }

            @Override
            public void onCancel() {
                WJUtils.sendMessageToCpp(SocialLoginModule._ACTION_VOID_SOCIAL_QQ_LOGIN, "0");
            }
        };

        UserInfo info = new UserInfo(mActivity, mTencent.getQQToken());
        info.getUserInfo(listener);
    }
}
