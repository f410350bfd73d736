/*
 * Starts a WeChat authorization request for user info and relies on SocialLoginModule to reply
 * when the app resumes. The WeChat client comes from WXPayAPI when that class is present;
 * otherwise one is created and registered with the weChatAppId meta-data value. startLogin replies
 * "1" at once when WeChat is not installed. Otherwise it sends the request and, half a second
 * later, clears SocialLoginModule.isSendMessage. No success reply is sent from here.
 */
package com.fenvabex.sociallogin;

import android.app.Activity;
import android.os.Handler;

import com.fenvabex.libmobpay.tencent.wxpay.WXPayAPI;
import com.fenvabex.utils.AppInfoUtils;
import com.fenvabex.utils.LogUtils;
import com.fenvabex.utils.MetaDataUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import wj.utils.WJUtils;

public class WXLogin implements ILogin {
    private Activity mActivity;
    private IWXAPI mWXPayClient;

    private static WXLogin instance;

    private static boolean isSupportPay = false;

    static {
        // Checked once when the class loads by looking the class up by name. A missing class
        // leaves the flag false and prints the stack trace.
        try {
            Class.forName("com.fenvabex.libmobpay.tencent.wxpay.WXPayAPI");
            isSupportPay = true;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    private WXLogin(Activity activity) {
        mActivity = activity;
        if (isSupportPay) {
            mWXPayClient = WXPayAPI.getInstance(activity).getWXPayClient();
        } else {
            String wxAppId = MetaDataUtils.getStringValue("weChatAppId");
            mWXPayClient = WXAPIFactory.createWXAPI(mActivity, wxAppId, true);
            mWXPayClient.registerApp(wxAppId);
        }
    }

    public IWXAPI getWXPayClient() {
        return mWXPayClient;
    }

    /**
     * The Activity is used only when the instance is first created; later calls ignore it.
     */
    public static WXLogin getInstance(Activity activity) {
        if (instance == null) {
            synchronized (WXLogin.class) {
                instance = new WXLogin(activity);
            }
        }
        return instance;
    }

    @Override
    public void startLogin() {
        LogUtils.D("start WeChat login.");
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        //微信登陆的参数 state（自定义ID）
        req.state = AppInfoUtils.getPackageName();
        if (mWXPayClient.isWXAppInstalled()) {
            mWXPayClient.sendReq(req);
            // The flag is cleared only after 500 ms, so only a resume after that delay sends the
            // "0" reply. The Handler posts to the looper of the calling thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    SocialLoginModule.isSendMessage = false;
                }
            }, 500);
        } else {
            WJUtils.sendMessageToCpp(SocialLoginModule._ACTION_VOID_SOCIAL_WECHAT_LOGIN, "1");
        }
    }

    /**
     * Does nothing and sends no reply.
     */
    @Override
    public void logout() {

    }
}
