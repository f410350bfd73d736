/*
 * Connects integer action codes sent from native game code to an ad SDK (SDKAgent), Google Play
 * in-app review and device-ID lookups. The constructor captures the Application,
 * onApplicationCreate initialises BaseApplication with it, and onActivityCreate builds the banner,
 * interstitial and rewarded wrappers, hands them to QiXunInit, starts the review request and the
 * ID lookups. onReceiveCppMessage handles actions with no result, while
 * onReceiveCppMessageAndReturn answers queries with strings. Both paths depend on onActivityCreate
 * having run; before that, null checks make queries return fallback values.
 */
package com.fenvabex.lbfineboost;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.fenvabex.modules.IModule;
import com.fenvabex.modules.ModuleProvider;
import com.fenvabex.utils.ConvertUtils;
import com.fenvabex.utils.DeviceUtils;
import com.fenvabex.utils.LogUtils;
import com.yifants.sdk.BaseApplication;
import com.yifants.sdk.SDKAgent;

import org.OpenUDID.OpenUDID_manager;

public class QiXunModule implements IModule {

    /**
     * 回调的类型为void()
     * 调用Rate原生弹窗
     */
    public static final int _ACTION_VOID_FIRST_TIME_RATE = 124;

    /**
     * 回调的类型为String
     * 返回GDPR参数
     */
    public static final int _ACTION_RETSTR_GDPR_CONSENT = 138;

    /**
     * 回调的类型为void()
     * 开始Feed List
     */
    public static final int _ACTION_VOID_START_FEEDLIST = 7004;
    /**
     * 回调的类型为String
     * 返回MAX SDK是否初始化
     */
    public static final int _ACTION_RETSTR_MAX_SDK_INITED = 7050;
    /**
     * 回调的类型为void()
     * 开始显示广告Banner
     */
    public static final int _ACTION_VOID_START_BANNER = 7010;
    /**
     * 回调的类型为void(void)
     * UI反馈
     */
    public static final int _ACTION_VOID_UI_IMPACT_FEEDBACK = 133;
    /**
     * 回调的类型为void(String)
     * 设置MAX SDK userid
     */
    public static final int _ACTION_VOID_SET_MAX_USERID = 7031;

    /**
     * 回调的类型为void()
     * 上传firebase
     */
    private static final int _ACTION_FIREBASE_ANALYTIC = 7110;

    /**
     * Stays null until onActivityCreate; the resume, pause and destroy forwards pass it to
     * SDKAgent as is.
     */
    private Activity mActivity;

    /**
     * The three ad wrappers are created together in onActivityCreate and shared with QiXunInit, so
     * the helpers below null-check them and return false or a fallback until then.
     */
    private QiXunBanner lbQiXunBanner;
    private QiXunInter lbQiXunInter;
    private QiXunRewardedVideo lbQiXunRewardedVideo;
    private Application application;

    private long rateExceptionActionTime = 0;

    private QiXunInit qiXunInit;
    private RateReview rateReview;

    /**
     * Start empty and are filled asynchronously by initDeviceId callbacks, so actions 65 and 105
     * return "" if asked before a lookup succeeds.
     */
    private String googleAAID = "";
    private String googleSetID = "";


    /**
     * 回调的类型为void(String)
     * 打开GDPR的弹窗
     */
    public static final int _ACTION_VOID_CALLBACK_SHOW_GDPR_DIALOG = 131;

    /**
     * 回调的类型为void(int)
     * UI中设置GDPR参数
     */
    public static final int _ACTION_VOID_SET_GDPR_CONSENT = 132;

    /**
     * The Application is taken here because both onApplicationCreate and initDeviceId need it
     * before or without an Activity.
     */
    public QiXunModule() {
        application = ModuleProvider.get().getApplication();
    }

    @Override
    public void onApplicationCreate() {
        BaseApplication.init(application);
    }

    @Override
    public void onActivityCreate() {
        mActivity = ModuleProvider.get().getActivity();
        // The wrappers must exist before QiXunInit is built, because it receives them; startInit
        // runs only after all three are passed in.
        lbQiXunBanner = new QiXunBanner(mActivity);
        lbQiXunInter = new QiXunInter(mActivity);
        lbQiXunRewardedVideo = new QiXunRewardedVideo(mActivity);
        qiXunInit = new QiXunInit(mActivity,lbQiXunBanner,lbQiXunInter,lbQiXunRewardedVideo);
        qiXunInit.startInit();

        // startReview requests review info in the background, so action 124 can show the dialog
        // later only if that request has completed.
        rateReview = RateReview.getInstance(mActivity.getApplicationContext());
        rateReview.startReview();

        initDeviceId();
    }

    @Override
    public void onActivityResume() {
        SDKAgent.onResume(mActivity);
    }

    @Override
    public void onActivityPause() {
        SDKAgent.onPause(mActivity);
    }

    @Override
    public void onActivityDestroy() {
        // Notifies the SDK of destruction first, then calls exit on it.
        SDKAgent.onDestroy(mActivity);
        SDKAgent.exit(mActivity);
    }

    @Override
    public void onTerminate() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.D("onActivityResult(" + requestCode + "," + resultCode + "," + data);
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onRestart() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    protected boolean isInterstitialReady() {
        if (lbQiXunInter != null) {
            return lbQiXunInter.isInterstitialReady();
        }
        return false;
    }

    protected void showMonetizeInterstitial(int trigger) {
        if (lbQiXunInter != null) {
            lbQiXunInter.showInterstitial();
        }
    }

    protected boolean isRewardedAdReady() {
        if (lbQiXunRewardedVideo != null) {
            return lbQiXunRewardedVideo.isRewardedAdReady();
        }
        return false;
    }

