/*
 * Drives AppLovin MAX ads for the app's activity and answers commands and queries from native
 * code. When the activity is created, it initializes the MAX SDK with the terms and privacy flow.
 * The init callback then starts device ID lookups, reports consent to Adjust, records a consent
 * status string and creates the banner, interstitial and rewarded wrappers once. Native code sends
 * commands through onReceiveCppMessage and reads state through onReceiveCppMessageAndReturn, which
 * give defaults or empty values until those wrappers and IDs exist. The activity and the wrappers
 * are shared fields, so ad commands depend on onActivityCreate having run first.
 */
package com.fenvabex.ads.googlemax;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustThirdPartySharing;
import com.applovin.sdk.AppLovinCmpError;
import com.applovin.sdk.AppLovinCmpService;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkInitializationConfiguration;
import com.applovin.sdk.AppLovinSdkSettings;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.fenvabex.LBMaxUtil;
import com.fenvabex.modules.IModule;
import com.fenvabex.modules.ModuleProvider;
import com.fenvabex.rate.RateReview;
import com.fenvabex.utils.ConvertUtils;
import com.fenvabex.utils.DeviceUtils;
import com.fenvabex.utils.LogUtils;
import com.fenvabex.utils.SPUtils;

import org.OpenUDID.OpenUDID_manager;

import wj.utils.WJUtils;

public class GoogleMaxAdsModule implements IModule {
    //RateReview
    private RateReview rateReview;

    //Max sdk Ads variable
    private boolean maxSdkInitialized = false, adsStarted = false;
    /**
     * Null until startCachingAds runs inside the SDK init callback. Every method that touches the
     * three ad wrappers checks for null first.
     */
    private LBMaxBanner lbMaxBanner;
    private LBMaxInterstitial lbMaxInterstitial;
    private LBMaxRewardedVideo lbMaxRewardedVideo;

    //Max sdk adId
    private String googleAAID = "", googleSetID = "";

    // GDPR
    private static String GDPRConsentStatus = "00";

    //Application & Activity
    private Application application = ModuleProvider.get().getApplication();
    /**
     * Set in onActivityCreate and used as the context for SDK calls, consent settings and dialogs,
     * so that method must run before any command reaches the SDK.
     */
    private Activity mActivity;

    // sp
    private static final String SP_TAG = "adjust";
    /**
     * Flag in the "adjust" preferences store. Once it is true, the Adjust third-party sharing
     * report is not sent again.
     */
    private static final String SP_FIRST_ACTION = "is_first";

    // Max Policy
    private static final String MAX_PRIVACY_POLICY = "https://policies.example/privacy";
    private static final String MAX_TERMS_POLICY = "https://policies.example/terms";

    public static final int _ACTION_VOID_CALLBACK_AD_REVENUE = 188; //上报广告收益
    private static final int _ACTION_FIREBASE_ANALYTIC = 7110; //firebase上报事件

    public static final int _ACTION_RETSTR_GDPR_CONSENT = 138; //获取 GDPR USER GRANT

    public static final int _ACTION_VOID_CALLBACK_SHOW_GDPR_DIALOG = 131; //调用 callback_showGDPRDialog
    public static final int _ACTION_VOID_SET_GDPR_CONSENT = 132; //设置 GDPR

    public static final int _ACTION_VOID_UI_IMPACT_FEEDBACK = 133;

    public static final int _ACTION_VOID_START_BANNER = 7010; //重启 Banner
    public static final int _ACTION_VOID_START_FEEDLIST = 7004;

    public static final int _ACTION_RETSTR_MAX_SDK_INITED = 7050; //MAX SDK 初始化完毕
    public static final int _ACTION_VOID_SET_MAX_USERID = 7031; //接受 user id
    public static final int _ACTION_VOID__SHOW_GDPR_DIALOG = 1310; //调用 _showGDPRDialog
    private static final int _ACTION_VOID_SHOW_REWARDED_POP_REPLACE = 51001; //广告替换

    @Override
    public void onApplicationCreate() {

    }

    @Override
    public void onActivityCreate() {
        // Captured first because both the SDK setup and the review helper below use this activity.
        mActivity = ModuleProvider.get().getActivity();

        //Google MAX Ads SDK Configuration
        if (LBMaxUtil.isApkInDebug(application.getApplicationContext())) {
            // Debuggable builds open the MAX mediation debugger five seconds after activity
            // creation; release builds skip it.
            new Handler().postDelayed(() -> {
                AppLovinSdk.getInstance(mActivity).showMediationDebugger();
            }, 5000);
        }
        initGoogleMaxSdk();

        //Review
        rateReview = RateReview.getInstance(mActivity.getApplicationContext());
        // Review prompting starts here, independent of the ad SDK. Native code later shows the
        // prompt through action 124.
        rateReview.startReview();
    }

