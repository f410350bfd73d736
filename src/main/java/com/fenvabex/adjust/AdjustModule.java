/*
 * Starts the Adjust SDK when the application is created and bridges it to native code through
 * numbered action messages. Initialization reads the token under the "adjustToken" metadata key.
 * It selects the sandbox environment for debuggable builds and production otherwise, then caches
 * the Adjust ad ID once the SDK reports it. Native code can send event tokens, request attribution
 * or read the cached ad ID. Attribution is pushed back as JSON under one action code, both on
 * request and whenever Adjust reports a change.
 */
package com.fenvabex.adjust;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.fenvabex.modules.IModule;
import com.fenvabex.modules.ModuleProvider;
import com.fenvabex.utils.JacksonUtils;
import com.fenvabex.utils.LogUtils;
import com.fenvabex.utils.MetaDataUtils;

import wj.utils.WJUtils;

public class AdjustModule implements IModule {

    private static final int ACTION_VOID_ADJUST_EVENT = 4001;
    private static final int ACTION_JSON_ADJUST_ATTRIBUTION = 4002;
    private static final int ACTION_ADJUST_GET_ADID = 4003;

    /**
     * Stays empty until the asynchronous getAdid callback fires, so early reads through
     * ACTION_ADJUST_GET_ADID return an empty string.
     */
    private String adJustADID = "";

    @Override
    public void onReceiveCppMessage(int action, String params) {
        switch (action) {
            case ACTION_VOID_ADJUST_EVENT: {
                // params is used directly as the Adjust event token.
                AdjustEvent adjustEvent = new AdjustEvent(params);
                LogUtils.D("Send Adjust event:" + params);
                Adjust.trackEvent(adjustEvent);
                break;
            }
            case ACTION_JSON_ADJUST_ATTRIBUTION: {
                // The reply is asynchronous: native code receives the JSON later as a message
                // under the same action code, not as a return value.
                Adjust.getAttribution(attribution -> {
                    String json = JacksonUtils.beanAsString(attribution);
                    LogUtils.D("adjust json = " + json);
                    WJUtils.sendMessageToCpp(ACTION_JSON_ADJUST_ATTRIBUTION, json);
                });
            }
            break;
        }
    }

    private void initAdjust() {
        Application application = ModuleProvider.get().application;
        String adJustToken = MetaDataUtils.getStringValue("adjustToken");
        // Debuggable builds report to the sandbox environment; all others report to production.
        final String environment = isApkInDebug(application.getApplicationContext()) ? AdjustConfig.ENVIRONMENT_SANDBOX : AdjustConfig.ENVIRONMENT_PRODUCTION;
        LogUtils.D("adjust token = " + adJustToken);

        AdjustConfig config = getAdjustConfig(application, adJustToken, environment);
        Adjust.initSdk(config);

        // Overwrites the cached ID from the SDK callback. Until then the field keeps its empty
        // default.
        Adjust.getAdid(adid -> {
            adJustADID = adid;
        });
    }

    private static AdjustConfig getAdjustConfig(Application application, String adJustToken, String environment) {
        AdjustConfig config = new AdjustConfig(application, adJustToken, environment);
        // Every attribution change is pushed to native code under the same code used for on-demand
        // attribution requests.
        config.setOnAttributionChangedListener(attribution -> {
            String json = JacksonUtils.beanAsString(attribution);
            LogUtils.D("adjust json = " + json);
            WJUtils.sendMessageToCpp(ACTION_JSON_ADJUST_ATTRIBUTION, json);
        });
        // Tracked activity is sent even while the app is in the background, and cost data is
        // requested as part of attribution.
        config.enableSendingInBackground();
        config.enableCostDataInAttribution();
        return config;
    }

    @Override
    public void onApplicationCreate() {
        initAdjust();
    }

    @Override
    public void onActivityCreate() {

    }

    @Override
    public void onActivityResume() {
        // Resume and pause are forwarded so Adjust can mark session boundaries; the other
        // lifecycle hooks do nothing.
        Adjust.onResume();
    }

    @Override
    public void onActivityPause() {
        Adjust.onPause();
    }

    @Override
    public void onActivityDestroy() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public String onReceiveCppMessageAndReturn(int action, String params) {
        // Only the ad ID action returns a value; every other action yields null.
        if (action == ACTION_ADJUST_GET_ADID) {
            return adJustADID;
        }
        return null;
    }

    //判断Debug
    public static boolean isApkInDebug(Context context) {
        try {
            // Same debuggable-flag check as in LBMaxUtil; any exception counts as a release build.
            ApplicationInfo info = context.getApplicationInfo();
            return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            return false;
        }
    }
}
