/*
 * At application creation, configures YFRemoteConfig (XML defaults, auto update, A/B testing and a
 * change listener) and initialises it, then initialises YFDataAgent. Only after the agent reports
 * success does it ask for the region. isRegionFinished becomes true on every outcome: region
 * success, region failure and agent init failure. mRegion changes only on success, so callers
 * should wait for the flag and treat an empty region as unknown.
 */
package com.fenvabex.lbfineabtest;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.zenratra.sdk.cconfig.RemoteConfigSettings;
import com.zenratra.sdk.cconfig.YFRemoteConfig;
import com.zenratra.sdk.cconfig.listener.ABTestConfigChangedListener;
import com.zenratra.sdk.cconfig.utils.YLog;
import com.zenratra.sdk.dataacqu.YFDataAgent;
import com.zenratra.sdk.dataacqu.listener.AcquInitCallBack;
import com.zenratra.sdk.dataacqu.listener.RegionCallback;
import com.fenvabex.iap.AbstractGameIapModule;
import com.fenvabex.modules.ModuleProvider;
import com.fenvabex.utils.LogUtils;

public class AbTestModule extends AbstractGameIapModule {
    /**
     * Static and written from SDK callbacks; AbTestHelper reads both fields.
     */
    public static String mRegion = "";
    public static boolean isRegionFinished = false;
    private static boolean  isApkInDebug(Context context) {
        boolean isDebug = false;
        try {
            ApplicationInfo info = context.getApplicationInfo();
            isDebug = (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            isDebug = false;
        }
        return isDebug;
    }
    @Override
    public void onApplicationCreate() {
        super.onApplicationCreate();
        // Runs at application creation, before any activity exists, so it uses the application
        // context.
        initEasPro(ModuleProvider.get().application);
    }
    @Override
    public void onActivityCreate() {
        super.onActivityCreate();
    }
    @Override
    public void onReceiveCppMessage(int moduleTag, String data) {
        super.onReceiveCppMessage(moduleTag, data);
    }

    private void initEasPro(Context context){
        //初始化sdk
        if(isApkInDebug(context)){
            YFDataAgent.setLogSwitch(true);
            YLog.setDebug(true);
        }
        // Defaults, settings and the A/B test listener are set before init, so they are in place
        // when the first config is fetched.
        YFRemoteConfig.getInstance().setDefaults(R.xml.cloud_config_parms);
        YFRemoteConfig.getInstance().setConfigSettings(new RemoteConfigSettings.Builder().setAutoUpdateModeEnabled(true).build());
        YFRemoteConfig.getInstance().setABTestEnble(true);
        YFRemoteConfig.getInstance().setABTestOnNewConfigfecthed(new ABTestConfigChangedListener() {
            //监控 abtest 分组变化
            @Override
            public void onActiveComplete() {
                LogUtils.D("当前ab测试配置有更新");
                String key = "adjust_iaa_iap_gp";
                // Reads one A/B value with an empty-string default and only logs it; nothing else
                // consumes it here.
                String value = (String) YFRemoteConfig.getInstance().getABTestValue(key, "");
                LogUtils.D("key= "+key+",value = "+value);
            }
        });
        YFRemoteConfig.getInstance().init(context);
        YFDataAgent.init(context, new AcquInitCallBack() {
            @Override
            public void onInitSuccess() {
                // 初始化sdk成功
                LogUtils.D("YFDataAgent onInitSuccess");
                // The region is requested only after a successful agent init; a failed init skips
                // the request but still marks the region as finished.
                YFDataAgent.getRegion(new RegionCallback() {
                    @Override
                    public void onRegSuccess(String region) {
                        mRegion = region;
                        LogUtils.E("onRegSuccess:" + region);
                        isRegionFinished = true;
                    }

                    @Override
                    public void onRegFailed(String reason) {
                        LogUtils.E("onRegFailed:" + reason);
                        // Failure leaves mRegion at its previous value, initially empty, but still
                        // ends the wait.
                        isRegionFinished = true;
                    }
                });
            }

            @Override
            public void onInitFailed(String reason) {
                // 初始化sdk失败
                LogUtils.D("YFDataAgent onInitFailed:" + reason);
                isRegionFinished = true;
            }
        });

    }
}