    @Override
    public void onActivityResume() {

    }

    @Override
    public void onActivityPause() {

    }

    @Override
    public void onActivityDestroy() {
        // Each wrapper is destroyed only if the SDK init callback created it.
        if (lbMaxBanner != null)
            lbMaxBanner.destroyBanner();
        if (lbMaxRewardedVideo != null)
            lbMaxRewardedVideo.destroyRewardedAd();
        if (lbMaxInterstitial != null)
            lbMaxInterstitial.destroyInterstitial();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.D("onActivityResult(" + requestCode + "," + resultCode + "," + data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    protected boolean isInterstitialReady() {
        return lbMaxInterstitial != null && lbMaxInterstitial.isInterstitialReady();
    }

    protected void showMonetizeInterstitial(int trigger) {
        if (lbMaxInterstitial != null) {
            // Clearing the flag marks this as a plain interstitial, not one shown in place of a
            // rewarded video.
            lbMaxInterstitial.setInterstitialToReward(false);
            lbMaxInterstitial.showInterstitial();
        }
    }

    protected boolean isRewardedAdReady() {
        // Reports ready when either ad type has loaded, because showRewardedAd can fall back to an
        // interstitial.
        return lbMaxRewardedVideo != null && lbMaxInterstitial != null
                && (lbMaxRewardedVideo.isRewardedAdReady() || lbMaxInterstitial.isInterstitialReady());
    }

    protected void showRewardedAd(String eventName) {
        if (lbMaxRewardedVideo != null && lbMaxInterstitial != null) {
            LBMaxUtil.maxLogDebug("Rewarded Video ecpm = " + lbMaxRewardedVideo.getCurrentEcpm() + "; Interstitial ecpm = " + lbMaxInterstitial.getCurrentEcpm());
            // The higher eCPM wins, and a tie goes to the rewarded video. For example, rewarded
            // 12.0 against interstitial 15.0 shows the interstitial with the reward flag set.
            if (lbMaxRewardedVideo.getCurrentEcpm() >= lbMaxInterstitial.getCurrentEcpm()) {
                // Native code is told "N" before a real rewarded video and "Y" before an
                // interstitial shown in its place.
                WJUtils.sendMessageToCpp(_ACTION_VOID_SHOW_REWARDED_POP_REPLACE, "N");
                lbMaxRewardedVideo.setPlacementId(eventName);
                lbMaxRewardedVideo.showRewardedAd();
            } else {
                WJUtils.sendMessageToCpp(_ACTION_VOID_SHOW_REWARDED_POP_REPLACE, "Y");
                lbMaxInterstitial.setInterstitialToReward(true);
                lbMaxInterstitial.showInterstitial();
            }
        }
    }

    protected void showBanner(String pos) {
        if (lbMaxBanner != null)
            lbMaxBanner.showBanner(pos);
    }

    protected void hideBanner() {
        if (lbMaxBanner != null)
            lbMaxBanner.hideBanner();
    }

    protected boolean bannerIsShown() {
        return lbMaxBanner != null && lbMaxBanner.isBannerShown();
    }

    private boolean isBannerDisPlayed() {
        return lbMaxBanner != null && lbMaxBanner.isBannerDisPlayed();
    }

    protected String getBannerSize() {
        if (lbMaxBanner != null)
            return lbMaxBanner.getBannerSize();
        // With no banner, a fixed size string is returned in the same brace format. Its second
        // value is 50 dp converted to pixels.
        return "{100," + ConvertUtils.dip2px(50) + "}";
    }

    @Override
    public String onReceiveCppMessageAndReturn(int action, String params) {
        switch (action) {
            case _ACTION_RETSTR_GDPR_CONSENT:
                return GDPRConsentStatus;
            // Both actions return the app set ID when the consent status is "10", which only the
            // GDPR branch of the init callback sets. Otherwise they return the advertising ID.
            // Each is empty until its lookup succeeds.
            case 65:
            case 105:
                if (GDPRConsentStatus.equals("10"))
                    return googleSetID;
                else
                    return googleAAID;
            case 118:
                return isInterstitialReady() ? "1" : "0";
            case 36:
                return bannerIsShown() ? "Y" : "N";
            case 52:
                return isRewardedAdReady() ? "1" : "0";
            // Becomes "1" after the first device ID lookup finishes, whether it succeeded or
            // failed.
            case _ACTION_RETSTR_MAX_SDK_INITED:
                return maxSdkInitialized ? "1" : "0";
            case 102:
                return getBannerSize();
            case 57:
                return isBannerDisPlayed() ? "Y" : "N";
            case 79:
                return "0";
            default:
                return null;
        }
    }

    @Override
    public void onReceiveCppMessage(int action, String params) {
        switch (action) {
            case 12:
                showBanner(params);
                break;
            case _ACTION_VOID_START_BANNER:
                startMaxBanner();
                break;
            case _ACTION_VOID_SET_GDPR_CONSENT:
                // Only the exact string "1" grants consent; any other value records that consent
                // was refused.
                if (params.equals("1")) {
                    LogUtils.D("GDPR - User Grant Ads Consent : YES.");
                    AppLovinPrivacySettings.setHasUserConsent(true, mActivity);
                } else {
                    LogUtils.D("GDPR - User Grant Ads Consent : NO.");
                    AppLovinPrivacySettings.setHasUserConsent(false, mActivity);
                }
                break;
            case _ACTION_VOID_SET_MAX_USERID:
                setMaxUserID(params);
                break;
            case _ACTION_VOID__SHOW_GDPR_DIALOG:
                showGDPRDialog();
                break;
            case 35:
                // Acts only when a banner exists; a later start-banner command builds a fresh one.
                if (lbMaxBanner != null)
                    lbMaxBanner.removeBanner();
                break;
            case 13:
                hideBanner();
                break;
            case 31:
                // The string trigger is converted to a numeric code by getTriggerCompatible before
                // showing.
                showMonetizeInterstitial(getTriggerCompatible(params));
                break;
            case 51:
                showRewardedAd(params);
                break;
            case _ACTION_FIREBASE_ANALYTIC:
                LogUtils.D("analytic action params is ：" + params);
                // params becomes the Firebase event name, logged without any parameters.
                sendAnalyticAction(params);
                break;
            case 124:
                if (rateReview != null)
                    rateReview.showRateReview(mActivity);
                break;
        }
    }

    /**
     * Maps the native trigger string to a numeric code: "1" gives 0, "2" gives 2 and "3" gives 5.
     * Empty, null or any other value gives -1.
     */
    private int getTriggerCompatible(String params){
        if (TextUtils.isEmpty(params)){
            return -1;
        }
        switch (params){
            case "1": //首页
                return 0;
            case "2":  //局内
                return 2;
            case "3": //胜利
                return 5;
            default: //失败&其余情况
                return -1;
        }
    }

    private void initGoogleMaxSdk() {
        LBMaxUtil.maxLogDebug("AppLovin Max Utils Start.");
        // The SDK key comes from the metadata value held by LBMaxAdsId.
        AppLovinSdkInitializationConfiguration initConfig = AppLovinSdkInitializationConfiguration.builder(LBMaxAdsId.MAX_SDK_KEY, mActivity)
                .setMediationProvider("max")
                .build();
        AppLovinSdkSettings settings = AppLovinSdk.getInstance(mActivity).getSettings();
        settings.setExtraParameter("enable_black_screen_fixes", "true");
        // The SDK's built-in terms and privacy flow is enabled with the two policy addresses, set
        // before initialize is called.
        settings.getTermsAndPrivacyPolicyFlowSettings().setEnabled(true);
        settings.getTermsAndPrivacyPolicyFlowSettings().setPrivacyPolicyUri(Uri.parse(MAX_PRIVACY_POLICY));
        settings.getTermsAndPrivacyPolicyFlowSettings().setTermsOfServiceUri(Uri.parse(MAX_TERMS_POLICY));
        AppLovinSdk.getInstance(mActivity).initialize(initConfig, configuration -> {
            // Device ID lookups start as soon as the SDK reports in, before the consent branch is
            // chosen.
            initDeviceId();
            // Only users the SDK places in the GDPR region take the delayed consent-dialog path;
            // all others skip it.
            if (configuration.getConsentFlowUserGeography() == AppLovinSdkConfiguration.ConsentFlowUserGeography.GDPR) {
                LogUtils.D("GDPR - Waiting for User Consent from EU User.");
                sendAdjustThirdPartySharing(true);
                // Ten seconds after init, native code is asked to show its consent dialog. Ads are
                // still cached right away below.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        WJUtils.sendMessageToCpp(_ACTION_VOID_CALLBACK_SHOW_GDPR_DIALOG, 0, "");
                    }
                }, 10 * 1000);

                // Set to "10" here and "11" in the other branch. Until init finishes, the status
                // keeps its initial "00".
                GDPRConsentStatus = "10";
                startCachingAds();
            } else { //非GDPR地区缓存广告
                LogUtils.D("GDPR - Non-EU User or Consent Already Set by EU User. Cache Ads On App Start.");
                sendAdjustThirdPartySharing(false);
                startCachingAds();
                GDPRConsentStatus = "11";
            }
        });
    }

    private void sendAdjustThirdPartySharing(boolean isEEA) {
        // Runs once per install: after the first report, the flag in the "adjust" store blocks
        // later calls from either branch.
        if (!SPUtils.getInstance(SP_TAG).getBoolean(SP_FIRST_ACTION, false)) {
            AdjustThirdPartySharing adjustThirdPartySharing = new AdjustThirdPartySharing(null);
            boolean isPermissionSet = AppLovinPrivacySettings.isUserConsentSet(mActivity);
            boolean isAllowed = AppLovinPrivacySettings.hasUserConsent(mActivity);
            // eea follows the SDK's geography, ad_personalization whether any consent has been
            // set, and ad_user_data whether consent was granted. Each is sent as "1" or "0".
            adjustThirdPartySharing.addGranularOption("google_dma", "eea", isEEA ? "1" : "0");
            adjustThirdPartySharing.addGranularOption("google_dma", "ad_personalization", isPermissionSet ? "1" : "0");
            adjustThirdPartySharing.addGranularOption("google_dma", "ad_user_data", isAllowed ? "1" : "0");
            Adjust.trackThirdPartySharing(adjustThirdPartySharing);
            SPUtils.getInstance(SP_TAG).put(SP_FIRST_ACTION, true);
            LogUtils.D("Adjust isEEA:" + isEEA + ";ad_personalization is:" + (isPermissionSet) + ";ad_user_data is:" + (isAllowed) + ";trackThirdPartySharing send.. ");
        }
    }

    private void startMaxBanner() {
        // Each call builds a new banner and replaces the current one, which is removed and
        // destroyed first.
        if (lbMaxBanner != null) {
            lbMaxBanner.removeBanner();
            lbMaxBanner.destroyBanner();
        }
        lbMaxBanner = new LBMaxBanner(mActivity, LBMaxAdsId.MAX_BANNER_ID);
    }

    private void startCachingAds() {
        // The guard keeps the wrappers from being created a second time if this is reached again.
        if (adsStarted)
            return;
        adsStarted = true;

        startMaxBanner();
        lbMaxInterstitial = new LBMaxInterstitial(mActivity, LBMaxAdsId.MAX_INTERSTITIAL_ID);
        lbMaxRewardedVideo = new LBMaxRewardedVideo(mActivity, LBMaxAdsId.MAX_VIDEO_ID);
    }


    public void setMaxUserID(String userID) {
        // Null or empty IDs are ignored, so any existing identifier is kept.
        if (userID != null && !userID.isEmpty())
            AppLovinSdk.getInstance(mActivity).getSettings().setUserIdentifier(userID);
    }

    private void initDeviceId() {
        OpenUDID_manager.sync(application);
        // Both lookups run asynchronously. Each success stores its ID for the ID queries from
        // native code.
        DeviceUtils.getDeviceIdByGooglePlay(application, new DeviceUtils.Callback() {

            @Override
            public void onSuccess(String deviceId) {
                LogUtils.D("AAId is:" + deviceId);
                googleAAID = deviceId;
                // Either callback of either lookup, success or failure, marks the SDK as
                // initialized.
                maxSdkInitialized = true;
            }

            @Override
            public void onFailed(String msg) {
                LogUtils.W(msg);
                maxSdkInitialized = true;
            }
        });

        LBMaxUtil.getDeviceSetIdByGooglePlay(application, new LBMaxUtil.Callback() {
            @Override
            public void onSuccess(String deviceId) {
                LogUtils.D("SETId is:" + deviceId);
                googleSetID = deviceId;
                maxSdkInitialized = true;
            }

            @Override
            public void onFailed(String msg) {
                LogUtils.W(msg);
                maxSdkInitialized = true;
            }
        });
    }

    private void showGDPRDialog() {
        // Shows the SDK consent screen again to a user who was already asked. The outcome is only
        // logged, and native code is not told.
        AppLovinSdk.getInstance(mActivity).getCmpService().showCmpForExistingUser(mActivity, new AppLovinCmpService.OnCompletedListener() {
            @Override
            public void onCompleted(AppLovinCmpError e) {
                if (e == null)
                    LogUtils.D("show Cmp for existing user successfully..");
                else
                    LogUtils.E("show Cmp for existing user error; code:" + e.getCode() + ";message:" + e.getMessage());
            }
        });
    }

    private boolean isSendExtraParameter() {
        SPUtils spUtils = SPUtils.getInstance(SP_TAG);
        boolean isFirst = spUtils.getBoolean(SP_FIRST_ACTION, false);
        if (!isFirst)
            SPUtils.getInstance().put("install_time", System.currentTimeMillis());
        long installTime = SPUtils.getInstance().getLong("install_time", 0);
        if (installTime == 0) return false;
        long time = System.currentTimeMillis();
        return time - installTime < 3 * 24 * 60 * 60 * 1000;
    }

    private void sendAnalyticAction(String analytic) {
        FirebaseAnalytics.getInstance(application).logEvent(analytic, null);
    }
}
