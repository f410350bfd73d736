/*
 * Holds one WeChat API client for the process. The client is created on the first getInstance call
 * and registered with the app id from the weChatAppId meta-data.
 */
package com.fenvabex.libmobpay.tencent.wxpay;

import android.app.Activity;

import com.fenvabex.utils.MetaDataUtils;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The WeChat client, registered with meta-data weChatAppId.
 */
public class WXPayAPI {

    private static WXPayAPI instance;
    private final IWXAPI wxPayClient;

    private WXPayAPI(Activity activity) {
        String wxAppId = MetaDataUtils.getStringValue("weChatAppId");
        wxPayClient = WXAPIFactory.createWXAPI(activity, wxAppId, true);
        wxPayClient.registerApp(wxAppId);
    }

    /**
     * Synchronized so that two threads can't build two clients. The activity is used only on the
     * first call; later calls return the existing client, whatever activity they pass.
     */
    public static synchronized WXPayAPI getInstance(Activity activity) {
        if (instance == null) {
            instance = new WXPayAPI(activity);
        }
        return instance;
    }

    public IWXAPI getWXPayClient() {
        return wxPayClient;
    }
}
