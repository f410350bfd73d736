package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import com.tencent.mm.opensdk.modelmsg.SendAuth;

/**
 * Stand-in for the WeChat SDK: WeChat is installed when the device has its package; a sent
 * request is started as an intent to that app. WeChat answers with an intent whose String extras
 * are errCode and, for a granted login, code.
 */
public class WXAPIFactory {

    public static final String WECHAT_PACKAGE = "com.tencent.mm";

    /**
     * checkSignature is ignored here, while the real factory can check WeChat's signing
     * certificate with it.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            private String registered;

            @Override
            public boolean registerApp(String id) {
                registered = id;
                return true;
            }

            @Override
            public boolean isWXAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean sendReq(SendAuth.Req req) {
                if (registered == null || !isWXAppInstalled()) {
                    return false;
                }
                Log.d("WXAPI", "auth request " + req.scope + " state " + req.state + " for " + registered);
                context.startActivity(new Intent("com.tencent.mm.action.AUTH").setPackage(WECHAT_PACKAGE)
                        .putExtra("appId", registered).putExtra("scope", req.scope).putExtra("state", req.state)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || intent.getStringExtra("errCode") == null) {
                    return false;
                }
                // Every answer is read as an auth response, while the real SDK picks the response
                // type from the intent's command type.
                SendAuth.Resp resp = new SendAuth.Resp();
                resp.errCode = Integer.parseInt(intent.getStringExtra("errCode"));
                resp.code = intent.getStringExtra("code");
                handler.onResp(resp);
                return true;
            }
        };
    }
}
