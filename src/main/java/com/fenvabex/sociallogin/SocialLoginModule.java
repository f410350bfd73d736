/*
 * Routes native-code message ids to the WeChat, QQ, Facebook and Google login objects, and
 * forwards activity results to the QQ or Facebook SDK. Each login object is a singleton built from
 * the Activity stored in onActivityCreate, so messages must arrive after that call. The login
 * classes reply on the same ids. Ids not handled here, and every activity result, also go to the
 * parent module.
 */
package com.fenvabex.sociallogin;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.fenvabex.iap.AbstractGameIapModule;
import com.fenvabex.modules.ModuleProvider;
import com.fenvabex.utils.LogUtils;
import com.fenvabex.utils.MetaDataUtils;
import com.tencent.connect.common.Constants;
import com.tencent.tauth.Tencent;

import wj.utils.WJUtils;

/**
 * 所有第三方登录 Module
 */
public class SocialLoginModule extends AbstractGameIapModule {

    public final static int _ACTION_VOID_SOCIAL_WECHAT_LOGIN = 21201;

    public final static int _ACTION_VOID_SOCIAL_QQ_LOGIN = 21202;

    public final static int _ACTION_VOID_SOCIAL_FACEBOOK_LOGIN = 21203;
    public final static int _ACTION_VOID_SOCIAL_FACEBOOK_LOGOUT = 21205;

    public final static int _ACTION_VOID_SOCIAL_GOOGLE_LOGIN = 21206;
    public final static int _ACTION_VOID_SOCIAL_GOOGLE_LOGOUT = 21207;

    /**
     * WXLogin sets this to false shortly after sending a WeChat request. The next resume then
     * replies "0" on the WeChat id and sets it back to true.
     */
    public static boolean isSendMessage = true;

    public final static int _ACTION_VOID_SOCIAL_FACEBOOK_GET_FRIENDS = 21210;

    public final static int _ACTION_VOID_SOCIAL_FACEBOOK_GAME_REQUEST = 21211;

    private Activity mActivity;

    @Override
    public void onActivityCreate() {
        super.onActivityCreate();
        mActivity = ModuleProvider.get().getActivity();
    }

    @Override
    public void onActivityResume() {
        super.onActivityResume();
        if (!isSendMessage) {
            WJUtils.sendMessageToCpp(_ACTION_VOID_SOCIAL_WECHAT_LOGIN, "0");
            // Flipping it back to true means only one reply is sent for each request.
            isSendMessage = !isSendMessage;
        }
    }

    @Override
    public void onReceiveCppMessage(int id, String msg) {
        switch (id) {
            case _ACTION_VOID_SOCIAL_WECHAT_LOGIN: {
                WXLogin.getInstance(mActivity).startLogin();
            }
            break;
            case _ACTION_VOID_SOCIAL_QQ_LOGIN: {
                QQLogin.getInstance(mActivity).startLogin();
            }
            break;
            case _ACTION_VOID_SOCIAL_FACEBOOK_LOGIN: {
                FacebookLogin.getInstance(mActivity).startLogin();
            }
            break;
            case _ACTION_VOID_SOCIAL_FACEBOOK_LOGOUT: {
                FacebookLogin.getInstance(mActivity).logout();
            }
            break;
            case _ACTION_VOID_SOCIAL_GOOGLE_LOGIN: {
                GoogleLogin.getInstance(mActivity).startLogin();
            }
            break;
            case _ACTION_VOID_SOCIAL_GOOGLE_LOGOUT: {
                GoogleLogin.getInstance(mActivity).logout();
            }
            break;
            case _ACTION_VOID_SOCIAL_FACEBOOK_GET_FRIENDS:{
                FacebookLogin.getInstance(mActivity).startGetFriends();
            }
            break;
            case _ACTION_VOID_SOCIAL_FACEBOOK_GAME_REQUEST:{
                // The message holds a title and a body joined by "|||". For example, "Hi|||Join
                // me" gives title "Hi" and message "Join me". Parts after the second are ignored.
                // Fewer than two parts, as with "Hi|||", whose trailing empty part split drops,
                // are only logged.
                String[] values = msg.split("\\|\\|\\|");
                if (values.length < 2) {
                    LogUtils.V("facebook game request error data :" + msg);
                    break;
                }
                String title = values[0];
                String message = values[1];
                FacebookLogin.getInstance(mActivity).inviteFriend(title,message);
            }
            break;
            default:
                super.onReceiveCppMessage(id, msg);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.D("onActivityResult" + requestCode + "|" + resultCode);
        // QQ request codes go to the Tencent SDK with QQLogin's shared listener. Other codes reach
        // Facebook only when its application id meta-data is set, so FacebookLogin and its SDK
        // setup are not created when Facebook is not configured.
        if (requestCode == Constants.REQUEST_LOGIN
                || requestCode == Constants.REQUEST_APPBAR) {
            Tencent.onActivityResultData(requestCode, resultCode, data, QQLogin.getInstance(mActivity).getLoginLisenter());
        } else if (!TextUtils.isEmpty(MetaDataUtils.getStringValue("com.facebook.sdk.ApplicationId"))) {
            FacebookLogin.getInstance(mActivity).onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