    /**
     * The payload from action 51 is stored as the placement id before showing.
     */
    protected void showRewardedAd(String payload) {
        if (lbQiXunRewardedVideo != null) {
            lbQiXunRewardedVideo.setPlacementId(payload);
            lbQiXunRewardedVideo.showRewardedAd();
        }
    }


    private boolean isBannerDisPlayed(){
        return false;
    }

    protected void showBanner(String payload) {
        if (lbQiXunBanner != null) {
            lbQiXunBanner.showBanner(payload);
        }
    }

    protected void hideBanner() {
        if (lbQiXunBanner != null) {
            lbQiXunBanner.hideBanner();
        }
    }

    protected boolean bannerIsShown() {
        if (lbQiXunBanner != null) {
            return lbQiXunBanner.isBannerShown();
        }
        return false;
    }

    /**
     * Without a banner wrapper, answers "{100,h}" where h is 50dp passed through
     * ConvertUtils.dip2px.
     */
    protected String getBannerSize() {
        if (lbQiXunBanner != null) {
            return lbQiXunBanner.getBannerSize();
        }
        return "{100," + ConvertUtils.dip2px(50.0F) + "}";
    }

    /**
     * Replaces the field with a fresh instance; QiXunInit keeps the instance it was given in
     * onActivityCreate.
     */
    private void startMaxBanner() {
        lbQiXunBanner = new QiXunBanner(mActivity);
    }

    @Override
    public void onReceiveCppMessage(int actionCode, String payload) {
        // Codes 12, 13, 31, 35 and 51 are literal values; any unlisted code is ignored without
        // logging.
        switch (actionCode) {
            case 12:
                showBanner(payload);
                break;
            case 13:
                //隐藏banner
                hideBanner();
                break;
            case 31:
                //显示全屏广告
                showMonetizeInterstitial(getTriggerCompatible(payload));
                break;
            case 35:
                //销毁banner
                if (lbQiXunBanner != null) {
                    lbQiXunBanner.hideBanner();
                }
                break;
            case 51:
                showRewardedAd(payload);
                break;
            case _ACTION_VOID_START_FEEDLIST:
                //Nothing
                break;
            case _ACTION_VOID_START_BANNER:
                startMaxBanner();
                break;
            case _ACTION_VOID_FIRST_TIME_RATE:
                // Nothing is shown before onActivityCreate, and RateReview itself also skips the
                // dialog until its review info has arrived.
                if (rateReview != null) {
                    rateReview.showRateReview(mActivity);
                }
                break;
        }
    }

    @Override
    public String onReceiveCppMessageAndReturn(int actionCode, String payload) {
        // Codes not handled below return null to the caller.
        String res = null;
        switch (actionCode) {
            case 118:
                // Interstitial and rewarded readiness answer "1"/"0", while the banner queries
                // answer "Y"/"N".
                res = isInterstitialReady() ? "1" : "0";
                break;
            case 36:
                res = bannerIsShown() ? "Y" : "N";
                break;
            case 57:
                // isBannerDisPlayed returns false, so code 57 always answers "N".
                res = isBannerDisPlayed() ? "Y" : "N";
                break;
            case 52:
                res = isRewardedAdReady() ? "1" : "0";
                break;
            case _ACTION_RETSTR_MAX_SDK_INITED:
                // Before onActivityCreate there is no init object, so the SDK is not initialized.
                res = qiXunInit == null ? "0" : qiXunInit.getSdkInitialized();
                break;
            case 102:
                res = getBannerSize();
                break;
            case 65:
            case 105:
                // A GDPR state of "10" selects the app set ID; any other state, or no QiXunInit
                // yet, selects the advertising ID.
                if(qiXunInit != null && qiXunInit.getGDPRState().equals("10")){
                    res = googleSetID;
                }else{
                    res = googleAAID;
                }
                break;
            case _ACTION_RETSTR_GDPR_CONSENT:
                // Before onActivityCreate the consent state is reported as "00".
                if(qiXunInit == null){
                    res = "00";
                }else{
                    res = qiXunInit.getGDPRState();
                }
                break;
            case 79:
                // Code 79 always answers "0".
                res = "0";
                break;
        }

        return res;
    }

    // 将触发参数转换为插屏触发类型
    private int getTriggerCompatible(String triggerStr) {
        // Maps the payload of action 31: "1" to 0, "2" to 2, "3" to 5; null, empty or any other
        // text gives -1. For example, "3" yields 5.
        if (TextUtils.isEmpty(triggerStr)) {
            return -1;
        }
        switch (triggerStr) {
            case "1":
                return 0;
            case "2":
                return 2;
            case "3":
                return 5;
            default:
                return -1;
        }
    }

    private void initDeviceId() {
        // OpenUDID is synced first; the two Google lookups then complete independently, and a
        // failure only logs a warning, leaving that field unchanged.
        OpenUDID_manager.sync(application);
        DeviceUtils.getDeviceIdByGooglePlay(application, new DeviceUtils.Callback() {
            @Override
            public void onSuccess(String deviceId) {
                LogUtils.D("AAId is:" + deviceId);
                googleAAID = deviceId;
            }

            @Override
            public void onFailed(String msg) {
                LogUtils.W(msg);
            }
        });

        LBMaxUtil.getDeviceSetIdByGooglePlay(application, new LBMaxUtil.Callback() {
            @Override
            public void onSuccess(String deviceId) {
                LogUtils.D("SETId is:" + deviceId);
                googleSetID = deviceId;
            }

            @Override
            public void onFailed(String msg) {
                LogUtils.W(msg);
            }
        });
    }

}
