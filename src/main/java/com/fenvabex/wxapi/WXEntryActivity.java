package com.fenvabex.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.fenvabex.sociallogin.SocialLoginModule;
import com.fenvabex.sociallogin.WXLogin;
import com.fenvabex.utils.LogUtils;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import wj.utils.WJUtils;

/**
 * WeChat opens this activity with its answer to the login request. The answer reaches the native
 * side before the game resumes, so SocialLoginModule sends no "0" for it.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXLogin.getInstance(this).getWXPayClient().handleIntent(getIntent(), this);
    }

    @Override
    public void onResp(BaseResp resp) {
        SocialLoginModule.isSendMessage = true;
        if (resp.errCode == BaseResp.ErrCode.ERR_OK && resp instanceof SendAuth.Resp) {
            LogUtils.D("WeChat login success.");
            WJUtils.sendMessageToCpp(SocialLoginModule._ACTION_VOID_SOCIAL_WECHAT_LOGIN, ((SendAuth.Resp) resp).code);
        } else {
            LogUtils.D("WeChat login failed:" + resp.errCode);
            WJUtils.sendMessageToCpp(SocialLoginModule._ACTION_VOID_SOCIAL_WECHAT_LOGIN, "0");
        }
        finish();
    }
}
